/*
 * Wraps a real PagerAdapter in an inner adapter with n*1000 pages so that swiping looks endless,
 * while callers only ever see real positions 0..n-1. setAdapter keeps the real adapter and jumps
 * to the middle internal page. Every internal position is reduced modulo n before it reaches the
 * real adapter or the page-change listener. setCurrentItem moves to the nearest internal page with
 * the wanted real index and re-centres near either end. With zero or one real page nothing is
 * repeated and the pager behaves as a plain ViewPager.
 */
package com.alvizo.adt.service;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环的ViewPager:内部页数为真实页数的很多倍,
 * 传给adapter和监听器的位置都是真实位置(0到getCount()-1),
 * setCurrentItem的参数按真实页数取模,超过最后一页即回到第一页
 */
public class LoopViewPager extends ViewPager {

	// 内部页数为真实页数的倍数
	private static final int LOOP_TIMES = 1000;

	private PagerAdapter realAdapter;

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The count is read live on every call. A missing adapter gives 0, which sends every caller
	 * down the plain-ViewPager path.
	 */
	private int realCount() {
		return realAdapter == null ? 0 : realAdapter.getCount();
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		int n = realCount();
		// Example: with n=5 the pager starts at internal page 2500, and 2500 % 5 = 0, so it shows
		// real page 0.
		if (n > 1) {
			// 从中间开始,左右都可以滑动
			super.setCurrentItem(n * LOOP_TIMES / 2, false);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int n = realCount();
		if (n <= 1) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		int cur = super.getCurrentItem();
		// 就近移动到真实位置为item%n的页面,向后一页即为自动轮播
		int d = ((item % n) - (cur % n) + n) % n;
		if (d > n / 2) {
			d -= n;
		}
		int target = cur + d;
		// Near either end it jumps without animation into the middle block. For n=5, a target of
		// 4999 becomes 2500 + 4 = 2504, still real position 4.
		if (target <= 0 || target >= n * LOOP_TIMES - 1) {
			// 到达边界时回到中间同一真实位置
			target = n * LOOP_TIMES / 2 + (target % n + n) % n;
			smoothScroll = false;
		}
		super.setCurrentItem(target, smoothScroll);
	}

	@Override
	public int getCurrentItem() {
		int n = realCount();
		return n <= 1 ? super.getCurrentItem() : super.getCurrentItem() % n;
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// Wraps the caller's listener so it receives real positions; offsets, pixel values and
		// scroll states pass through unchanged.
		super.setOnPageChangeListener(listener == null ? null
				: new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						listener.onPageSelected(toReal(position));
					}

					@Override
					public void onPageScrolled(int position, float offset,
							int offsetPixels) {
						listener.onPageScrolled(toReal(position), offset,
								offsetPixels);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						listener.onPageScrollStateChanged(state);
					}
				});
	}

	private int toReal(int position) {
		int n = realCount();
		// The n == 0 check avoids a modulo by zero.
		return n == 0 ? position : position % n;
	}

	/**
	 * 把内部位置换算成真实位置后交给真实adapter
	 */
	private class LoopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int n = realCount();
			// A single page is not repeated, so it cannot be swiped past itself.
			return n <= 1 ? n : n * LOOP_TIMES;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Many internal positions share one real position, and the real adapter receives the
			// reduced index each time.
			return realAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			realAdapter.setPrimaryItem(container, toReal(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}

		@Override
		public Parcelable saveState() {
			return realAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			realAdapter.restoreState(state, loader);
		}
	}
}
