/*
 * Shows a paged list of freight supply items fetched from a server, in one of two modes picked by
 * the "selectFlag" preference: "1" uses the filter endpoint with a multipart body of search
 * fields, anything else uses the default endpoint with only an Authorization header. Each request
 * helper gets a pair of message codes, and the handler's switch treats the first as success and
 * the second as failure. Success cases parse the JSON through jsonAnalysis into the shared list,
 * then either rebuild the adapter or notify it. Pull-down refresh and pull-up load-more go through
 * the same handler, with canLoadMore and the page/pageNum fields coordinating paging. Tapping a
 * row packs the item into an Intent for SupplyOrderActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.FreightSupplyAdapter;
import com.alvizo.adt.pojo.SupplyItem;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.view.FreightActivity;
import com.alvizo.adt.view.SelectTwoActivity;
import com.alvizo.adt.view.SupplyOrderActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/** 
* 此类描述的是: 货源 页面
*  
*/
public class FragmentOne extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Root layout kept from onCreateView so that onActivityCreated can look up the child widgets.
	 */
	View view;
	MyTopListView lv;
	/**
	 * Set in onBottomRefresh and compared against the adapter's count to detect that the user has
	 * scrolled to the bottom.
	 */
	private int lastVisibleIndex;
	/**
	 * Shared by every success case. Cases 302, 502 and 700 clear it before parsing, while 500, 504
	 * and 702 append the parsed items to whatever it already holds.
	 */
	private ArrayList<SupplyItem> list = new ArrayList<SupplyItem>();
	/**
	 * Recreated on full loads and refreshes. The load-more cases 504 and 702 only call
	 * notifyDataSetChanged, so they rely on an adapter already being set; onBottomRefresh checks
	 * for null before it requests a page.
	 */
	FreightSupplyAdapter adapter;
	TextView totalNumber;
	LinearLayout selectTv;
	/**
	 * Read once in onActivityCreated. It picks the endpoint family for the initial load, for
	 * refresh and for load-more, and picks which message jsonAnalysis shows when there are no
	 * results.
	 */
	String selectFlag; // 标志  1：筛选
	/**
	 * Filter values read from preferences when the view is set up. The three select methods send
	 * the last four as multipart parts.
	 */
	String startAddressName, startSearchType, desSearchType, startSearchId,
	desSearchId;
	LoadDialogDao dialg;
	View moreView;
	/**
	 * Blocks overlapping load-more requests. onBottomRefresh sets it to false after a scroll to
	 * the bottom, and each load-more success or failure case sets it back to true.
	 */
	boolean canLoadMore = true;
	/**
	 * Current page and page count from the last parsed response. When the two strings are equal,
	 * load-more stops with a "no new data" toast.
	 */
	String page, pageNum;
	int flagnum = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		view = inflater.inflate(R.layout.fragmentone, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Written every time this fragment's activity is created, before anything is loaded.
		Preference.SetPreference(getActivity(), "orderFinishTag", "1");
		selectFlag = Preference.GetPreference(getActivity(), "selectFlag"); // 标志 1：筛选

		// These filter values are read through the static FreightActivity.context, not through
		// getActivity().
		startAddressName = Preference.GetPreference(FreightActivity.context,
				"startAddressName");
		startSearchType = Preference.GetPreference(FreightActivity.context,
				"startSearchType");
		desSearchType = Preference.GetPreference(FreightActivity.context,
				"desSearchType");
		startSearchId = Preference.GetPreference(FreightActivity.context,
				"startSearchId");
		desSearchId = Preference.GetPreference(FreightActivity.context,
				"desSearchId");
		// 获得控件
		totalNumber = (TextView) view.findViewById(R.id.tv_allorder);
		selectTv = (LinearLayout) view.findViewById(R.id.select);
		lv = (MyTopListView) view.findViewById(R.id.list_supply);

		// 条目点击 事件
		lv.setOnItemClickListener(this);
		// 下拉刷新
		lv.setOnRefreshListener(new RefreshTop());
		// 上拉加载更多
		lv.setOnAddBottomListener(new OnBottomDataListener());
		// 筛选
		selectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FreightActivity.context,
						SelectTwoActivity.class);
				// Only opens the filter screen. The filter values and selectFlag are read from
				// preferences the next time onActivityCreated runs.
				startActivity(intent);

			}
		});

		// 加载更多
		moreView = View.inflate(getActivity(), R.layout.newlist_footview, null);
		// The footer row is added once and stays hidden; it becomes visible only while a load-more
		// request is pending.
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		// Shown by RequestUtils only for the initial loads. Refresh and load-more go through
		// RequestUtilsNodial, which takes no dialog. The dialog is hidden in onDestroy.
		dialg = new LoadDialogDao(FreightActivity.context, "加载中...");

		// The initial request is chosen by mode. Its result arrives later in the handler as
		// 302/303 (filter) or 500/501 (default).
		if ("1".equals(selectFlag)) {
			try {
				// 筛选接口
				getSupplySelect();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// 默认接口
				getSupplyFreight();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String x = Preference.GetPreference(getActivity(), "Longitude");
		String y = Preference.GetPreference(getActivity(), "Latitude");
		// If either stored coordinate equals one of these sentinel strings, a location-failure
		// toast appears. The list request above has already been sent either way.
		if ("4.9E-324".equals(x) || "4.9E-324".equals(y) || "0".equals(x) || "0".equals(y)) {
			Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 此方法的作用 : 货运挑选接口
	 */
	public void getSupplySelect() throws UnsupportedEncodingException {
		// Passed to doPost as null, so all results are handled through the handler's message
		// codes.
		RequestUtils.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		// The first page is always requested, six items per page. onBottomRefresh uses the same
		// six to work out the next page number.
		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/queryLastCargo" + "?page=" + 1
				+ "&pageSize=" + 6;

		// 头标签
		RequestParams entity = new RequestParams();

		// 自定义标签
		MultipartEntity params = new MultipartEntity();

		// startAddressName is sent as an empty part. The other four parts carry the filter fields
		// read in onActivityCreated.
		params.addPart("startAddressName",
				new StringBody(""));
		params.addPart("startSearchType", new StringBody(startSearchType));
		params.addPart("desSearchType", new StringBody(desSearchType));
		params.addPart("startSearchId", new StringBody(startSearchId));
		params.addPart("desSearchId", new StringBody(desSearchId));

		entity.setBodyEntity(params);
		// The header value is space-separated, for example "customerToken abc 12 1" for token
		// "abc" and version code 12.
		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		// Code 302 carries the parsed result into the handler and 303 reports failure. The dialog
		// is passed so that a loading indicator can be shown.
		RequestUtils baseThread = new RequestUtils(
				FreightActivity.context, handler,
				dialg, 302, 303);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);

	}

	/**
	 * 此方法的作用 : 货源挑选刷新接口
	 */
	public void freshSupplySelect() throws UnsupportedEncodingException {
		// Builds the same request as getSupplySelect but sends it without a dialog and with codes
		// 700/701. The pull-down header therefore serves as the only progress indicator.
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/queryLastCargo" + "?page=" + 1
				+ "&pageSize=" + 6;

		// 头标签
		RequestParams entity = new RequestParams();

		// 自定义标签
		MultipartEntity params = new MultipartEntity();

		params.addPart("startAddressName",
				new StringBody(""));
		params.addPart("startSearchType", new StringBody(startSearchType));
		params.addPart("desSearchType", new StringBody(desSearchType));
		params.addPart("startSearchId", new StringBody(startSearchId));
		params.addPart("desSearchId", new StringBody(desSearchId));

		entity.setBodyEntity(params);
		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				FreightActivity.context, handler, 700, 701);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);

	}

	/**
	 * 此方法的作用 : 货源挑选加载接口
	 */
	public void moreSupplySelect(String page) throws UnsupportedEncodingException {
		// page is the string computed in onBottomRefresh and is inserted into the query unchanged.
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/queryLastCargo" + "?page=" + page
				+ "&pageSize=" + 6;


		// 头标签
		RequestParams entity = new RequestParams();

		// 自定义标签
		MultipartEntity params = new MultipartEntity();

		params.addPart("startAddressName",
				new StringBody(""));
		params.addPart("startSearchType", new StringBody(startSearchType));
		params.addPart("desSearchType", new StringBody(desSearchType));
		params.addPart("startSearchId", new StringBody(startSearchId));
		params.addPart("desSearchId", new StringBody(desSearchId));

		entity.setBodyEntity(params);
		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		// Codes 702/703 route the response to the handler's append and failure cases for filter
		// mode.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				FreightActivity.context, handler, 702, 703);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);

	}

	/**
	 * 此方法的作用 : 货运列表接口
	 */
	public void getSupplyFreight() throws UnsupportedEncodingException {
		// Default mode sends no body, only the Authorization header, to the "last" endpoint.
		RequestUtils.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/last" + "?page=" + 1
				+ "&pageSize=" + 6;

		// 头标签
		RequestParams entity = new RequestParams();

		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		// Codes 500/501. Case 500 appends to the list without clearing it first.
		RequestUtils baseThread = new RequestUtils(
				FreightActivity.context, handler,
				dialg, 500, 501);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);

	}

	/**
	 * 此方法的作用 : 货源刷新接口
	 */
	public void freshSupplyFreight() throws UnsupportedEncodingException {
		// Refresh in default mode. Case 502 clears the list and ends the pull-down header; case
		// 503 ends the header and shows a toast.
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/last" + "?page=" + 1
				+ "&pageSize=" + 6;

		// 头标签
		RequestParams entity = new RequestParams();

		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				FreightActivity.context, handler, 502, 503);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);
	}

	/**
	 * 此方法的作用 : 货运加载接口
	 */
	public void moreSupplyFreight(String page) throws UnsupportedEncodingException {
		// Load-more in default mode with codes 504/505, which append or reopen canLoadMore.
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");

		String turnurl = "https://app.freight-portal.example/customer/"
				+ "api/v1/cargos/last" + "?page=" + page + "&pageSize=" + 6;
		

		// 头标签
		RequestParams entity = new RequestParams();

		entity.addHeader("Authorization", "customerToken" + " " + token + " "
				+ vercode + " " + 1);

		RequestUtilsNodial baseThread = new RequestUtilsNodial(
				FreightActivity.context, handler, 504, 505);
		baseThread.doPost(turnurl, entity, iOAuthCallBack);
	}

	/**
	 * The handler is created during field initialisation, so it binds to the looper of the thread
	 * that constructs the fragment. Every change to list, adapter and canLoadMore made in the
	 * cases below happens on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取货源列表失败
			case 303:
				// After a failed initial filter load, selectFlag and startAddressName are removed,
				// so the next onActivityCreated falls back to the default endpoint.
				Preference.RemovePreference(FreightActivity.context, "selectFlag");
				Preference.RemovePreference(FreightActivity.context, "startAddressName");
				// getActivity() is null once the fragment has detached, so the toast is skipped if
				// the response arrives late.
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context,
							"获取货源列表失败！！！", Toast.LENGTH_SHORT).show();

				}
				break;
			case 501:
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context,
							"获取货源列表失败！！！", Toast.LENGTH_SHORT).show();

				}
				break;
			case 503:
				// Ends the pull-down header so the list can be refreshed again.
				lv.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "刷新失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 505:
				// Hides the footer and reopens canLoadMore so the next scroll to the bottom can
				// retry the same page.
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}

				canLoadMore = true;
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "加载失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 701:
				lv.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "刷新失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 703:
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}

				canLoadMore = true;
				if (getActivity() != null) {
					Toast.makeText(FreightActivity.context, "加载失败！！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// 成功
			// 挑选列表展示
			case 302:
				// A filter result replaces the list rather than appending to it.
				list.clear();
				String result = msg.getData().getString("result");
				System.out.println("resultsupply====" + result);

				try {
					// An empty "error" value counts as success. Otherwise the server's "message"
					// is shown. The adapter is rebuilt below either way, so after an error the
					// list shows whatever items it still holds.
					String error = JsonDealTool.getOnedata(result, "error");
					if ("".equals(error)) {
						jsonAnalysis(result);
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				

				// A new adapter is set on every full load, which also resets the scroll position
				// of the list.
				adapter = new FreightSupplyAdapter(list,
						FreightActivity.context);
				lv.setAdapter(adapter);
				break;
			// 货运列表展示
			case 500:
				// Unlike the filter and refresh cases, this case does not clear the list, so
				// parsed items are added after any existing ones.
				String result2 = msg.getData().getString("result");
				System.out.println("resultsupply====" + result2);

				try {
					String error = JsonDealTool.getOnedata(result2, "error");
					if ("".equals(error)) {
						jsonAnalysis(result2);
					}else{
						String message = JsonDealTool.getOnedata(result2, "message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				

				adapter = new FreightSupplyAdapter(list,
						FreightActivity.context);
				lv.setAdapter(adapter);

				break;
			// 货运刷新列表展示
			case 502:
				list.clear();
				String result3 = msg.getData().getString("result");

				try {
					String error = JsonDealTool.getOnedata(result3, "error");
					if ("".equals(error)) {
						jsonAnalysis(result3);
					}else{
						String message = JsonDealTool.getOnedata(result3, "message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				

				adapter = new FreightSupplyAdapter(list,
						FreightActivity.context);
				lv.setAdapter(adapter);
				// The header is ended only after the new adapter is in place, so it closes over
				// the refreshed rows.
				lv.onRefreshComplete();

				break;
			// 挑选刷新列表展示
			case 700:
				list.clear();
				String result4 = msg.getData().getString("result");

				try {
					String error = JsonDealTool.getOnedata(result4, "error");
					if ("".equals(error)) {
						jsonAnalysis(result4);
					}else{
						String message = JsonDealTool.getOnedata(result4, "message");
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				

				adapter = new FreightSupplyAdapter(list,
						FreightActivity.context);
				lv.setAdapter(adapter);
				lv.onRefreshComplete();

				break;
			// 货运加载数据
			case 504:
				// Load-more results are appended to the list, and the existing adapter is notified
				// instead of being replaced.
				String result5 = msg.getData().getString("result");

				try {
					String error = JsonDealTool.getOnedata(result5, "error");
					if ("".equals(error)) {
						jsonAnalysis(result5);
					}else{
						String message = JsonDealTool.getOnedata(result5, "message");
						// Here the toast uses FreightActivity.context directly, without the
						// getActivity() check that the other cases make.
						Toast.makeText(FreightActivity.context, message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				

				// This is where the existing adapter from an earlier full load is needed.
				adapter.notifyDataSetChanged();
				if (moreView != null
						&& moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				// Reopened only after the new rows are in place, so the next scroll to the bottom
				// asks for the following page.
				canLoadMore = true;
				break;
			// 挑选加载数据
			case 702:
				String result6 = msg.getData().getString("result");

				try {
					String error = JsonDealTool.getOnedata(result6, "error");
					if ("".equals(error)) {
						jsonAnalysis(result6);
					}else{
						String message = JsonDealTool.getOnedata(result6, "message");
						Toast.makeText(FreightActivity.context, message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
				
				adapter.notifyDataSetChanged();
				if (moreView != null
						&& moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				canLoadMore = true;
				break;
			default:
				break;
			}
		};
	};

	
	/**
	 * 此方法的作用 : json解析
	 */
	public void jsonAnalysis(String result) throws JSONException {
		// Reads count, page and pageNum, shows the total, then converts the items into SupplyItem
		// beans appended to list. For example, count "12" shows "共计:12单" and adds that page's
		// items.
		String count = JsonDealTool.getOnedata(result, "count");
		// Stored in the fields so that onBottomRefresh can tell whether the last page has been
		// reached.
		page = JsonDealTool.getOnedata(result,"page");
		pageNum = JsonDealTool.getOnedata(result,"pageNum");
		totalNumber.setText("共计:" + count + "单");
		// A count of "0" adds nothing. The toast wording depends on whether filter mode is on.
		if ("0".equals(count)) {
			if ("1".equals(selectFlag)) {
				Toast.makeText(FreightActivity.context, "该筛选条件没有货源",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FreightActivity.context, "目前没有未接单货源",
						Toast.LENGTH_SHORT).show();
			}
			
		} else {
			 String[]	infoArray;
			 try{
			  infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
        }catch(JSONException e1) {                    //转换失败则为数组只有一个元素的问题
            // If getArray throws, the whole "items" value is treated as a single element and goes
            // through the same bean conversion below.
            infoArray = new String[1];
            String info = JsonDealTool.getOnedata(result, "items");
            infoArray[0] = info;
        }
			for (int j = 0; j < infoArray.length; j++) {
				String infoStr = infoArray[j];
				// Each element string becomes one SupplyItem, appended in server order.
				SupplyItem itemInfo = JsonDealTool.json2Bean(infoStr,
						SupplyItem.class);
				list.add(itemInfo);
			}
		
		}
	}

	

	/* (non-Javadoc)
	 * 下拉刷新
	 */
	public class RefreshTop implements MyTopListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			
			// Refresh follows the same mode switch as the initial load. Results arrive as 700/701
			// in filter mode and as 502/503 otherwise.
			if ("1".equals(selectFlag)) {
				 try {
					// 筛选接口
					freshSupplySelect();
						} catch (UnsupportedEncodingException e) {
				
							e.printStackTrace();
						}
			}else {
				 try {
					// 默认接口
					freshSupplyFreight();
						} catch (UnsupportedEncodingException e) {
				
							e.printStackTrace();
						}
			}
		}
	}
	

	/* (non-Javadoc)
	 * 上拉加载
	 */
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {
		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount) {
			// For example, firstVisibleItem 4 and visibleItemCount 8 give 10, which triggers a
			// load only when the adapter holds exactly 10 items.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
            // All of these must hold: the scroll has stopped, an adapter and a parsed page exist,
            // and the computed index equals the item count.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && page != null && lastVisibleIndex == adapter.getCount()) {
                if (canLoadMore) {
                	// When page equals pageNum, no request is sent, and the early return leaves
                	// canLoadMore true.
                	if (page.equals(pageNum)) {
						Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						 return;
					}
                    moreView.setVisibility(View.VISIBLE);
                    // Counts whole six-item pages in the list.
                    int fullPages = list.size()/6;
                	if (flagnum == fullPages) {
                		moreView.setVisibility(View.GONE);
                	}
                	// This local shadows the page field. Twelve items give "3"; thirteen items
                	// also give "3".
                	String page = String.valueOf(list.size()/6+1);  
                	if ("1".equals(selectFlag)) {
            			 try {
            				// 筛选接口
            				moreSupplySelect(page);
            					} catch (UnsupportedEncodingException e) {
            			
            						e.printStackTrace();
            					}
            		}else {
            			 try {
            				// 默认接口
            				moreSupplyFreight(page);
            					} catch (UnsupportedEncodingException e) {
            			
            						e.printStackTrace();
            					}
            		}
                	}
                // Runs after a request has been sent, or when a load was already pending. It stays
                // false until one of the load-more success or failure cases sets it back to true.
                canLoadMore = false;
            }
		}
	}
	
	/**
	 * Item的单击事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item means the tapped row is not a data row.
		SupplyItem itemInfo = (SupplyItem) parent.getItemAtPosition(position);
		if (itemInfo == null) { // 刷新头或加载更多的底部
			return;
		}
		String cargoId = itemInfo.getCargoId();
		String token = Preference.GetPreference(getActivity(), "authToken");
		// An empty stored authToken stops here with a login prompt instead of opening the detail
		// screen.
		if ("".equals(token)) {
			Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("cargoId", cargoId);
			intent.putExtra("releaseType", itemInfo.getReleaseType());
			// With a non-empty company name, the address text becomes
			// "Company(StateCityCountyLine1)", for example "A(SCKL)". Without one, the four parts
			// are simply concatenated. The same text goes into the Intent and into the
			// "startAddress" preference.
			if (itemInfo.getStartingAddress().getCompanyName() != null
					&& !"".equals(itemInfo.getStartingAddress()
							.getCompanyName())) {
				intent.putExtra("startingAddress",
						itemInfo.getStartingAddress().getCompanyName()
								+ "("
								+ itemInfo.getStartingAddress().getState()
										.getName()
								+ itemInfo.getStartingAddress().getCity()
								+ itemInfo.getStartingAddress().getCounty()
								+ itemInfo.getStartingAddress()
										.getAddressLine1() + ")");
				Preference.SetPreference(getActivity(), "startAddress",
						itemInfo.getStartingAddress().getCompanyName()
								+ "("
								+ itemInfo.getStartingAddress().getState()
										.getName()
								+ itemInfo.getStartingAddress().getCity()
								+ itemInfo.getStartingAddress().getCounty()
								+ itemInfo.getStartingAddress()
										.getAddressLine1() + ")");
			} else {

				intent.putExtra("startingAddress", itemInfo
						.getStartingAddress().getState().getName()
						+ itemInfo.getStartingAddress().getCity()
						+ itemInfo.getStartingAddress().getCounty()
						+ itemInfo.getStartingAddress().getAddressLine1());
				Preference
						.SetPreference(
								getActivity(),
								"startAddress",
								itemInfo.getStartingAddress().getState()
										.getName()
										+ itemInfo.getStartingAddress()
												.getCity()
										+ itemInfo.getStartingAddress()
												.getCounty()
										+ itemInfo.getStartingAddress()
												.getAddressLine1());
			}
			// Builds the destination text by the same rule as the start, stored under
			// "destinationAddress".
			if (itemInfo.getDestinationAddress().getCompanyName() != null
					&& !"".equals(itemInfo.getDestinationAddress()
							.getCompanyName())) {
				intent.putExtra("destinationAddress",
						itemInfo.getDestinationAddress().getCompanyName()
								+ "("
								+ itemInfo.getDestinationAddress().getState()
										.getName()
								+ itemInfo.getDestinationAddress().getCity()
								+ itemInfo.getDestinationAddress().getCounty()
								+ itemInfo.getDestinationAddress()
										.getAddressLine1() + ")");
				Preference.SetPreference(getActivity(), "destinationAddress",
						itemInfo.getDestinationAddress().getCompanyName()
								+ "("
								+ itemInfo.getDestinationAddress().getState()
										.getName()
								+ itemInfo.getDestinationAddress().getCity()
								+ itemInfo.getDestinationAddress().getCounty()
								+ itemInfo.getDestinationAddress()
										.getAddressLine1() + ")");
			} else {
				intent.putExtra("destinationAddress",
						itemInfo.getDestinationAddress().getState().getName()
								+ itemInfo.getDestinationAddress().getCity()
								+ itemInfo.getDestinationAddress().getCounty()
								+ itemInfo.getDestinationAddress()
										.getAddressLine1());
				Preference.SetPreference(
						getActivity(),
						"destinationAddress",
						itemInfo.getDestinationAddress().getState().getName()
								+ itemInfo.getDestinationAddress().getCity()
								+ itemInfo.getDestinationAddress().getCounty()
								+ itemInfo.getDestinationAddress()
										.getAddressLine1());
			}

			intent.putExtra("deliverDate", itemInfo.getDeliverDate()); // 装货日期
			intent.putExtra("createDate", itemInfo.getCreateDate());
			// The "price" extra is filled from getUnit().
			intent.putExtra("price", itemInfo.getUnit());
			intent.putExtra("carnumber", itemInfo.getCarNumber());
			intent.putExtra("typee", itemInfo.getType());
			intent.putExtra("remarks", itemInfo.getRemarks());
			// A missing promulgator or real name surfaces as a NullPointerException and is turned
			// into an empty "realName" extra.
			try {
				intent.putExtra("realName", itemInfo.getPromulgator()
						.getRealName());
			} catch (NullPointerException e) {
				intent.putExtra("realName", "");
			}

			// Start and destination coordinates are passed on as the item holds them.
			intent.putExtra("startx", itemInfo.getStartingAddress()
					.getLongitude());
			intent.putExtra("starty", itemInfo.getStartingAddress()
					.getLatitude());
			intent.putExtra("destinationx", itemInfo.getDestinationAddress()
					.getLongitude());
			intent.putExtra("destinationy", itemInfo.getDestinationAddress()
					.getLatitude());
			intent.setClass(getActivity(), SupplyOrderActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 此方法的作用 : 页面统计开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page-start event pairs with the page-end event in onPause, under the same page name.
		MobclickAgent.onPageStart("MainScreen");
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loading dialog may still be showing if a request is in flight when the fragment is
		// destroyed.
		if (dialg != null) {
			dialg.hide();
	    }
	}

}
