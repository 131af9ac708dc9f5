/*
 * Drives the driver's cargo list in the freight hub through its paging cycle: the first page,
 * pull-to-refresh, load-more at the bottom and an empty third page. Other tests cover a reply that
 * arrives late, a reply that arrives after the user has left, and one requester that posts twice.
 * The list is a header-wrapped MyTopListView, so rows() unwraps it and list positions are shifted
 * by the refresh header. Tests that hold the server's monitor delay its replies, so scrolls and
 * lifecycle steps can be placed before a reply lands.
 */
package com.alvizo.adt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.FreightSupplyAdapter;
import com.alvizo.adt.pojo.SupplyItem;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.view.FreightActivity;
import com.alvizo.adt.view.FreightTest;
import com.lidroid.xutils.http.RequestParams;

public class FragmentOneTest extends FreightTest {

	private static ListAdapter rows(MyTopListView lv) {
		// Returns the data adapter inside the header and footer wrapper, or null before any reply
		// has set an adapter; callers poll on that null to know loading has not finished.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 拉到底：刷新头 + 各行 + 底部都可见，停止滚动 */
	private static void scrollToBottom(MyTopListView lv) {
		// Adds the wrapper's header and footer entries to the row count; with six rows this gives
		// 8, so onScroll reports first 0 and 8 visible of 8 total, which puts the last item on
		// screen.
		int visible = rows(lv).getCount() + 2;
		lv.onScroll(lv, 0, visible, visible);
		// State 0 is the idle scroll state; the load-more check runs when scrolling stops, so this
		// call must come after onScroll.
		lv.onScrollStateChanged(lv, 0);
	}

	@Test
	public void listsCargoSixAPageWithRefreshAndLoadMore() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		final MyTopListView lv = (MyTopListView) freight.findViewById(R.id.list_supply);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		// The total reads 7 orders while only six rows are listed, which leaves one order for the
		// second page.
		assertEquals("共计:7单", ((TextView) freight.findViewById(R.id.tv_allorder)).getText().toString());
		TextView from = (TextView) rows(lv).getView(0, null, lv).findViewById(R.id.text_from);
		assertEquals("出发地:洛阳钢铁(河南省洛阳市涧西区长安路3号)", from.getText().toString());

		// 下拉刷新：重新取第一页
		final ListAdapter first = rows(lv);
		// A press, a 1000 px downward drag and a release pull the refresh header out far enough to
		// start a reload.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
		// A reload puts a new adapter object in place, so an identity comparison with the old
		// adapter tells the refreshed page from the list that was already there.
		waitFor(() -> rows(lv) != first && rows(lv).getCount() == 6);

		// 拉到底加载第二页，再到底没有新数据
		scrollToBottom(lv);
		// The second page holds the one remaining order, taking the list from six rows to seven.
		waitFor(() -> rows(lv).getCount() == 7);
		scrollToBottom(lv);
		waitFor(() -> "无新数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 第一页回复到达前拉到底（握住服务器替身的锁，它的回复要等锁放开） */
	@Test
	public void scrollingToTheBottomBeforeTheFirstPageWaitsForIt() throws Exception {
		login(DRIVER);
		final FreightActivity freight;
		synchronized (server) {
			freight = Robolectric.buildActivity(FreightActivity.class).setup().get();
			MyTopListView lv = (MyTopListView) freight.findViewById(R.id.list_supply);
			// Two visible of two total means only the header and footer are on screen with no rows
			// yet; this scroll happens while the first reply is still blocked.
			lv.onScroll(lv, 0, 2, 2);
			lv.onScrollStateChanged(lv, 0);
		}
		// The test passes once the total arrives after the lock is released, showing the early
		// scroll did not stop the first page from loading.
		waitFor(() -> "共计:7单".equals(((TextView) freight.findViewById(R.id.tv_allorder)).getText().toString()));
	}

	@Test
	public void tappingTheFooterRowOpensNothing() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		final MyTopListView lv = (MyTopListView) freight.findViewById(R.id.list_supply);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		while (started(freight) != null) continue; // 取走登录后启动的首页
		// With six rows the wrapper holds the header at 0, rows at 1 to 6 and the footer at 7, so
		// this taps the footer.
		lv.performItemClick(null, 7, 7);
		assertNull(started(freight));
	}

	/** 筛选过的货源，错误回复（登录已失效）到达前用户已离开（握住服务器替身的锁到离开后） */
	@Test
	public void anErrorReplyAfterLeavingShowsNothing() throws Exception {
		Preference.SetPreference(context(), "selectFlag", "1");
		final Fragment one;
		synchronized (server) {
			ActivityController<FreightActivity> c = Robolectric.buildActivity(FreightActivity.class).setup();
			one = c.get().getSupportFragmentManager().findFragmentById(R.id.fragmentlinear);
			// The activity is destroyed while the server is still blocked, so the error reply is
			// handled only after the fragment is gone.
			c.pause().stop().destroy();
		}
		// The fragment's private adapter field is read by reflection; once it is set, the late
		// reply has been handled, and reaching that point without an exception is the pass.
		waitFor(() -> ReflectionHelpers.getField(one, "adapter") != null);
	}

	/** 还没人接单（没有接单数）的货源：0/车辆数 */
	@Test
	public void aCargoWithoutTakenOrdersShowsZeroOfItsTrucks() {
		String at = "{\"state\":{\"name\":\"河南省\"},\"city\":\"郑州市\",\"county\":\"中原区\",\"addressLine1\":\"建设路66号\"}";
		ArrayList<SupplyItem> items = new ArrayList<SupplyItem>();
		// The JSON gives a truck count of 2 and no taken-order count, so the row must show the
		// missing count as 0.
		items.add(JsonDealTool.json2Bean("{\"carNumber\":\"2\",\"startingAddress\":" + at + ",\"destinationAddress\":" + at + "}", SupplyItem.class));
		View row = new FreightSupplyAdapter(items, context()).getView(0, null, null);
		assertEquals("接单:0/2", ((TextView) row.findViewById(R.id.takeorder)).getText().toString());
	}

	/** 同一个请求对象发出两次请求：两次回复都送到 */
	@Test
	public void oneRequesterDeliversBothReplies() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		// The handler runs on the main looper and records the what code of each message the
		// requester sends it.
		RequestUtilsNodial requester = new RequestUtilsNodial(context(), h, 502, 503);
		String url = "https://app.freight-portal.example/customer/api/v1/cargos/last?page=1&pageSize=6";
		requester.doPost(url, new RequestParams(), null);
		requester.doPost(url, new RequestParams(), null);
		// Both posts go through the same requester object, so two recorded codes show that neither
		// reply was lost to the other request.
		waitFor(() -> got.size() == 2);
	}
}
