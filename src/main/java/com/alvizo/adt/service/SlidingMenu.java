/*
 * A horizontal scroll view that places a menu and a content panel side by side and snaps between
 * them. On the first measure that finds a wrapper with two children, it sets the menu to the
 * screen width minus 80 dp and the content to the full screen width. Layout then scrolls so the
 * menu is hidden. Releasing a drag, or calling toggle, smooth-scrolls fully open or fully closed
 * and reports the new state to an optional Handler.
 */
package com.alvizo.adt.service;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单:唯一的子View是一个横向LinearLayout,第一个子View为菜单,第二个为主界面。
 * 菜单打开时向handler发送1,关闭时发送0
 */
public class SlidingMenu extends HorizontalScrollView {

	private static final int MSG_CLOSE = 0;
	private static final int MSG_OPEN = 1;

	// 菜单打开时主界面露出的宽度
	private int mMenuRightPadding;
	private int mMenuWidth;
	/**
	 * Set once the child widths have been fixed, so later measure passes leave them alone.
	 */
	private boolean once = false;
	private boolean isOpen = false;
	private Handler handler;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMenuRightPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources()
						.getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widths are written into the children's layout params before super.onMeasure, so this
		// same pass already uses them.
		if (!once && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
			// A width spec of 0 falls back to the display width.
			if (screenWidth == 0) {
				screenWidth = getResources().getDisplayMetrics().widthPixels;
			}
			if (wrapper.getChildCount() >= 2) {
				View menu = wrapper.getChildAt(0);
				View content = wrapper.getChildAt(1);
				mMenuWidth = screenWidth - mMenuRightPadding;
				menu.getLayoutParams().width = mMenuWidth;
				content.getLayoutParams().width = screenWidth;
				once = true;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A scroll x of mMenuWidth hides the menu and 0 shows it. It is re-applied on each changed
		// layout so the current state survives.
		if (changed) {
			// 初始隐藏菜单
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Example: at density 3, 80 dp is 240 px, so a 1080 px screen gives mMenuWidth 840.
		// Lifting the finger at scrollX 420 or more closes the menu; below 420 opens it.
		if (ev.getAction() == MotionEvent.ACTION_UP && mMenuWidth > 0) {
			// 拉出超过一半则打开,否则关闭
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// ACTION_UP is consumed without calling super, so the scroll view's own fling does not
			// compete with the snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		setOpen(true);
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		setOpen(false);
	}

	/**
	 * 切换菜单
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	/**
	 * 当前显示的是否是主界面(菜单关闭)
	 */
	public boolean isCurrent() {
		return !isOpen;
	}

	private void setOpen(boolean open) {
		isOpen = open;
		if (handler != null) {
			// The message is sent on every open or close call, even when the state does not
			// change.
			handler.sendEmptyMessage(open ? MSG_OPEN : MSG_CLOSE);
		}
	}
}
