/*
 * Lets the user pick one of a merchant's service categories before opening that merchant's shop
 * screen. onCreate reads merchantId and posts a category request. Its reply goes through the
 * handler into doJsonAnalysis, which fills merchantList, the name list and the dropdown adapter
 * and preselects the first name. Tapping the spinner row opens a PopupWindow list built on that
 * adapter, and a pick updates the label and merchantService. The confirm click maps the chosen
 * name to a category id and starts ShopInformationActivity with both ids.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.MyspinnerAdapter;
import com.alvizo.adt.pojo.CategoryByMerchantInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectServiceActivity extends BaseActivity{

	@ViewInject(R.id.ll_back_abouttuotuo)LinearLayout back;								//返回键  
	
	@ViewInject(R.id.title_tv)TextView titleTv;
	@ViewInject(R.id.btn_ok_select)private Button sure_btn;									//确定按钮
	@ViewInject(R.id.spinnerid)LinearLayout spinnerid;
	@ViewInject(R.id.spinnerText)private TextView view;
	private ArrayList<String> list;													//保存数据
	private ListView listView;														//listView
	private MyspinnerAdapter adapter;												//数据适配器
	private PopupWindow popupWindow;												//弹出框
	private LinearLayout spinnerlayout;
	private LinearLayout layout;	
	private ImageView imgView;
	private TextView textView; 													//spinner文本
	/**
	 * Taken from the launching intent. It is used in the request URL and passed on as an extra to
	 * the next screen.
	 */
	String merchantId;
	String categoryId;
	int width;
	/**
	 * Name of the chosen service. It is set to the first item when data arrives and replaced by
	 * each dropdown pick.
	 */
	String merchantService;
	int count1;
	/**
	 * Raw count text from the reply; sureBtn checks it to decide whether the merchant has any
	 * service.
	 */
	String count;
	private List<CategoryByMerchantInfo> merchantList = new ArrayList<CategoryByMerchantInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service);
		ViewUtils.inject(SelectServiceActivity.this);
		dialg = new LoadDialogDao(SelectServiceActivity.this, "加载中...");
		titleTv.setText("支付");
		merchantId = this.getIntent().getStringExtra("merchantId");
		try {
			getSelect();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		textView = (TextView) findViewById(R.id.textView2);
		imgView = (ImageView) findViewById(R.id.imageView1);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		spinnerid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The border is applied only when items were loaded, but the popup opens either
				// way.
				if(list!=null&&list.size()>0){
					spinnerlayout.setBackgroundResource(R.drawable.biankuang);
				}
				showWindow(spinnerlayout, textView);
			}
		});
	}
	//返回
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}

	//请求服务
	public void getSelect() throws UnsupportedEncodingException{
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String token = Preference.GetPreference(getApplicationContext(), "authToken");
		String url = "https://app.service.example/customer/api/v1/services/getCategoryByMerchantId/"+merchantId;
		System.out.println("categoryId========"+merchantId);
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+token +" "+vercode+" 1");
		baseThread = new RequestUtils(SelectServiceActivity.this,handler,dialg,200,201);
		baseThread.doPost(url,params, iOAuthCallBack);
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:		
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// For this endpoint an empty error field means success, unlike the "0" check
					// in the password reset screen.
					if("".equals(error)){
						doJsonAnalysis(result);
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取店家服务失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void doJsonAnalysis(String result) throws JSONException{
		
		count = JsonDealTool.getOnedata(result, "count");
		count1 = Integer.valueOf(count);
		JsonDealTool.getOnedata(result, "page");
		String items = "";
		String infoArray[];
		// A count of "0" only shows a toast, leaving list and adapter unset.
		if("0".equals(count)){
			Toast.makeText(getApplicationContext(), "该商家没有服务", Toast.LENGTH_SHORT).show();
		}else{
			try{
				items = JsonDealTool.getOnedata(result, "items");
				infoArray = JsonDealTool.getArray(items);
			}catch(JSONException e){
				// If items is not a JSON array, the whole items value is treated as a single
				// entry.
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}
			for(int j=0;j<infoArray.length;j++){
				String infoStr=infoArray[j];
				CategoryByMerchantInfo categoryByMerchantInfo = JsonDealTool.json2Bean(infoStr, CategoryByMerchantInfo.class);
				merchantList.add(categoryByMerchantInfo);						
				// The name list is rebuilt from all of merchantList on every pass. After the loop
				// it holds one name per parsed entry, in reply order.
				list=new ArrayList<String>();
				for(int i=0;i<merchantList.size();i++){
					list.add(merchantList.get(i).getName());
				}
			}
			// The first name becomes both the shown label and the default merchantService, so
			// confirming without opening the dropdown still picks it.
			if(list.size()>0){
				textView.setText(list.get(0));
				merchantService = list.get(0);
			}
			adapter=new MyspinnerAdapter(SelectServiceActivity.this,list);
		}
	}
	   public void showWindow(View anchor, final TextView txt) {  
		   // A fresh layout and PopupWindow are built on each tap; the adapter from doJsonAnalysis
		   // is reused.
		   layout = (LinearLayout) LayoutInflater.from(SelectServiceActivity.this).inflate(R.layout.mypinner_dropdown,  
		                null);
		   listView = (ListView) layout.findViewById(R.id.listView);
		   listView.setAdapter(adapter);
	      popupWindow = new PopupWindow(anchor);  
	     
	      // Width matches the spinner row so the list lines up under it.
	      popupWindow.setWidth(spinnerlayout.getWidth());  
	      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
	        
	      //点击空白区消失
	      popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	      popupWindow.setOutsideTouchable(true); 
	      popupWindow.setFocusable(true); 
	      popupWindow.setContentView(layout);  
	      popupWindow.showAsDropDown(anchor, 0, 0);  
	      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the row's border whenever the popup closes, whether by a pick or an
				// outside touch.
				spinnerlayout.setBackgroundResource(R.drawable.biankuang);
			}
		});
	        
	      listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){  
	         @Override  
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            txt.setText(list.get(position));  
	            popupWindow.dismiss();  
	            // The next tap builds a new window, so no reference is kept between openings.
	            popupWindow = null;  
	            merchantService = list.get(position);
	         }});         
	   } 
	
	@OnClick(R.id.btn_ok_select)
	public void sureBtn(View v){
		if("".equals(count)||"0".equals(count)){
			Toast.makeText(getApplicationContext(), "该商家没有服务", Toast.LENGTH_SHORT).show();
		}else{
			// Each known service name maps to a fixed category id; for example, the water service
			// gives "7". A name that matches none leaves categoryId as it was, which is null on
			// the first confirm.
			if("加油服务".equals(merchantService)){
				categoryId = "1";
			}else if("加水服务".equals(merchantService)){
				categoryId = "7";
			}else if("加黄油服务".equals(merchantService)){
				categoryId = "5";
			}else if("洗车服务".equals(merchantService)){
				categoryId = "9";
			}
			Intent intent = new Intent();
			intent.setClass(SelectServiceActivity.this,ShopInformationActivity.class);
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("categoryId", categoryId);
			startActivity(intent);
			// Finishing here removes this picker from the back stack behind the shop screen.
			finish();
		
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");   //统计页面  
		MobclickAgent.onPause(this);   
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面  
		MobclickAgent.onResume(this);  	
	}
}
