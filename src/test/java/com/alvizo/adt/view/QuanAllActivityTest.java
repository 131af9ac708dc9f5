/*
 * Tests the coupon list, a MyTopListView whose adapter wraps the coupon adapter in a
 * HeaderViewListAdapter. coupons unwraps it and rows counts its items, with -1 meaning no adapter
 * yet and 0 an empty list. face reads which drawable a row view's background was created from.
 * toBottom feeds scroll callbacks that count the refresh header, every row and the footer as
 * visible, which the list treats as reaching the bottom. Tests cover paging by six,
 * pull-to-refresh, failed loads, and view recycling in QuanAllAdapter.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.adapter.QuanAllAdapter;
import com.alvizo.adt.pojo.QuanInfo;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.MyTopListView;

public class QuanAllActivityTest extends AppTest {

	private ListAdapter coupons(MyTopListView lv) {
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private int rows(MyTopListView lv) {
		return coupons(lv) == null ? -1 : coupons(lv).getCount();
	}

	/** 该行某个控件的背景图 */
	private int face(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** 拉到底部（刷新头 + 全部行 + 底部栏都可见）后停下 */
	private void toBottom(MyTopListView lv) {
		// Six rows give 8 of 8 visible items. No adapter (-1) gives 1 of 1.
		int visible = rows(lv) + 2;
		lv.onScroll(lv, 0, visible, visible);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsMyCouponsBySixWithLoadMoreAndRefresh() throws Exception {
		login(DRIVER);
		QuanAllActivity a = Robolectric.buildActivity(QuanAllActivity.class).setup().get();
		final MyTopListView lv = (MyTopListView) a.findViewById(R.id.list_quanall);
		waitFor(() -> rows(lv) == 6);
		// Row 0 is the 10-yuan grease coupon on a red background, row 1 the free car wash, and row
		// 2 an expired water coupon on grey.
		View grease10 = coupons(lv).getView(0, null, lv);
		assertEquals("2099-12-31", ((TextView) grease10.findViewById(R.id.tv_jiezhi)).getText().toString());
		assertEquals(R.drawable.quanred, face(grease10, R.id.rel_quan));
		assertEquals(R.drawable.yuan10, face(grease10, R.id.iv_img));
		assertEquals(R.drawable.quangrease, face(grease10, R.id.iv_quan));
		View freeWash = coupons(lv).getView(1, null, lv);
		assertEquals(R.drawable.free, face(freeWash, R.id.iv_img));
		assertEquals(R.drawable.quancar, face(freeWash, R.id.iv_quan));
		View expiredWater = coupons(lv).getView(2, null, lv);
		assertEquals(R.drawable.quangray, face(expiredWater, R.id.rel_quan));
		assertEquals(R.drawable.yuan5, face(expiredWater, R.id.iv_img));
		assertEquals(R.drawable.quanwater, face(expiredWater, R.id.iv_quan));

		// The first bottom scroll loads page two with one more row. The second finds nothing new
		// and only shows a toast.
		toBottom(lv);
		waitFor(() -> rows(lv) == 7);
		toBottom(lv);
		assertEquals("无新数据", ShadowToast.getTextOfLatestToast());

		// 下拉刷新：重新取第一页
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A press at y 0 with a move and release at y 400 triggers refresh, which reloads page one
		// and drops the list back to six rows.
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
		waitFor(() -> rows(lv) == 6);
	}

	@Test
	public void scrollingAfterAFailedFirstPageLoadsNothing() throws Exception {
		// 服务器不在：第一页请求失败，还没有列表
		server.stop();
		// With the server stopped the first request fails and no adapter exists, so toBottom
		// scrolls with rows -1, i.e. 1 of 1 visible, and must not load anything.
		MyTopListView lv = (MyTopListView) Robolectric.buildActivity(QuanAllActivity.class).setup().get().findViewById(R.id.list_quanall);
		waitFor(() -> "获取代金券列表失败！！！".equals(ShadowToast.getTextOfLatestToast()));
		toBottom(lv);
		// 服务器回来了，但没有登录：错误回复，列表为空、没有页码
		startServer();
		final MyTopListView empty = (MyTopListView) Robolectric.buildActivity(QuanAllActivity.class).setup().get().findViewById(R.id.list_quanall);
		// Without a login the reply is an error. The list ends up empty (0 rows), so toBottom
		// passes 2 of 2 visible, and the toast seen afterwards is the expired-login message.
		waitFor(() -> rows(empty) == 0);
		toBottom(empty);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/** 免费洗车券的行复用给 30 元、类别不在列表里的券：不留洗车和免费的图 */
	@Test
	public void aRecycledRowKeepsNoIconOfTheCouponBefore() {
		ArrayList<QuanInfo> coupons = new ArrayList<QuanInfo>();
		coupons.add(JsonDealTool.json2Bean("{\"money\":\"-1\",\"situation\":\"1\",\"category\":{\"id\":\"9\"}}", QuanInfo.class));
		coupons.add(JsonDealTool.json2Bean("{\"money\":\"30\",\"situation\":\"1\",\"category\":{\"id\":\"11\"}}", QuanInfo.class));
		QuanAllAdapter rows = new QuanAllAdapter(coupons, context());
		// Row 0's view is passed as convertView, so the adapter rebinds it for the second coupon.
		// The grease and 5-yuan drawables show that its unlisted category and amount get those
		// images, with none of the car-wash or free images left over.
		View row = rows.getView(1, rows.getView(0, null, null), null);
		assertEquals(R.drawable.quangrease, face(row, R.id.iv_quan));
		assertEquals(R.drawable.yuan5, face(row, R.id.iv_img));
	}
}
