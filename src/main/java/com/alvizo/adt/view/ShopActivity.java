/*
 * Shows the merchants for one service category, fetched from the server six at a time. onCreate
 * reads cateId and description from the launching intent. For a few categories it shows a dialog
 * that closes the screen; for the rest it calls getServiceList for page 1. Pull-to-refresh calls
 * freshServiceList and scrolling to the bottom calls moreServiceList. Each of the three POSTs the
 * category id and the stored coordinates, and each reports to handler under its own pair of
 * success and failure codes. handler parses replies through jsonAnalysis into the shared list that
 * the adapter shows, while page, pageNum and canLoadMore decide whether another bottom load may
 * start.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.ShopAdapter;
import com.alvizo.adt.pojo.OilItem;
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
 * 商户列表
 */
public class ShopActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Current page number as returned by the server in jsonAnalysis; it stays null until a reply
	 * has been parsed, and bottom loading does nothing while it is null.
	 */
	String page;
	/**
	 * Total page count from the last parsed reply; once page equals it, bottom loading stops with
	 * a "no new data" toast.
	 */
	String pageNum;
	@ViewInject(R.id.title_tv) TextView titleTv;
	@ViewInject(R.id.ll_back_abouttuotuo) private LinearLayout back;//返回
	private ArrayList<OilItem> list = new ArrayList<OilItem>();
	private MyTopListView lv;
	String cateId;
	String name;
	String description;
	ShopAdapter adapter;
	View moreView;
	/**
	 * Cleared when a bottom load starts and set again by the 504 or 505 message, so only one
	 * load-more request runs at a time.
	 */
	boolean canLoadMore = true;
	int flagnum = -1;
	/**
	 * Written on every bottom-scroll callback and compared with the adapter count to detect that
	 * the last row is on screen.
	 */
	private int lastVisibleIndex;
	/**
	 * Kept in a field so onDestroy can dismiss it if the activity goes away while it is still
	 * showing.
	 */
	Dialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		//注入注解
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(ShopActivity.this, "加载中...");
		
		titleTv.setText("商户");
		
		lv = (MyTopListView) findViewById(R.id.list_shop);
		lv.setOnItemClickListener(this);
		//下拉刷新
		lv.setOnRefreshListener(new RefreshTop());
		//底部加载更多事件
		lv.setOnAddBottomListener(new OnBottomDataListener());
		//底部布局
		moreView = View.inflate(getApplicationContext(),
				R.layout.newlist_footview, null);
		// The footer is added with no data item, so onItemClick gets null for it and returns
		// early.
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		//获取页面传值
		Intent intent = getIntent();
		cateId = intent.getStringExtra("cateId");
		name = intent.getStringExtra("name");
		description = intent.getStringExtra("description");
		//部分服务类别暂未开放，提示后关闭页面
		if("1".equals(cateId) || "5".equals(cateId) || "7".equals(cateId) || "9".equals(cateId)){
			 alertDialog = new AlertDialog.Builder(ShopActivity.this)         
			.setTitle("提示")  
			.setMessage("敬请期待")  
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int which) {  
			    	finish();  
			    }  
			}).create();             
			alertDialog.show();
		}else{
			try {
				// StringBody can throw UnsupportedEncodingException, which is why all three
				// request methods declare it and each caller catches it.
				getServiceList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void getServiceList() throws UnsupportedEncodingException{
		//获取版本码
		String vercode = GetVercode.getVerCode(getApplicationContext());
		//获取经纬度
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",MODE_PRIVATE);
		// Both coordinates fall back to empty strings when nothing has been stored under these
		// keys, and they are sent that way.
		String x=baiduMap.getString("Longitude", "");
		String y=baiduMap.getString("Latitude", "");
		//url
		String url="https://app.shopservice.example/customer/api/v1/services/category?page=1&pageSize=6";
		params = new RequestParams();
		//添加请求头
		params.addHeader("Authorization", "customerToken "+application.authToken+" "+vercode+" 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		params.setBodyEntity(entity);
		// This variant shows the loading dialog and reports success as 200 and failure as 201 to
		// handler.
		baseThread = new RequestUtils(ShopActivity.this, handler, dialg, 200,
				201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	
	//下拉刷新获取服务列表
	public void freshServiceList()throws UnsupportedEncodingException{
		//获取版本码
		String vercode = GetVercode.getVerCode(getApplicationContext());
		//获取经纬度
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",MODE_PRIVATE);
		String x=baiduMap.getString("Longitude", "");
		String y=baiduMap.getString("Latitude", "");
		//url
		String url="https://app.shopservice.example/customer/api/v1/services/category?page=1&pageSize=6";
		params = new RequestParams();
		//添加请求头
		params.addHeader("Authorization", "customerToken "+application.authToken+" "+vercode+" 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		params.setBodyEntity(entity);
		// Same request as getServiceList but with no loading dialog; results arrive as 502 and 503
		// so handler can finish the pull-to-refresh animation.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(ShopActivity.this,handler,502,503);
		baseThread.doPost(url, params, ioAuthCallBack);
		
	}
	
	//底部加载更多商户列表
	public void moreServiceList(String page)throws UnsupportedEncodingException{
		//获取版本码
		String vercode = GetVercode.getVerCode(getApplicationContext());
		//获取经纬度
		SharedPreferences baiduMap = getSharedPreferences("baiduMap",MODE_PRIVATE);
		String x=baiduMap.getString("Longitude", "");
		String y=baiduMap.getString("Latitude", "");
		//url
		String url="https://app.shopservice.example/customer/api/v1/services/category?page="+page+"&pageSize=6";
		params = new RequestParams();
		//添加请求头
		params.addHeader("Authorization", "customerToken "+application.authToken+" "+vercode+" 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(cateId));
		entity.addPart("x", new StringBody(x));
		entity.addPart("y", new StringBody(y));
		params.setBodyEntity(entity);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(ShopActivity.this,handler,504,505);
		baseThread.doPost(url, params, ioAuthCallBack);
	}
	
	/**
	 * Created on the main thread during construction, so every case below runs on the UI thread
	 * and may touch the views and the list directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 获取服务列表成功
				Bundle data = msg.getData();
				String result = data.getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty error field is taken as success; otherwise the server's message is
					// shown and nothing is added.
					if ("".equals(error)) {
						jsonAnalysis(result);// 解析服务列表
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is rebuilt even after an error or parse failure, so the list always
				// gets an adapter; the bottom loader needs this, since it does nothing while
				// adapter is null.
				adapter = new ShopAdapter(list, ShopActivity.this, description);
				lv.setAdapter(adapter);
				break;
			case 201:// 获取服务列表失败
				Toast.makeText(getApplicationContext(), "获取店家列表失败", Toast.LENGTH_SHORT).show();
				break;
			case 502://下拉刷新成功
				// Clearing before parsing makes a refresh replace the rows instead of appending;
				// an error reply therefore leaves the list empty.
				list.clear();
				Bundle data4 = msg.getData();
				String result4 = data4.getString("result");
				try {
					String error = JsonDealTool.getOnedata(result4, "error");
					if ("".equals(error)) {
						jsonAnalysis(result4);// 解析服务列表
					}else{
						String message = JsonDealTool.getOnedata(result4, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new ShopAdapter(list, ShopActivity.this, description);
				lv.setAdapter(adapter);
				lv.onRefreshComplete();
				break;
			case 503://下拉刷新失败
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "刷新失败！！！", Toast.LENGTH_SHORT).show();
				break;
			case 504://加载更多成功
				Bundle data6 = msg.getData();
				String result6 = data6.getString("result");
				try {
					String error = JsonDealTool.getOnedata(result6, "error");
					if ("".equals(error)) {
						jsonAnalysis(result6);// 解析服务列表
					}else{
						String message = JsonDealTool.getOnedata(result6, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// No null check is needed here, because a bottom load only starts after case 200
				// or 502 has created the adapter.
				adapter.notifyDataSetChanged();
				
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				canLoadMore = true;
				break;
			case 505://加载更多失败
				if (moreView != null) {
					if (moreView.getVisibility() == View.VISIBLE) {
						moreView.setVisibility(View.GONE);
					}
				}
				canLoadMore = true;
				Toast.makeText(getApplicationContext(), "加载失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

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
	
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener {

		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState,
				int visibleItemCount) {
			// For example, firstVisibleItem 0 and visibleItemCount 8 give 6, which matches an
			// adapter holding six merchants, so the next page is requested.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (adapter != null && page != null && lastVisibleIndex == adapter.getCount()) {
					if (canLoadMore) {
						// Both values are the strings read from the reply, for example "3" and "3"
						// when the last page has already been loaded.
						if(page.equals(pageNum)){
							Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT).show();
							moreView.setVisibility(View.GONE);
							return;
						}else{
							moreView.setVisibility(View.VISIBLE);
							
							int fullPages = list.size()/6;
							if (flagnum == fullPages) {
								moreView.setVisibility(View.GONE);
							}

							// 加载下一页数
							String page = (list.size()/6+1)+"";
							try {
								moreServiceList(page);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}
					}
					// Reached after a load has started or while one is already running, but not on
					// the last-page branch, which returns before this line.
					canLoadMore = false;
				}
			}
		}

	}
	
	/**
	 * Appends the parsed merchants to list without clearing it and always overwrites page and
	 * pageNum, even when count is "0".
	 */
	public void jsonAnalysis(String result)throws JSONException{
		//集合总数
		String count = JsonDealTool.getOnedata(result, "count");
		//集合当前页数
		page = JsonDealTool.getOnedata(result, "page");
		// 集合总页数
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		// A count of "0" only shows a toast; the existing rows are kept.
		if("0".equals(count)){
			Toast.makeText(getApplicationContext(), "未找到服务商家", Toast.LENGTH_SHORT).show();
		}else{
			String[] arrStr = null;
			try {
				arrStr = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				// If items cannot be split into an array, the whole items string is parsed as a
				// single merchant.
				arrStr = new String[]{JsonDealTool.getOnedata(result, "items")};
			}
			for (int j = 0; j < arrStr.length; j++) {
				String infoStr = arrStr[j];
				@SuppressWarnings("unchecked")
				OilItem ItemInfo = JsonDealTool.json2Bean(infoStr,OilItem.class);
				list.add(ItemInfo);
			}
		}
	}
	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View v){
		finish();
	}

	@OnItemClick(R.id.list_shop)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OilItem itemInfo = (OilItem) parent.getItemAtPosition(position);
		//底部栏不是商户
		if (itemInfo == null) {
			return;
		}
		Intent intent = new Intent();
		// ShopInformationActivity reads both extras back under these same keys to build its
		// product request.
		intent.putExtra("merchantId", itemInfo.getId());//商户id
		intent.putExtra("categoryId", cateId);//服务id
		intent.setClass(ShopActivity.this, ShopInformationActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity window that owns it.
		if (alertDialog !=null) {
			alertDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics page name here matches the one started in onResume, so each start is
		// paired with an end.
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
