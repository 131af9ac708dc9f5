package com.alvizo.adt.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.view.FreightActivity;
import com.alvizo.adt.view.FreightTest;

public class FragmentOneTest extends FreightTest {

	private static ListAdapter rows(MyTopListView lv) {
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 拉到底：刷新头 + 各行 + 底部都可见，停止滚动 */
	private static void scrollToBottom(MyTopListView lv) {
		int visible = rows(lv).getCount() + 2;
		lv.onScroll(lv, 0, visible, visible);
		lv.onScrollStateChanged(lv, 0);
	}

	@Test
	public void listsCargoSixAPageWithRefreshAndLoadMore() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		final MyTopListView lv = (MyTopListView) freight.findViewById(R.id.list_supply);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		assertEquals("共计:7单", ((TextView) freight.findViewById(R.id.tv_allorder)).getText().toString());
		TextView from = (TextView) rows(lv).getView(0, null, lv).findViewById(R.id.text_from);
		assertEquals("出发地:洛阳钢铁(河南省洛阳市涧西区长安路3号)", from.getText().toString());

		// 下拉刷新：重新取第一页
		final ListAdapter first = rows(lv);
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
		waitFor(() -> rows(lv) != first && rows(lv).getCount() == 6);

		// 拉到底加载第二页，再到底没有新数据
		scrollToBottom(lv);
		waitFor(() -> rows(lv).getCount() == 7);
		scrollToBottom(lv);
		waitFor(() -> "无新数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
