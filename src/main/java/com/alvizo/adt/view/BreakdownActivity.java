/*
 * Lists service merchants for the category passed in the intent, filtered by the stored map
 * coordinates and an optional truck type name, six per page. Three request methods build the same
 * multipart body. They differ only in the page and in the handler codes they use: 200/201 for the
 * first load with a loading dialog, 502/503 for pull-to-refresh, and 504/505 for loading the next
 * page. jsonAnalysis appends parsed OilItems to the shared list and records page and pageNum. The
 * first load and refresh clear the list and rebuild the adapter, while load-more notifies the
 * existing adapter. A "breakdown" preference of "1" makes onStart skip reloading; the back click,
 * type selection and onDestroy all remove it.
 */
package com.alvizo.adt.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.BreakdownAdapter;
import com.alvizo.adt.pojo.OilItem;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 汽车修理厂
 * 
 * 
 */
public class BreakdownActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout back;
	@ViewInject(R.id.rel_selecttype)
	private RelativeLayout rel_selecttype;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.tv_select_type)
	private TextView tv_select_type;
	/**
	 * Looked up by id rather than injected; the refresh and bottom listeners are attached to it in
	 * onCreate.
	 */
	private MyTopListView lv;
	BreakdownAdapter adapter;
	private ArrayList<OilItem> list = new ArrayList<OilItem>();// 列表数据
	View moreView;
	/**
	 * Blocks a second load-more while one is pending. onBottomRefresh clears it when a load
	 * starts, and the 504 and 505 branches set it again.
	 */
	boolean canLoadMore = true;// 是否可点

	/**
	 * Both come as strings from the last response; when they are equal, the last page has been
	 * reached and load-more stops.
	 */
	String page;// 当前页
	String pageNum;// 尾页码
	int flagnum = -1;

	String cateId;// 上一级目录ID
	String name;// 上一级目录名称
	String description;//上一级目录描述
	String typeName;
	String service;
	Dialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_breakdown);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("汽修");
		lv = (MyTopListView) findViewById(R.id.list_breakdown);

		lv.setOnItemClickListener(this);

		// 设置刷新监听
		lv.setOnRefreshListener(new RefreshTop());
		// 设置加载更多监听
		lv.setOnAddBottomListener(new OnBottomDataListener());
		// The footer row is shown only while a next page is loading and starts hidden.
		moreView = View.inflate(getApplicationContext(),
				R.layout.newlist_footview, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);

		Intent intent = getIntent();
		// cateId is sent as the "pk" part of every request, and description is handed to each new
		// adapter.
		cateId = intent.getStringExtra("cateId");
		name = intent.getStringExtra("name");
		description = intent.getStringExtra("description");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start, so a truck type chosen while this screen was in the background
		// is applied to the next request.
		typeName = Preference.GetPreference(getApplicationContext(), "typeName");
		String breakdown = Preference.GetPreference(getApplicationContext(),
				"breakdown");
		// With "breakdown" set to "1", the list and the type label are left exactly as they were.
		if ("1".equals(breakdown)) {

		}else{
			if ("".equals(typeName)) {
			} else {
				tv_select_type.setText(typeName);
			}
			try {
				getServiceList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}

	// 获取服务商家列表
	public void getServiceList() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());

		// Coordinates come from the "baiduMap" preferences and default to empty strings when none
		// are stored.
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",
				MODE_PRIVATE);
		String x = baiduMap.getString("Longitude", "");
		String y = baiduMap.getString("Latitude", "");

		// The first load always asks for page 1; StringBody can throw
		// UnsupportedEncodingException, which is why the method declares it.
		String url = "https://app.freight-service.example/customer/api/v1/services/category?page=1&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken+ " " + vercode + " 1");

		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		if ("".equals(typeName)) {
			entity.addPart("truckName", new StringBody(""));
		} else {
			entity.addPart("truckName", new StringBody(typeName));
		}
		params.setBodyEntity(entity);
		// Uses the dialog-showing RequestUtils; refresh and load-more use RequestUtilsNodial,
		// which takes no dialog.
		baseThread = new RequestUtils(BreakdownActivity.this, handler, dialg,
				200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	// 下拉刷新服务商家列表
	public void freshServiceList() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",
				MODE_PRIVATE);
		String x = baiduMap.getString("Longitude", "");
		String y = baiduMap.getString("Latitude", "");

		String url = "https://app.freight-service.example/customer/api/v1/services/category?page=1&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken+ " " + vercode + " 1");

		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		if ("".equals(typeName)) {
			entity.addPart("truckName", new StringBody(""));
		} else {
			entity.addPart("truckName", new StringBody(typeName));
		}
		params.setBodyEntity(entity);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(BreakdownActivity.this, handler,502, 503);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	// 加载下一页服务商家
	public void moreServiceList(String page) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",
				MODE_PRIVATE);
		String x = baiduMap.getString("Longitude", "");
		String y = baiduMap.getString("Latitude", "");

		// The page number comes from onBottomRefresh, which derives it from how many items are
		// already listed.
		String url = "https://app.freight-service.example/customer/api/v1/services/category?page="
				+ page + "&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken+ " " + vercode + " 1");

		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		if ("".equals(typeName)) {
			entity.addPart("truckName", new StringBody(""));
		} else {
			entity.addPart("truckName", new StringBody(typeName));
		}
		params.setBodyEntity(entity);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(BreakdownActivity.this, handler,504, 505);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	/**
	 * Stores page and pageNum even when count is "0". It only appends to list, so callers that
	 * need a fresh list clear it first.
	 */
	public void jsonAnalysis(String result) throws JSONException {
		String count;
		String[] items;
		count = JsonDealTool.getOnedata(result, "count");
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "未找到服务商家",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				items = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
						"items"));
			} catch (JSONException e) {
				// If "items" does not parse as an array, the whole value is treated as a single
				// item.
				items = new String[1];
				items[0] = JsonDealTool.getOnedata(result, "items");
			}
			// 追加到现有列表，加载更多时保留已显示的数据
			for (int j = 0; j < items.length; j++) {
				String infoStr = items[j];
				OilItem ItemInfo = JsonDealTool.json2Bean(infoStr, OilItem.class);
				list.add(ItemInfo);
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			case 200:
				// Cleared before parsing so the list holds only page 1. The adapter below is
				// rebuilt even on an error response, which leaves the list view empty.
				list.clear();
				result = msg.getData().getString("result");
				System.out.println("resu---"+result);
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
				adapter = new BreakdownAdapter(list, BreakdownActivity.this,description);
				lv.setAdapter(adapter);
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取店家列表失败",
						Toast.LENGTH_SHORT).show();
				break;

			case 502:
				list.clear();
				result = msg.getData().getString("result");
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
				adapter = new BreakdownAdapter(list, BreakdownActivity.this,description);
				lv.setAdapter(adapter);
				// Ends the pull-down indicator once the refreshed data is in place.
				lv.onRefreshComplete();
				break;
			case 503:
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "刷新失败！！！",
						Toast.LENGTH_SHORT).show();
				break;

			case 504:
				// 加载完成
				result = msg.getData().getString("result");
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
				// adapter is non-null here because onBottomRefresh only starts a load when adapter
				// != null.
				adapter.notifyDataSetChanged();
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				canLoadMore = true;
				break;
			case 505:
				// On failure, the footer is hidden and loading is re-enabled so the user can retry
				// by scrolling to the bottom again.
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				canLoadMore = true;
				Toast.makeText(getApplicationContext(), "加载失败！！！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 当拉到底部的点击刷新事件
	 * 
	 */
	public class OnBottomDataListener implements
			MyTopListView.OnAddBottomListener {
		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState,
				int visibleItemCount) {
			// For example, firstVisibleItem 2 with visibleItemCount 6 gives 6, which matches a
			// 6-item adapter and triggers loading once scrolling is idle.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& adapter != null && page != null
					&& lastVisibleIndex == adapter.getCount()) {
				if (canLoadMore) {
					// Returns before canLoadMore is cleared, so the flag stays true after the
					// no-more-data toast.
					if (page.equals(pageNum)) {
						Toast.makeText(getApplicationContext(), "无新数据",
								Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						return;
					} else {
						moreView.setVisibility(View.VISIBLE);
					}
					String page;
					int fullPages;
					fullPages = list.size() / 6;
					if (flagnum == fullPages) {

						moreView.setVisibility(View.GONE);

					}

					// The next page follows from the current size: 12 items give 12 / 6 + 1 = 3.
					page = String.valueOf(list.size() / 6 + 1);
					try {
						moreServiceList(page);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				// Reached whenever the bottom condition holds, including while a load is already
				// pending.
				canLoadMore = false;
			}
		}
	}

	/**
	 * 下拉列表刷新
	 * 
	 */
	public class RefreshTop implements MyTopListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			try {
				freshServiceList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private int lastVisibleIndex;

	/**
	 * 点击返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View view) {
		// Removing the flag means the list reloads the next time this screen is started.
		Preference.RemovePreference(getApplicationContext(), "breakdown");
		finish();
	}

	/**
	 * 点击店家列表中item
	 */
	@Override
	@OnItemClick(R.id.list_breakdown)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer was added with addFooterView(View), whose item data is null, so tapping it
		// yields null here.
		OilItem itemInfo = (OilItem) parent.getItemAtPosition(position);
		// 底部栏不是店家
		if (itemInfo == null) {
			return;
		}
		Intent intent = new Intent();
		// The merchant id, category, distance and current truck type are passed on to
		// BreakdownNextActivity.
		intent.putExtra("merchantId", itemInfo.getId());
		intent.putExtra("categoryId", cateId);
		intent.putExtra("distance", itemInfo.getDistance());
		intent.putExtra("truckName", typeName);
		intent.setClass(this, BreakdownNextActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.rel_selecttype)
	public void clickType(View v) {
		// Removed before opening type selection so that onStart reloads the list with the newly
		// chosen type on return.
		Preference.RemovePreference(getApplicationContext(), "breakdown");
		Intent intent = new Intent();
		intent.setClass(this, MotorcycleTypeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// Resets typeName to empty so the next time the screen opens it sends an empty truck
		// filter.
		Preference.SetPreference(getApplicationContext(), "typeName","");
		Preference.RemovePreference(getApplicationContext(), "breakdown");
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

}
