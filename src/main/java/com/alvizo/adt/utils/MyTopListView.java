/*
 * A ListView with a pull-to-refresh header and a scroll-state hook for loading more. The header is
 * a TextView hidden by a negative top padding equal to its height. While the list is at the top,
 * finger moves turn half the drag distance into header padding and step a state machine through
 * DONE, PULL, RELEASE and REFRESHING. Releasing in RELEASE calls onRefresh and keeps the header
 * shown until onRefreshComplete is called. onScroll records the first visible index and the
 * visible count, and onScrollStateChanged hands them to the bottom listener.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView:顶部有一个刷新头,拉到底部时通知加载更多
 */
public class MyTopListView extends ListView implements AbsListView.OnScrollListener {

	// 刷新头状态
	private static final int DONE = 0; // 完成/隐藏
	private static final int PULL = 1; // 下拉中
	private static final int RELEASE = 2; // 松开即刷新
	private static final int REFRESHING = 3; // 刷新中
	// 手指移动距离与刷新头移动距离的比例
	private static final int RATIO = 2;

	private TextView headView;
	private int headHeight;
	private int state = DONE;
	private boolean isRecord = false;
	private float startY;

	private int firstItem;
	private int visibleCount;

	private OnRefreshListener refreshListener;
	private OnAddBottomListener bottomListener;

	public MyTopListView(Context context) {
		super(context);
		init(context);
	}

	public MyTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		// 15 dp of vertical padding, converted with the display density.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		headView.setPadding(0, pad, 0, pad);
		headView.setText("下拉刷新");
		// Measured unconstrained before being attached, so its natural height is known for hiding
		// it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadTop(-headHeight);
		// Added as a non-selectable header, so it sits at position 0 and firstItem is 0 only when
		// it is the first visible row.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	private void setHeadTop(int top) {
		// Only the top padding changes; the bottom padding set in init is kept.
		headView.setPadding(0, top, 0, headView.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only when the header row is the first visible row; ACTION_MOVE can
			// also start it if the list reaches the top mid-gesture.
			if (firstItem == 0 && !isRecord) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecord && firstItem == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// Example: with a 100 px header, a 150 px drag gives dy 75, state PULL and top
				// -25. From 200 px on, dy reaches 100 and the state becomes RELEASE.
				int dy = (int) (ev.getY() - startY) / RATIO;
				if (dy > 0) {
					state = dy >= headHeight ? RELEASE : PULL;
					headView.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
					setHeadTop(dy - headHeight);
				} else if (state != DONE) {
					state = DONE;
					setHeadTop(-headHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A top padding of 0 keeps the whole header visible while refreshing; a PULL that did
			// not go far enough just collapses.
			if (state == RELEASE) {
				// 松开后开始刷新
				state = REFRESHING;
				headView.setText("正在刷新...");
				setHeadTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				state = DONE;
				setHeadTop(-headHeight);
			}
			isRecord = false;
			break;
		}
		// The event always reaches ListView too, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新结束,收起刷新头
	 */
	public void onRefreshComplete() {
		state = DONE;
		headView.setText("下拉刷新");
		setHeadTop(-headHeight);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnAddBottomListener(OnAddBottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (bottomListener != null) {
			// Fires on every scroll state change, not only at the bottom, so the listener decides
			// from the counts and the state.
			bottomListener.onBottomRefresh(firstItem, scrollState, visibleCount);
		}
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 上拉加载监听
	 */
	public interface OnAddBottomListener {
		// firstVisibleItem:第一个可见项(含刷新头);scrollState:滚动状态,0为停止;visibleItemCount:可见项数(含刷新头和底部)
		public void onBottomRefresh(int firstVisibleItem, int scrollState,
				int visibleItemCount);
	}
}
