/*
 * Shows the customer's consume orders in a list that loads pages of six items. The first load,
 * pull-to-refresh and bottom-scroll paging each send a POST whose result comes back to one
 * Handler, told apart by its what code. The first load uses codes 500/501 and a loading dialog,
 * refresh uses 502/503, and paging uses 504/505. Successful replies are parsed by jsonAnalysis
 * into the shared list, which also records page and pageNum from the reply. The bottom listener
 * compares page and pageNum to decide whether another page exists and derives the next page number
 * from the list size.
 */
package com.alvizo.adt.fragment;

import android.annotation.SuppressLint;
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
import com.alvizo.adt.adapter.OrderCompleteAdapter;
import com.alvizo.adt.pojo.OrderInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.view.OrderActivity;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class FragmentComplete extends Fragment implements AdapterView.OnItemClickListener {
	MyTopListView lv;
	// Shared by all three request paths: refresh clears it before parsing, while the first load
	// and paging only append to it.
	private ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();;
	OrderCompleteAdapter adapter;
	// Allows one paging request at a time; onBottomRefresh clears it, and the 504 and 505 cases
	// set it again.
	boolean canLoadMore = true;
	int flagnum = -1;
	private int lastVisibleIndex;
	View moreView;
	LoadDialogDao dialg;
	// Copied from the most recent parsed reply; both stay null until a first reply has been
	// parsed.
	String page, pageNum;
	View view;
	TextView totalNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmentcomplete, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// view was assigned in onCreateView, which the framework runs before onActivityCreated.
		lv = (MyTopListView) view.findViewById(R.id.list_complete);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new RefreshTop());
		lv.setOnAddBottomListener(new OnBottomDataListener());
		moreView = View.inflate(getActivity(), R.layout.newlist_footview, null);
		lv.addFooterView(moreView);
		// The footer stays hidden except while a next-page request is being sent.
		moreView.setVisibility(View.GONE);
		// 网络数据的加载和适配器的绑定
		dialg = new LoadDialogDao(OrderActivity.context, "加载中...");// 加载中对话框
		try {
			getCompleteOrders();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getCompleteOrders() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtils.IOAuthCallBack iOAuthCallBack = null;
		// Always asks for page 1 with six items per page; the paging code divides by the same six.
		final String url = "https://app.orders.example/customer/"
				+ "api/v1/accounts/customer/consume" + "?" + "page=1&pageSize=6";
		RequestParams params = new RequestParams();
		// The header value is four space-separated parts: "customerToken", the saved token, the
		// version code and "1".
		params.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + "1");
		// The reply reaches the handler as what 500 on success or 501 on failure.
		RequestUtils baseThread = new RequestUtils(OrderActivity.context,
				handler, dialg, 500, 501);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	/**
	 * 下拉刷新
	 */
	public void freshCompleteOrders() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		final String url = "https://app.orders.example/customer/"
				+ "api/v1/accounts/customer/consume" + "?" + "page=1&pageSize=6";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + "1");
		// Replies arrive as 502 or 503, so the handler can end the pull-to-refresh state.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				OrderActivity.context, handler, 502, 503);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	/**
	 * 网络请求上拉加载中......
	 * 
	 * @param page
	 * @throws UnsupportedEncodingException
	 */
	public void moreCompleteOrders(String page)
			throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		// page is passed through as given, so the caller decides which page is fetched.
		final String url = "https://app.orders.example/customer/"
				+ "api/v1/accounts/customer/consume" + "?" + "page=" + page
				+ "&pageSize=6";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + "1");
		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				OrderActivity.context, handler, 504, 505);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	// A no-argument Handler runs handleMessage on the looper of the thread that builds the
	// fragment.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500: // first page loaded
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty "error" value counts as success; otherwise the reply's "message" is
					// shown as a toast.
					if ("".equals(error)) {
						jsonAnalysis(result);

					} else {
						String message = JsonDealTool
								.getOnedata(result, "message");
						Toast.makeText(OrderActivity.context, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The adapter is rebuilt even after an error reply or a parse failure, so the list
				// shows whatever it already holds.
				adapter = new OrderCompleteAdapter(list, OrderActivity.context);
				lv.setAdapter(adapter);
				break;
			case 501: // first page failed
				if (getActivity() != null) {
					Toast.makeText(OrderActivity.context, "获取订单列表失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 502: // refresh loaded
				// The list is cleared only for a successful reply, so an error or unparseable
				// refresh keeps the orders already shown.
				String resultReturn = msg.getData().getString("result");
				try {
					String error = JsonDealTool
							.getOnedata(resultReturn, "error");
					if ("".equals(error)) {
						list.clear();
						jsonAnalysis(resultReturn);

					} else {
						String message = JsonDealTool.getOnedata(resultReturn,
								"message");
						Toast.makeText(OrderActivity.context, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				adapter = new OrderCompleteAdapter(list, OrderActivity.context);
				lv.setAdapter(adapter);
				// Called after the adapter is set, whether parsing succeeded or not, so the
				// refresh header is always closed.
				lv.onRefreshComplete();
				break;
			case 503: // refresh failed
				lv.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(OrderActivity.context, "刷新失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 504: // next page loaded
				String resultmore = msg.getData().getString("result");
				try {
					String error = JsonDealTool
							.getOnedata(resultmore, "error");
					if ("".equals(error)) {
						jsonAnalysis(resultmore);

					} else {
						String message = JsonDealTool.getOnedata(resultmore,
								"message");
						Toast.makeText(OrderActivity.context, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The adapter cannot be null here, because onBottomRefresh only sends the request
				// once an adapter exists.
				adapter.notifyDataSetChanged();
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				// Re-enables paging so the next bottom scroll can request again, on success and on
				// error alike.
				canLoadMore = true;
				break;
			case 505: // next page failed
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				canLoadMore = true;
				if (getActivity() != null) {
					Toast.makeText(OrderActivity.context, "加载失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				break;
			}
		};
	};

	// Appends to list and never clears it, so a caller that wants to replace the contents must
	// clear first. page and pageNum are updated before the count check, even when count is "0". If
	// "items" cannot be read as an array, the whole value is parsed as a single order.
	public void jsonAnalysis(String result) throws JSONException {
		String count = JsonDealTool.getOnedata(result, "count");
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		if ("0".equals(count)) {
			Toast.makeText(OrderActivity.context, "您没有已完成订单", Toast.LENGTH_SHORT)
					.show();
		} else {
			String[] infoArray;
			try {
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(
						result, "items"));
			} catch (JSONException e) {
				infoArray = new String[] { JsonDealTool.getOnedata(result,
						"items") };
			}
			for (int j = 0; j < infoArray.length; j++) {
				String infoStr = infoArray[j];
				OrderInfo itemInfo = JsonDealTool.json2Bean(infoStr,
						OrderInfo.class);
				list.add(itemInfo);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面
	}

	// 上拉刷新
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {

		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount) {
			// Example: with firstVisibleItem 0 and visibleItemCount 8, lastVisibleIndex is 6,
			// which matches an adapter holding six orders.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			// Paging needs an idle scroll, an existing adapter and a parsed reply, and the
			// computed index must equal the adapter count exactly.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && page != null && lastVisibleIndex == adapter.getCount()) {
				if (canLoadMore) {
					// page and pageNum stay null until a first response has been parsed; a bottom
					// scroll before then does nothing (checked above).
					if (page.equals(pageNum)) {
						Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT)
								.show();
						moreView.setVisibility(View.GONE);
						return;
					}
					moreView.setVisibility(View.VISIBLE);
					int fullPages = list.size() / 6;
					if (flagnum == fullPages) {
						moreView.setVisibility(View.GONE);
					}
					// Integer division gives the next page number: 12 orders give 12/6+1 = 3, and
					// so do 13. This local shadows the page field.
					String page = String.valueOf(list.size() / 6 + 1);
					try {
						moreCompleteOrders(page);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Also runs when canLoadMore was already false, so a scroll during a pending
				// request changes nothing.
				canLoadMore = false;

			}
		}
	}

	// 下拉刷新
	public class RefreshTop implements MyTopListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			try {
				freshCompleteOrders();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dialg is set in onActivityCreated; hiding it here keeps the loading dialog from staying
		// on screen after the fragment is destroyed.
		dialg.hide();
	}

}
