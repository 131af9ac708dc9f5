/*
 * Shows the user's completed orders as a paged list of six per request, with pull-to-refresh,
 * load-more when scrolled to the bottom, and a tap that opens a detail screen. The three request
 * methods post to the same endpoint, each with its own pair of success and failure codes.
 * RequestUtils reports back through the shared handler, which parses each reply with doPostHisJSON
 * into the shared list and then rebinds or notifies the adapter. The fields page and pageNum come
 * from the last reply, and canLoadMore keeps load-more to one request at a time.
 */
package com.alvizo.adt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.FreightHistoryAdapter;
import com.alvizo.adt.pojo.HisInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.view.FreightActivity;
import com.alvizo.adt.view.HistoryOrderActivity;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的订单--已完成fragment
 * 
 * 
 */
public class FragmentThree extends Fragment implements AdapterView.OnItemClickListener {
	/** 共计几单 **/
	TextView tvall;
	/**
	 * Shared by all three request paths and backing every adapter built here; only a refresh
	 * success (502) clears it, and every other success appends to it.
	 */
	private ArrayList<HisInfo> list = new ArrayList<HisInfo>();
	MyTopListView lv; // 下拉刷新
	FreightHistoryAdapter adapter;
	/**
	 * Set by the bottom listener from the scroll position and compared with the adapter count.
	 */
	private int lastVisibleIndex;
	View view;
	/**
	 * Set false once a bottom trigger gets past the last-page check, and set back to true only
	 * when a 504 or 505 reply arrives.
	 */
	boolean canLoadMore = true;
	LoadDialogDao dialg;
	int flagnum = -1;
	/**
	 * Kept as strings from the last parsed reply; page stays null until the first successful
	 * parse, which keeps load-more from firing.
	 */
	String page, pageNum;
	View moreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragmentthree, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up from the view stored in onCreateView, so that method must have run
		// first.
		tvall = (TextView) view.findViewById(R.id.tv_allorder);
		lv = (MyTopListView) view.findViewById(R.id.list_history);

		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new RefreshTop());

		lv.setOnAddBottomListener(new OnBottomDataListener());

		// The footer is added before any adapter is set and stays hidden until a load-more request
		// starts.
		moreView = View.inflate(getActivity(), R.layout.newlist_footview, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);

		// The dialog is built on FreightActivity's static context rather than this fragment's
		// activity.
		dialg = new LoadDialogDao(FreightActivity.context, "加载中...");

		try {
			// Initial load of page 1; its reply arrives as what code 602 or 603.
			getHisHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}// 点击“已完成“，加载历史订单的列表
		String x = Preference.GetPreference(getActivity(), "Longitude");
		String y = Preference.GetPreference(getActivity(), "Latitude");
		// The string form of Double.MIN_VALUE; a stored coordinate equal to it or to "0" only
		// triggers a toast and does not stop the request already sent.
		String dan = "4.9E-324";

		if (dan.equals(x) || dan.equals(y) || "0".equals(x) || "0".equals(y)) {
			Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 初始获取历史订单的list集合
	public void getHisHttp() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getActivity());
		RequestUtils.IOAuthCallBack ioAuthCallBack = null;
		String authToken = Preference.GetPreference(getActivity()
				.getApplicationContext(), "authToken");
		// Page and page size are fixed here, so the first load always fetches the first six
		// orders.
		String url = "https://app.example/customer/" + "api/v1/orders/historyOrder"
				+ "?page=" + "1" + "&pageSize=" + "6";
		RequestParams rp = new RequestParams();
		// Header value is "customerToken", then the token, the version code and "1", joined by
		// single spaces.
		rp.addHeader("Authorization", "customerToken " + authToken + " "
				+ vercode + " " + "1");
		// 参数：context、处理结果的handler、加载框、成功的what码、失败的what码
		RequestUtils thread = new RequestUtils(FreightActivity.context, handler,
				dialg, 602, 603);
		thread.doPost(url, rp, ioAuthCallBack);

	}

	// 下拉刷新--更新历史订单的list集合数据
	public void freshHisHttp() throws UnsupportedEncodingException {
		// Same request as getHisHttp, but codes 502/503 make the handler clear the list and end
		// the pull-to-refresh animation.
		String vercode = GetVercode.getVerCode(getActivity());
		RequestUtils.IOAuthCallBack ioAuthCallBack = null;
		String authToken = Preference.GetPreference(getActivity()
				.getApplicationContext(), "authToken");
		String url = "https://app.example/customer/" + "api/v1/orders/historyOrder"
				+ "?page=" + "1" + "&pageSize=" + "6";
		RequestParams rp = new RequestParams();
		rp.addHeader("Authorization", "customerToken " + authToken + " "
				+ vercode + " " + "1");
		// 参数：context、处理结果的handler、加载框、成功的what码、失败的what码
		RequestUtils thread = new RequestUtils(FreightActivity.context, handler,
				dialg, 502, 503);
		thread.doPost(url, rp, ioAuthCallBack);

	}

	// 加载更多--更新历史订单的list集合数据
	public void moreHisHttp(String page) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getActivity());
		RequestUtils.IOAuthCallBack ioAuthCallBack = null;
		String authToken = Preference.GetPreference(getActivity()
				.getApplicationContext(), "authToken");
		// The caller supplies the page number; replies come back as 504/505 and are appended.
		String url = "https://app.example/customer/" + "api/v1/orders/historyOrder"
				+ "?page=" + page + "&pageSize=" + "6";
		RequestParams rp = new RequestParams();
		rp.addHeader("Authorization", "customerToken " + authToken + " "
				+ vercode + " " + "1");
		// 参数：context、处理结果的handler、加载框、成功的what码、失败的what码
		RequestUtils thread = new RequestUtils(FreightActivity.context, handler,
				dialg, 504, 505);
		thread.doPost(url, rp, ioAuthCallBack);

	}

	// 处理获取的历史订单list的JSON转换
	public void doPostHisJSON(String result) throws JSONException {

		String[] itemsArray;
		String count = JsonDealTool.getOnedata(result, "count");
		// page and pageNum are kept so the bottom listener can tell when the last page has been
		// reached.
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		tvall.setText("共计:" + count + "单");
		// A count of "0" adds nothing; after a refresh the list has already been cleared, so the
		// view shows no rows.
		if ("0".equals(count)) {
			Toast.makeText(FreightActivity.context, "您没有已完成的订单", Toast.LENGTH_SHORT).show();

		} else {
			// If items cannot be read as an array, its raw value is treated as a one-element
			// array.
			try {
				itemsArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
						"items"));
			} catch (JSONException e) {
				String items = JsonDealTool.getOnedata(result, "items");
				itemsArray = new String[] { items };
			}
			// Each element becomes a HisInfo appended in reply order; items already in the list
			// are not checked for.
			for (int j = 0; j < itemsArray.length; j++) {
				String hisitem = itemsArray[j];
				HisInfo his = JsonDealTool.json2Bean(hisitem,
						HisInfo.class);
				list.add(his);
			}

		}
	}

	Handler handler = new Handler() {// 处理网络请求的结果
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 502:
				// Clearing before parsing makes refreshed page 1 replace the old rows instead of
				// being added after them.
				list.clear();
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty error field means success; otherwise the server's message is shown
					// while the fragment is attached.
					if ("".equals(error)) {
						doPostHisJSON(result);
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// A new adapter is bound on each refresh, replacing the old one on the list view.
				adapter = new FreightHistoryAdapter(list,
						FreightActivity.context);
				lv.setAdapter(adapter);
				lv.onRefreshComplete();
				break;
			case 503:

				// On refresh failure the indicator is stopped and the list keeps its old rows.
				lv.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "刷新失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 504:
				String result2 = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result2, "error");
					if ("".equals(error)) {
						doPostHisJSON(result2);
					} else {
						String message = JsonDealTool.getOnedata(result2,
								"message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reuses the adapter bound by a 502 or 602 reply; the bottom listener only sends
				// load-more requests once adapter is non-null.
				adapter.notifyDataSetChanged();

				if (moreView != null) {

					if ((moreView.getVisibility()) == View.VISIBLE)
						moreView.setVisibility(View.GONE);
				}
				// Re-enables load-more whether or not the reply parsed.
				canLoadMore = true;
				break;
			case 505:
				if (moreView != null) {

					if ((moreView.getVisibility()) == View.VISIBLE)
						moreView.setVisibility(View.GONE);
				}
				canLoadMore = true;
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "加载失败！！！", Toast.LENGTH_SHORT).show();
				}

				break;
			case 602:
				String r = msg.getData().getString("result");
				System.out.println("hisresult++++++++++" + r);
				try {
					String error = JsonDealTool.getOnedata(r, "error");
					if ("".equals(error)) {
						doPostHisJSON(r);
					} else {
						String message = JsonDealTool.getOnedata(r, "message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter = new FreightHistoryAdapter(list,
						FreightActivity.context);
				// No onRefreshComplete here because the initial load is not started by a pull.
				lv.setAdapter(adapter);
				break;
			case 603:
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "获取已完成订单列表失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	// 刷新监听
	public class RefreshTop implements MyTopListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			try {
				freshHisHttp();

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

		}

	}

	// 底部监听
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {

		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState,
				int visibleItemCount) {

			// Subtracting 2 allows for the header and footer rows; for example firstVisibleItem 2
			// with 6 visible gives 6, which matches an adapter count of 6 and triggers loading.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& adapter != null && page != null
					&& lastVisibleIndex == adapter.getCount()) {
				if (canLoadMore) {
					// Equal strings, such as page "3" and pageNum "3", mean the last page has been
					// loaded, so the method returns without a request and leaves canLoadMore
					// unchanged.
					if (page.equals(pageNum)) {

						Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						return;
					} else {
						moreView.setVisibility(View.VISIBLE);
						// The next page is derived from the list size: 12 rows give 12/6+1 = 3.
						int fullPages = list.size() / 6;

						if (flagnum == fullPages) {
							moreView.setVisibility(View.GONE);
						}
						String page = String.valueOf(list.size() / 6 + 1);
						try {

							moreHisHttp(page);
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}
					}

				}

				// Reached whenever the trigger conditions hold and the last-page check did not
				// return, including when canLoadMore was already false; later triggers are blocked
				// until a 504 or 505 reply arrives.
				canLoadMore = false;
			}
		}
	}

	// 历史订单详情页面
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HisInfo info = (HisInfo) parent.getItemAtPosition(position);
		if (info == null) {// 刷新头或加载更多的底部
			return;
		}
		// 根据点击的位置取得对应的item对象
		String cargoId = info.getId();
		Intent i = new Intent();
		i.putExtra("cargoId", cargoId);
		i.putExtra("orderId", info.getId());
		i.putExtra("status", info.getStatus());

		i.putExtra("cellphone", info.getContactPhone());
		i.putExtra("dateCreated", info.getDateCreated());
		i.putExtra("deliverDate", info.getDeliverDate());
		i.putExtra("cargoType", info.getCargoType());
		i.putExtra("price", info.getUnit());
		i.putExtra("carNumber", info.getCarNumber());
		i.putExtra("remarks", info.getRemarks());
		// A missing promulgator yields an empty type; realName reaches the same result by catching
		// the NullPointerException.
		i.putExtra("type", info.getPromulgator() == null ? "" : info.getPromulgator().getType());

		try {
			i.putExtra("realName", info.getPromulgator().getRealName());
		} catch (NullPointerException e) {// 取不到真实姓名时传空字符串
			i.putExtra("realName", "");
		}

		i.putExtra("orderNumber", info.getOrderNumber());

		// Addresses are built as the region, city, county and line one joined directly, wrapped as
		// "Company(...)" when a company name is present.
		if (info.getStartAddress().getCompanyName() == null
				|| "".equals(info.getStartAddress().getCompanyName())) {
			i.putExtra(
					"startAddress",
					info.getStartAddress().getState().getName()
							+ info.getStartAddress().getCity()
							+ info.getStartAddress().getCounty()
							+ info.getStartAddress().getAddressLine1());
		} else {
			i.putExtra(
					"startAddress",
					info.getStartAddress().getCompanyName()
							+ "("
							+ info.getStartAddress().getState().getName()
							+ info.getStartAddress().getCity()
							+ info.getStartAddress().getCounty()
							+ info.getStartAddress().getAddressLine1() + ")");
		}

		if (info.getDestinationAddress().getCompanyName() == null
				|| "".equals(info.getDestinationAddress().getCompanyName())) {
			i.putExtra(
					"destinationAddress",
					info.getDestinationAddress().getState().getName()
							+ info.getDestinationAddress().getCity()
							+ info.getDestinationAddress().getCounty()
							+ info.getDestinationAddress().getAddressLine1());
		} else {
			i.putExtra(
					"destinationAddress",
					info.getDestinationAddress().getCompanyName()
							+ "("
							+ info.getDestinationAddress().getState().getName()
							+ info.getDestinationAddress().getCity()
							+ info.getDestinationAddress().getCounty()
							+ info.getDestinationAddress().getAddressLine1()
							+ ")");
		}

		// Coordinates are passed through unchanged for the detail screen's use.
		i.putExtra("startx", info.getStartAddress().getLongitude());
		i.putExtra("starty", info.getStartAddress().getLatitude());

		i.putExtra("destinationx", info.getDestinationAddress().getLongitude());
		i.putExtra("destinationy", info.getDestinationAddress().getLatitude());

		i.putExtra("xhPhone", info.getXhPhone());

		i.setClass(getActivity(), HistoryOrderActivity.class);
		startActivity(i);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page timing covers only the time this
		// fragment is resumed.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the shared loading dialog so it does not outlive the fragment.
		if (dialg != null) {
			dialg.hide();
		}
	}

}
