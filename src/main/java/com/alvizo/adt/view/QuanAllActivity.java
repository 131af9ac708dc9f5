/*
 * Shows the customer's whole voucher list, with pull-to-refresh and paging at six per page. All
 * three requests hit the same coupon endpoint and report to one handler under different codes:
 * 200/201 for the first load, 502/503 for refresh and 504/505 for load-more. jsonAnalysis appends
 * parsed items to the shared list and records page and pageNum from each reply. A refresh clears
 * the list first; the first load and a refresh rebuild the adapter, while load-more only notifies
 * it. canLoadMore and the footer view stop the bottom listener from sending a second page request
 * while one is pending.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.QuanAllAdapter;
import com.alvizo.adt.pojo.QuanInfo;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class QuanAllActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout back;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	private MyTopListView lv;
	/**
	 * Collects every page received so far; its size divided by six picks the next page to request.
	 */
	private ArrayList<QuanInfo> list = new ArrayList<QuanInfo>();
	View moreView;
	boolean canLoadMore = true;// 在上拉的时候，用来防止被调用多次
	int flagnum = -1;
	private int lastVisibleIndex;
	/**
	 * The current page and the page count from the latest reply, kept as strings; when the two are
	 * equal, the bottom listener stops requesting.
	 */
	String page;
	String pageNum;

	QuanAllAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quanall);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("代金券");
		lv = (MyTopListView) findViewById(R.id.list_quanall);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new RefreshTop()); // 增加下拉刷新事件
		lv.setOnAddBottomListener(new OnBottomDataListener()); // 增加上拉加载事件
		// The footer is added before any adapter is set and stays hidden until a load-more starts.
		moreView = View.inflate(getApplicationContext(), R.layout.newlist_footview, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		try {
			getQuanInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("".equals(error)) {
						jsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rebuilt even when the reply was an error or parsing threw, so the list view
				// always has an adapter after the first load; the bottom listener checks for it.
				adapter = new QuanAllAdapter(list, QuanAllActivity.this);
				lv.setAdapter(adapter);
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取代金券列表失败！！！", Toast.LENGTH_SHORT).show();
				break;
			// 刷新
			case 502:
				// Cleared before parsing so the refreshed first page replaces the rows instead of
				// being appended; on an error reply the list stays empty.
				list.clear();
				String result1 = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result1, "error");
					if ("".equals(error)) {
						jsonAnalysis(result1);
					} else {
						String message = JsonDealTool.getOnedata(result1, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new QuanAllAdapter(list, QuanAllActivity.this);
				lv.setAdapter(adapter);
				// The pull header is released on both success and failure (503).
				lv.onRefreshComplete();
				break;
			case 503:
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "刷新失败！！！", Toast.LENGTH_SHORT).show();
				break;
			// 加载更多
			case 504:
				String result2 = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result2, "error");
					if ("".equals(error)) {
						jsonAnalysis(result2);
					} else {
						String message = JsonDealTool.getOnedata(result2, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Load-more appends into the same list the current adapter holds, so a notify is
				// enough; this relies on the adapter built by the first load or a refresh.
				adapter.notifyDataSetChanged();
				if (null != moreView && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				// Re-armed on both 504 and 505, so a failed page can be retried by scrolling to
				// the bottom again.
				canLoadMore = true;
				break;
			case 505:
				if (null != moreView && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				canLoadMore = true;
				Toast.makeText(getApplicationContext(), "加载失败！！！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
	};

	public void getQuanInfo() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// Always asks for page 1 with pageSize 6; the paging arithmetic in OnBottomDataListener
		// also assumes six per page.
		String url = "https://api.shop.example/customer/api/v1/reward/coupon?page=1&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " 1");

		baseThread = new RequestUtils(this, handler, dialg, 200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	// 刷新
	public void freshQuan() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://api.shop.example/customer/api/v1/reward/coupon?page=1&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " 1");

		// No loading dialog is used here. The local variable shadows the inherited baseThread.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler, 502, 503);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	// 加载更多
	public void moreQuan(String page) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// page is placed into the query string as given; OnBottomDataListener passes a decimal
		// page number.
		String url = "https://api.shop.example/customer/api/v1/reward/coupon?page=" + page + "&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " 1");

		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler, 504, 505);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	/**
	 * page and pageNum are updated from every parsed reply, even when count is "0".
	 */
	public void jsonAnalysis(String result) throws JSONException {

		String count = JsonDealTool.getOnedata(result, "count");
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "没有可使用的代金券", Toast.LENGTH_SHORT).show();
		} else {
			String[] items;
			try {
				items = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				items = new String[] { JsonDealTool.getOnedata(result, "items") };
			}
			for (int j = 0; j < items.length; j++) {
				String infoStr = items[j];
				QuanInfo ItemInfo = JsonDealTool.json2Bean(infoStr, QuanInfo.class);
				list.add(ItemInfo);
			}

		}
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	// 刷新控件
	public class RefreshTop implements MyTopListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			try {
				freshQuan();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 底部栏加载数据
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {
		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount) {
			// Example: firstVisibleItem 0 and visibleItemCount 8 give 6, which matches an adapter
			// of 6 rows, so the bottom counts as reached.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && adapter != null && page != null
					&& lastVisibleIndex == adapter.getCount()) {
				if (canLoadMore) {
					// Equal strings mean the last page is already loaded, so only a toast is shown
					// and no request is sent.
					if (page.equals(pageNum)) {
						Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						return;
					}
					moreView.setVisibility(View.VISIBLE);
					// Example: 12 vouchers loaded gives fullPages 2, so the next request is for
					// page "3".
					int fullPages = list.size() / 6;
					if (flagnum == fullPages) {
						moreView.setVisibility(View.GONE);
					}
					String page = String.valueOf((list.size() / 6) + 1);
					try {
						moreQuan(page);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Set after a request is sent, or when one is already pending, so repeated idle
				// callbacks at the bottom do not send duplicates; the handler sets it back on 504
				// or 505. The last-page branch returns before this line, so in that case it stays
				// true.
				canLoadMore = false;
			}
		}
	}

}
