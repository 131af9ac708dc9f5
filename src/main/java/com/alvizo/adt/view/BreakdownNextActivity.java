/*
 * Shows a merchant's priced services for one truck type in a pull-to-refresh list that pages six
 * rows at a time. There are three request paths: the first load, a pull refresh, and load-more at
 * the bottom of the list. All three post the same merchantId and truckName body and differ only in
 * page number, loading dialog and the message codes they send to the single Handler. The Handler
 * parses each reply with jsonAnalysis into the shared list. The first two paths replace the list
 * and build a new adapter, while load-more appends rows and notifies the adapter. The page and
 * pageNum values from the last reply decide whether the bottom listener asks for another page.
 */
package com.alvizo.adt.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.BreakdownNextAdapter;
import com.alvizo.adt.pojo.BreakdownNextInfo;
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

public class BreakdownNextActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout back;
	@ViewInject(R.id.list_breakdown_next)
	ListView list_breakdown_next;
	private MyTopListView lv;
	/**
	 * Rows shown by the adapter. Initial-load and refresh replies clear it, load-more replies
	 * append to it, and its size picks the next page to request.
	 */
	private ArrayList<BreakdownNextInfo> list = new ArrayList<BreakdownNextInfo>();
	String merchantId;
	String cateId;
	String name;
	String service;
	String distance;
	String truckName;
	BreakdownNextAdapter adapter;
	/**
	 * Current page and total page count, as strings from the last parsed reply. They stay null
	 * until a reply parses, and while null the bottom listener never loads more.
	 */
	String page;
	String pageNum;
	Dialog alertDialog;
	boolean canLoadMore = true;
	int flagnum = -1;
	View moreView;
	private int lastVisibleIndex;
	/**
	 * Message codes come in success/failure pairs: 200/201 for the first load, 502/503 for refresh
	 * and 504/505 for load-more. A success message carries the response body as the "result"
	 * string in its data bundle.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				// The list is cleared before parsing, so an error reply or a count of "0" leaves
				// it empty instead of showing old rows.
				list.clear();
				String result = msg.getData().getString("result");
				System.out.println("resu---" + result);
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty "error" field means success; otherwise the server's "message" text
					// is shown as a toast.
					if ("".equals(error)) {
						jsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new adapter is attached even after an error reply, so the adapter is non-null
				// after any 200 or 502 message; the 504 branch and the bottom listener depend on
				// that.
				adapter = new BreakdownNextAdapter(list, BreakdownNextActivity.this, distance, merchantId,application.authToken);
				lv.setAdapter(adapter);
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				break;
			// 刷新的执行更新UI
			case 502:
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
				adapter = new BreakdownNextAdapter(list, BreakdownNextActivity.this, distance,merchantId, application.authToken);
				lv.setAdapter(adapter);
				// Hides the pull-to-refresh indicator only after the rebuilt list is attached.
				lv.onRefreshComplete();
				break;
			// 刷新得失败更新UI
			case 503:
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "刷新失败！！！", Toast.LENGTH_SHORT).show();
				break;

			// 加载得执行更新UI
			case 504:
				// The list is not cleared here, so the parsed page is appended below the rows
				// already shown.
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
				// The adapter cannot be null here, because load-more requests only start when
				// adapter is non-null.
				adapter.notifyDataSetChanged();
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				// Re-enables bottom loading, which onBottomRefresh turned off when it sent the
				// request.
				canLoadMore = true;
				break;
			// 加载得失败更新UI
			case 505:
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				// Bottom loading is re-enabled on failure as well, so the next scroll to the end
				// can try again.
				canLoadMore = true;
				Toast.makeText(getApplicationContext(), "加载失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_breakdown_next);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("汽修");
		lv = (MyTopListView) findViewById(R.id.list_breakdown_next);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new RefreshTop());
		lv.setOnAddBottomListener(new OnBottomDataListener());
		// The footer is inflated and added once, then hidden. The bottom listener shows it while a
		// further page is being fetched.
		moreView = View.inflate(getApplicationContext(), R.layout.newlist_footview, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		//从上个界面接收商家、距离和车型等信息
		Intent intent = getIntent();
		merchantId = intent.getStringExtra("merchantId");
		intent.getStringExtra("categoryId");
		distance = intent.getStringExtra("distance");
		truckName = intent.getStringExtra("truckName");
		try {
			getServiceList();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public void getServiceList() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// Always asks for page 1 with pageSize 6. The six here matches the list.size()/6
		// arithmetic in the bottom listener.
		String url = "https://app.backend.example/customer/api/v1/services/merchantCommodityPrice?page=1&pageSize=6";
		params = new RequestParams();
		// Builds a header such as "customerToken <token> <vercode> 1" from the app's auth token
		// and the version code.
		params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("merchantId", new StringBody(merchantId));
		entity.addPart("truckName",new StringBody(truckName));
		params.setBodyEntity(entity);
		// This request shows the loading dialog and reports back with codes 200 and 201.
		baseThread = new RequestUtils(this, handler, dialg, 200, 201);
		baseThread.doPost(url, params,iOAuthCallBack);
	}	
//刷新
	public void freshServiceList() throws UnsupportedEncodingException {
		// Sends the same page-1 request as getServiceList, but without a dialog and with codes 502
		// and 503, so the handler also closes the refresh indicator.
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.backend.example/customer/api/v1/services/merchantCommodityPrice?page=1&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("merchantId", new StringBody(merchantId));
		entity.addPart("truckName",new StringBody(truckName));
		params.setBodyEntity(entity);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler, 502, 503);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	public void moreServiceList(String page) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// The page string goes straight into the query. For example, "3" asks the server for the
		// third block of six rows.
		String url = "https://app.backend.example/customer/api/v1/services/merchantCommodityPrice?page="+page+"&pageSize=6";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("merchantId", new StringBody(merchantId));
		entity.addPart("truckName",new StringBody(truckName));
		params.setBodyEntity(entity);
		
		// Codes 504 and 505 send the reply to the append branch of the handler.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler, 504, 505);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	
	//解析服务
	public void jsonAnalysis(String result) throws JSONException {
		// A count of "0" only shows a toast and leaves the list as the caller left it. Page and
		// pageNum are still updated.
		String count = JsonDealTool.getOnedata(result, "count");
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "未找到服务商家", Toast.LENGTH_SHORT).show();
		} else {
			String[] items;
			try {
				// "items" is parsed as a JSON array. If parsing fails, the whole value is treated
				// as a single item.
				items = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				items = new String[] { JsonDealTool.getOnedata(result, "items") };
			}
			for (int j = 0; j < items.length; j++) {
				String infoStr = items[j];
				// Each item string becomes a BreakdownNextInfo and is appended in the order the
				// server sent it.
				BreakdownNextInfo ItemInfo = JsonDealTool.json2Bean(infoStr, BreakdownNextInfo.class);
				list.add(ItemInfo);
			}
		}
	}

	public class RefreshTop implements MyTopListView.OnRefreshListener {
		public void onRefresh() {
			try {
				freshServiceList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {
		public void onBottomRefresh(int firstItem, int arg1, int len) {
			// For example, a first visible item of 2 and 6 visible rows gives 2 + 6 - 2 = 6. A
			// load starts only when this equals adapter.getCount() and scrolling is idle.
			lastVisibleIndex = firstItem + len - 2;
			if ((arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && adapter != null && page != null
					&& (lastVisibleIndex == adapter.getCount())) {
				// canLoadMore stops a second request while one is in flight. It is set to false
				// below, even when no request is sent.
				if (canLoadMore) {
					// Equal page and pageNum strings mean the last page is already loaded. The
					// return skips the reset below, so canLoadMore stays true and each later
					// scroll to the end shows the toast again.
					if (page.equals(pageNum)) {
						Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						return;
					} else {
						moreView.setVisibility(View.VISIBLE);
						int fullPages = list.size()/6;
						if(flagnum == fullPages){
							moreView.setVisibility(View.GONE);
						}
						// The next page comes from the rows held. Twelve rows give 12/6 + 1 = 3.
						String page = String.valueOf((list.size()/6+1));
						try {
							moreServiceList(page);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				canLoadMore = false;
			}
		}
	}
 
	@OnItemClick(R.id.list_breakdown_next)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	// 标题的点击方法
	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View v){
		// Saves "breakdown" as "1" in preferences before closing, but only when the title back
		// button is tapped.
		Preference.SetPreference(getApplicationContext(), "breakdown", "1");
		finish();
	}
	
	@OnClick(R.id.list_type_breakdown)
	public void clickType(View v){
		Intent intent=new Intent();
		intent.setClass(this, MotorcycleTypeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only if one was created.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and pause calls match the page-start and resume calls in onResume and use
		// the same page name.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		// The push SDK is told here, in onPause, that the screen stopped.
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
}
