/*
 * Shows the details of one past cargo order and lets the user open maps, place calls or go to
 * settlement. Almost every value comes from the launching Intent rather than from a request.
 * onCreate injects the views and then calls getParameter. getParameter fills the labels and stores
 * the coordinates, the phone number and the ids in fields, which the map, call and settlement
 * click handlers read later. The two call handlers check the SIM state before offering a confirmed
 * ACTION_CALL. The handler turns a JSON reply into the origin and destination labels.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.utils.BaiduDistance;
import com.alvizo.adt.utils.JsonDealTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class HistoryOrderActivity extends BaseActivity {

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.tv_source)
	TextView tv_source;

	@ViewInject(R.id.tv_desnity)
	TextView tv_desnity;

	@ViewInject(R.id.tv_createdate)
	TextView tv_createdate;

	@ViewInject(R.id.tv_date)
	TextView tv_date;

	@ViewInject(R.id.tv_trucks)
	TextView tv_trucks;

	@ViewInject(R.id.goods_type)
	TextView goods_type;

	@ViewInject(R.id.realName_HO)
	TextView realName_HO;

	@ViewInject(R.id.tel)
	TextView tel;

	@ViewInject(R.id.tv_ddetails)
	TextView tv_ddetails;

	@ViewInject(R.id.tv_sdetails)
	TextView tv_sdetails;

	@ViewInject(R.id.history_price)
	TextView tv_price;

	@ViewInject(R.id.ll_call4)
	LinearLayout ll_call4;

	@ViewInject(R.id.iv_his_line)
	ImageView iv_his_line;

	@ViewInject(R.id.tel1)
	TextView tel1;

	@ViewInject(R.id.iv_line_history)
	ImageView iv_line_history;

	@ViewInject(R.id.tv_desc_his)
	TextView tv_desc_his;
	
    @ViewInject(R.id.iv_map1)
	TextView iv_map1;  
    
    @ViewInject(R.id.iv_map2)
	TextView iv_map2;  
	
	/**
	 * Set in getParameter and read later by the click handlers; each stays null when its extra is
	 * missing from the Intent.
	 */
	String orderId, startx, starty, xhPhone, destinationx, destinationy;
	String cargoId;
    @ViewInject(R.id.iv_call1)
    ImageView iv_call1;
    
   @ViewInject(R.id.bt_jiesuan)
    Button bt_jiesuan;
	/**
	 * Runs on the main thread. A message with what 302 carries a JSON string under the "result"
	 * key, and what 303 means the order detail could not be fetched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 302:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// For this reply an error value of "0" means success; any other value makes
					// the server's "message" appear as a toast.
					if (error.equals("0")) {
						jsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

				break;

			case 303:
				Toast.makeText(getApplicationContext(), "获取历史订单详情失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_order);
		ViewUtils.inject(this); // 注入view和事件
		titleTv.setText("货单详情");

		// Called after ViewUtils.inject, because getParameter writes to the injected view fields,
		// which are null before injection.
		getParameter();
	}

	public void getParameter() {

		Intent intent = getIntent();
		String orderNumber = intent.getStringExtra("orderNumber");
		orderId = intent.getStringExtra("orderId");
		String totalPrice = intent.getStringExtra("price");
		String deliverDate = intent.getStringExtra("deliverDate");
		String dateCreated = intent.getStringExtra("dateCreated");
		String cargoType = intent.getStringExtra("cargoType");
		String carNumber = intent.getStringExtra("carNumber");
		String realName = intent.getStringExtra("realName");
		xhPhone = intent.getStringExtra("xhPhone");
		cargoId = intent.getStringExtra("cargoId");

		String startAddress = intent.getStringExtra("startAddress");
		String destinationAddress = intent.getStringExtra("destinationAddress");
		String status = intent.getStringExtra("status");
		String cellphone = intent.getStringExtra("cellphone");
		startx = intent.getStringExtra("startx");
		starty = intent.getStringExtra("starty");
		destinationx = intent.getStringExtra("destinationx");
		destinationy = intent.getStringExtra("destinationy");
		String remarks = intent.getStringExtra("remarks");
		String type = intent.getStringExtra("type");

		// The device position is read from the "baiduMap" preferences, and each value defaults to
		// "" when it was never stored.
		SharedPreferences sp = getSharedPreferences("baiduMap", Context.MODE_PRIVATE);
		String longitude = sp.getString("Longitude", "");
		String latitude = sp.getString("Latitude", "");

		// If either coordinate is missing, both distances show a fixed 0 instead of being
		// computed.
		if (("").equals(longitude) || ("").equals(latitude)) {
			tv_sdetails.setText("距您0公里");
			tv_ddetails.setText("距您0公里");
		} else {
			Double longitudeDou = Double.parseDouble(longitude);
			Double latitudeDou = Double.parseDouble(latitude);
			// In this branch the four order coordinates from the Intent must be numeric strings,
			// because parseDouble throws on null or on non-numeric text.
			Double startxDou = Double.parseDouble(startx);
			Double startyDou = Double.parseDouble(starty);
			Double destinationxDou = Double.parseDouble(destinationx);
			Double destinationyDou = Double.parseDouble(destinationy);

			// The device longitude and latitude go first, then the target x and y, so x is treated
			// as longitude and y as latitude. The result is printed unformatted, so 12.5 shows as
			// "距您12.5公里".
			String startKm = String.valueOf(BaiduDistance.getDistance(longitudeDou, latitudeDou, startxDou, startyDou));
			String destinationKm = String.valueOf(BaiduDistance.getDistance(longitudeDou, latitudeDou, destinationxDou,
					destinationyDou));

			tv_sdetails.setText("距您" + startKm + "公里");
			tv_ddetails.setText("距您" + destinationKm + "公里");
		}

		// Only an exact empty string hides the remarks separator and text; a null extra takes the
		// visible branch.
		if (("").equals(remarks)) {
			iv_line_history.setVisibility(View.GONE);
			tv_desc_his.setVisibility(View.GONE);
		} else {
			iv_line_history.setVisibility(View.VISIBLE);
			tv_desc_his.setVisibility(View.VISIBLE);
			tv_desc_his.setText("备注:" + remarks);
		}

		tv_source.setText("出发地:" + startAddress);
		tv_desnity.setText("目的地:" + destinationAddress);
		tv_createdate.setText("发布日期:" + dateCreated);
		tv_date.setText("发货日期:" + deliverDate);
		tv_trucks.setText("需要车辆:" + carNumber + "辆");
		// Only cargoType "1" sets a label (coal); any other value leaves the layout's own text in
		// place.
		if ("1".equals(cargoType)) {
			goods_type.setText("货物类型:煤");
		}
		realName_HO.setText("发布者:" + realName);
		// The type decides the phone label: "1" marks a coal-yard publisher, "2" an
		// information-department publisher, and anything else gets the plain label.
		if ("1".equals(type)) {
			tel.setText("发布者(煤场)电话: " + cellphone);
		} else if ("2".equals(type)) {
			tel.setText("发布者(信息部)电话: " + cellphone);
		} else {
			tel.setText("发布者电话：" + cellphone);
		}
		tv_price.setText("运费: " + totalPrice + "元/吨");

		// An empty unloading phone hides both the separator line and the call row, so the tel1
		// click cannot be reached.
		if (("").equals(xhPhone)) {
			iv_his_line.setVisibility(View.GONE);
			ll_call4.setVisibility(View.GONE);
		} else {
			iv_his_line.setVisibility(View.VISIBLE);
			ll_call4.setVisibility(View.VISIBLE);
			tel1.setText("卸货电话: " + xhPhone);
		}

	}

	/**
	 * Reads fields from the nested "wrapperList" object, but only the origin and destination are
	 * written to the views.
	 */
	public void jsonAnalysis(String result) throws JSONException {
		String wrapper = JsonDealTool.getOnedata(result, "wrapperList");
		String start = JsonDealTool.getOnedata(wrapper, "starting");
		String destination = JsonDealTool.getOnedata(wrapper, "destination");
		String price = JsonDealTool.getOnedata(wrapper, "price");
		String deliverDate = JsonDealTool.getOnedata(wrapper, "deliverDate");
		String cargoType = JsonDealTool.getOnedata(wrapper, "cargoType");
		String count = JsonDealTool.getOnedata(wrapper, "count");
		String phone = JsonDealTool.getOnedata(wrapper, "phone");

		tv_source.setText("出发地:" + start);
		tv_desnity.setText("目的地:" + destination);
	}
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}
	
	/**
	 * MapActivity receives the start point as string extras "x" and "y", taken from the fields
	 * stored in getParameter.
	 */
	@OnClick(R.id.iv_map1)
	public void map1(View v){
		Intent intent = new Intent();
		intent.putExtra("x", startx);
		intent.putExtra("y", starty);
		intent.setClass(HistoryOrderActivity.this, MapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Same as map1, but passes the destination coordinates.
	 */
	@OnClick(R.id.iv_map2)
	public void map2(View v){
		Intent intent = new Intent();
		intent.putExtra("x", destinationx);
		intent.putExtra("y", destinationy);
		intent.setClass(HistoryOrderActivity.this, MapActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.tel)
	public void cell(View v){
		// The label holds a prefix and then the number, so the number is taken from the text as
		// shown rather than from the Intent.
		final String callNum=tel.getText().toString();
		// Takes the last 11 characters, which assumes the label ends with an 11-digit number. Text
		// shorter than 11 characters makes substring throw.
		final String phoneNum=callNum.substring(callNum.length()-11, callNum.length());
	    TelephonyManager tm =(TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		 // Only SIM_STATE_READY offers a call. Unknown and locked states show a toast, an absent
		 // SIM shows a dialog with the number, and any other state does nothing.
		 switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态 
	     case TelephonyManager.SIM_STATE_UNKNOWN: 
	     	Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show();
	         break;
	 case 	TelephonyManager.SIM_STATE_ABSENT:
			// With no SIM the number is shown so the user can dial it from another phone; the OK
			// button only closes the dialog.
			Dialog absentDialog = new AlertDialog.Builder(this).
					setTitle("提示").
					setMessage("您当前手机没有SIM卡，请使用其他手机拨打电话，货主电话：" + phoneNum)
					.setPositiveButton("确定", null).create();
		absentDialog.show();
			break;
	 case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		    Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
	     	break;
	 case 	TelephonyManager.SIM_STATE_PIN_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show();
			break; 
	 case 	TelephonyManager.SIM_STATE_PUK_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show();
			break;	
		case TelephonyManager.SIM_STATE_READY:
			Dialog alertDialog = new AlertDialog.Builder(this).
					setTitle("提示").
					setMessage("您将与货主通话")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once instead of opening the dialer, and only after
						// the user presses confirm.
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
								startActivity(intent);
					}

					}).setNegativeButton("取消", null).create(); 
		alertDialog.show(); 
			break;
	 default:       
		    break;    
}   

	}
	
	@OnClick(R.id.tel1)
	public void cell1(View v){
		// Extracted the same way as in cell, from the unloading-phone label.
		final String callNum=tel1.getText().toString();
		// phoneNum is used only in the no-SIM message below; the confirmed call dials the xhPhone
		// field instead.
		final String phoneNum=callNum.substring(callNum.length()-11, callNum.length());
	    TelephonyManager tm =(TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		 switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态 
	     case TelephonyManager.SIM_STATE_UNKNOWN: 
	     	Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show();
	         break;
	 case 	TelephonyManager.SIM_STATE_ABSENT:
			Dialog absentDialog = new AlertDialog.Builder(this).
					setTitle("提示").
					setMessage("您当前手机没有SIM卡，请使用其他手机拨打电话，卸货电话：" + phoneNum)
					.setPositiveButton("确定", null).create();
		absentDialog.show();
			break;
	 case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		    Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
	     	break;
	 case 	TelephonyManager.SIM_STATE_PIN_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show();
			break; 
	 case 	TelephonyManager.SIM_STATE_PUK_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show();
			break;	
		case TelephonyManager.SIM_STATE_READY:
			Dialog alertDialog = new AlertDialog.Builder(this).
					setTitle("提示").
					setMessage("您将拨打卸货通话")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dials the raw xhPhone extra, not the trimmed label text.
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:" + xhPhone));
								startActivity(intent);
					}

					}).setNegativeButton("取消", null).create(); 
		alertDialog.show(); 
			break;
	 default:       
		    break;    
}
		 
	}
	
	/**
	 * Passes cargoId and orderId to settlement exactly as they arrived in the launch Intent.
	 */
	@OnClick(R.id.bt_jiesuan)
	public void jiesuanClick(View v){
		Intent intent = new Intent();
		intent.putExtra("cargoId", cargoId);
		intent.putExtra("orderId", orderId);
		intent.setClass(this, JiesuanActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Closes the analytics page and session and tells the push library the activity stopped;
	 * onResume reopens only the analytics side.
	 */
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
