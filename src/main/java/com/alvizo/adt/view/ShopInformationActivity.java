/*
 * Shows the products of one merchant in an expandable list, grouped as the server groups them.
 * Each onResume calls getData, which reads merchantId and categoryId from the intent and POSTs the
 * request, so the data is fetched again every time the screen comes back to the front. handler
 * replaces list_group and list_item with fresh lists on every message before it parses.
 * jsonAnalysis then makes one group per item and one child list per group from its productDTOs,
 * and binds a new ShopInformationAdapter to elv.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.ShopInformationAdapter;
import com.alvizo.adt.pojo.ListGroupInfo;
import com.alvizo.adt.pojo.ListItemInfo;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestConfig;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 商户产品信息
 */
public class ShopInformationActivity extends BaseActivity{
	ExpandableListView elv;
	@ViewInject(R.id.ll_back_abouttuotuo) LinearLayout llBack;//返回
	@ViewInject(R.id.title_tv) TextView titleTv;
	List<ListGroupInfo> list_group;
	List<List<ListItemInfo>> list_item;
	/**
	 * Set in getData and passed to the adapter in jsonAnalysis, so it must be read before any
	 * reply is parsed.
	 */
	String categoryId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_information);
		//注入注解
		ViewUtils.inject(this);
		titleTv.setText("产品信息");

		elv = (ExpandableListView) findViewById(R.id.explist);
		dialg = new LoadDialogDao(ShopInformationActivity.this, "加载中...");
		
	}
	
	@SuppressWarnings("deprecation")
	public void getData()throws UnsupportedEncodingException{
		//获取版本码
		String vercode = GetVercode.getVerCode(getApplicationContext());
		//获取页面传值
		Intent intent = getIntent();
		//商户id
		String merchantId = intent.getStringExtra("merchantId");
		//服务id
		categoryId = intent.getStringExtra("categoryId");
		//url
		String url="https://app.shopservice.example/customer/api/v1/cargos/customer/getProduct/"+merchantId+"/"+categoryId;
		
		params = new RequestParams();
		//添加请求头
		params.addHeader("Authorization", "customerToken "+application.authToken+" "+vercode+" 1");
		
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("status", new StringBody("1"));
		params.setBodyEntity(entity);
		
		baseThread = new RequestUtils(ShopInformationActivity.this, handler, dialg, 200,201);
		// Replies arrive as 200 on success and 201 on failure, with the loading dialog shown while
		// the request runs.
		baseThread.doPost(url, params, iOAuthCallBack,new RequestConfig(100));
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The lists are replaced on every message, failures included; an adapter is only bound
			// after a parse, so on an error the adapter already shown keeps its earlier lists.
			list_group = new ArrayList<ListGroupInfo>();
			list_item = new ArrayList<List<ListItemInfo>>();
			switch (msg.what){
				case 200://获取产品列表成功
					Bundle data = msg.getData();
					String result = data.getString("result");
					try {
						String error = JsonDealTool.getOnedata(result, "error");
						if("".equals(error)){
							jsonAnalysis(result);
						}else{
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 201://获取产品信息失败
					Toast.makeText(getApplicationContext(), "获取店家产品信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	//解析
	public void jsonAnalysis(String result)throws JSONException{
		//集合总数
		String count = JsonDealTool.getOnedata(result, "count");
		//集合当前页数
		JsonDealTool.getOnedata(result, "page");
		// 集合总页数
		JsonDealTool.getOnedata(result, "pageNum");
		// A count of "0" still reaches the adapter binding below, which shows an empty list
		// instead of the old one.
		if("0".equals(count)){
			list_group = new ArrayList<ListGroupInfo>();
		}else{
			String[] arrStr = null;
			try {
				arrStr = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				// If items is not an array, it is treated as one group; productDTOs gets the same
				// fallback below.
				arrStr = new String[]{JsonDealTool.getOnedata(result, "items")};
			}
			for (int i = 0; i < arrStr.length; i++) {
				String infoStr = arrStr[i];
				ListGroupInfo groupInfo = JsonDealTool.json2Bean(infoStr, ListGroupInfo.class);
				list_group.add(groupInfo);
				List<ListItemInfo> item = new ArrayList<ListItemInfo>();
				String[] arrStr2 = null;
				try {
					arrStr2 = JsonDealTool.getArray(JsonDealTool.getOnedata(infoStr, "productDTOs"));
				} catch (JSONException e) {
					arrStr2 = new String[]{JsonDealTool.getOnedata(infoStr, "productDTOs")};
				}
				for (int j = 0; j < arrStr2.length; j++) {
					String jsonItemStr = arrStr2[j];
					ListItemInfo ItemInfo = JsonDealTool.json2Bean(jsonItemStr, ListItemInfo.class);
					item.add(ItemInfo);
				}
				// Added in step with list_group, so list_item.get(i) always holds the children of
				// list_group.get(i), which is the pairing the adapter receives.
				list_item.add(item);
			}
		}
		
		ShopInformationAdapter adapter = new ShopInformationAdapter(categoryId,list_group, list_item, ShopInformationActivity.this);
		elv.setAdapter(adapter);
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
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
		//获取服务商家产品
		try {
			// Fetching here rather than in onCreate reloads the products each time the user
			// returns to this screen.
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
