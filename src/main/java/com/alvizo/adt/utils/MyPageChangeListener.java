/*
 * Redeclares ViewPager's three page-change callbacks unchanged, so implementers supply
 * scroll-state, scroll-offset and selection handling.
 */
package com.alvizo.adt.utils;

import android.support.v4.view.ViewPager;

/**
 * <p>描述: 自定义OnPageChangeListener监听
 */
public interface MyPageChangeListener extends ViewPager.OnPageChangeListener{

	@Override
	public void onPageScrollStateChanged(int arg0);

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2);

	@Override
	public void onPageSelected(int arg0);

}
