/*
 * Shows the account balance and credit limit and gates top-up and withdrawal on the stored
 * certification status. Each onStart calls getBalance, which posts through RequestUtils with
 * result codes 200 and 201 delivered to handler. On success, handler writes the balance and credit
 * to the views and to preferences, and keeps the balance in a field. tixianClick reads that field,
 * so withdrawal does nothing until a balance has arrived. onResume also routes a tapped push
 * notification to another screen according to the "type" value in its custom content.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity
{

	@ViewInject(R.id.remainmoney)
	private TextView remainmoney;//总余额
	@ViewInject(R.id.chongzhi)
	private RelativeLayout chongzhi;//充值
	@ViewInject(R.id.ll_back_abouttuotuo)
    private LinearLayout ll_back;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.rel_tixian_record)
	RelativeLayout tixianRecord;
	@ViewInject(R.id.tv_limit)
	private TextView limit;
	@ViewInject(R.id.tixian)
	RelativeLayout tixian;//提现
	/**
	 * Set only by the success branch of handler and stays null until the first successful
	 * response; while it is null, tixianClick silently ignores the click.
	 */
	String balance;//总余额
	/**
	 * Kept as a field so onDestroy can dismiss the bank-card prompt if it is still showing.
	 */
	Dialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		ViewUtils.inject(this);
		titleTv.setText("余额详情");
		
	}
	
	@OnClick(R.id.ll_back_abouttuotuo)
	private void backClick(View v){
		finish();
	}
	@OnClick(R.id.rel_tixian_record)
	public void recordClick(View v){
		Intent intent=new Intent();
		intent.setClass(this, GainMoneyRecordActivity.class);
		startActivity(intent);
	}
	 
	@OnClick(R.id.tixian)
	public void tixianClick(View v){
		String certificationStatus = Preference.GetPreference(getApplicationContext(), "certificationStatus");//0:申请实名认证;1:实名认证等待审核;2已实名认证;3实名认证被拒绝
		// Only statuses 0, 1, 2 and 3 are handled; any other stored value matches neither branch,
		// so the click does nothing.
		if("0".equals(certificationStatus)||"1".equals(certificationStatus)||"3".equals(certificationStatus)){
			Toast.makeText(getApplicationContext(), "请在认证通过后再提现", Toast.LENGTH_SHORT).show();
		}else if("2".equals(certificationStatus)){
			String error = Preference.GetPreference(getApplicationContext(), "error");
			if (balance!=null) {
				// Double.parseDouble throws NumberFormatException if the server sent a non-numeric
				// balance. For example, "0.00" parses to 0.0, which fails bal > 0 and shows the
				// insufficient-balance toast.
				Double bal = Double.parseDouble(balance);
				if (bal>0) {
					// A stored "error" of "-1" marks an unbound bank card, so the user gets a
					// dialog whose positive button opens AddBankCard1Activity instead of the
					// withdrawal screen.
					if("-1".equals(error)){
						alertDialog =  new AlertDialog.Builder(this) 
						.setTitle("提示") 
						.setMessage("您还没有绑定银行卡，请先去绑定银行卡再提现") 
						.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							Intent intent=new Intent();
							intent.setClass(getApplicationContext(), AddBankCard1Activity.class);
							startActivity(intent);
						} 
						}) 
						.setNegativeButton("取消", null) 
						.create(); 
						alertDialog.show();
					}else{
						Intent intent=new Intent();
						intent.setClass(this, GainMoneyActivity.class);
						startActivity(intent);
					}
				}else{
					Toast.makeText(getApplicationContext(), "账户余额不足，不能提现", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@OnClick(R.id.chongzhi)
	public void chongzhiClick(View v){
		String certificationStatus = Preference.GetPreference(getApplicationContext(), "certificationStatus");//0:申请实名认证;1:实名认证等待审核;2已实名认证;3实名认证被拒绝
		if("0".equals(certificationStatus)||"1".equals(certificationStatus)||"3".equals(certificationStatus)){
			Toast.makeText(getApplicationContext(), "请在认证通过后再充值", Toast.LENGTH_SHORT).show();
		}else if("2".equals(certificationStatus)){
			String error = Preference.GetPreference(getApplicationContext(), "error");//是否绑定银行卡-1没绑定0绑定
			// This screen is finished after RechargeActivity starts, so coming back requires
			// opening it again, and that refetches the balance.
			Intent intent=new Intent();
			intent.setClass(this, RechargeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	

	/**
	 * Created as a field initializer on the main thread, so its messages, and the view updates
	 * they trigger, run on the UI thread.
	 */
	Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what)
			{
			case 200:

				result=msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result ,"error");
					// An empty "error" value means success; any other value is treated as a
					// failure whose "message" is shown as a toast.
					if("".equals(error)){
						balance = JsonDealTool.getOnedata(result, "balance");
						String credit = JsonDealTool.getOnedata(result, "credit");
						// The balance and credit are also cached in preferences under
						// "remainMoney" and "credit", so the latest values outlive this screen.
						Preference.SetPreference(getApplicationContext(), "remainMoney", balance);
						Preference.SetPreference(getApplicationContext(), "credit", credit);
						remainmoney.setText(balance+"元");
						limit.setText("信用额度:"+credit+"元");
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						// Clears the amount so a failed fetch does not leave the previous balance
						// on screen.
						remainmoney.setText("");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				// Code 201 is the failure code passed to RequestUtils in getBalance; no response
				// body is read here.
				Toast.makeText(getApplicationContext(), "获取余额失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	
	public void getBalance(){
		// The Authorization header is "customerToken", the inherited application's auth token, the
		// version code and a trailing "1", separated by spaces. params, baseThread, dialg and
		// iOAuthCallBack are inherited fields.
		String vercode= GetVercode.getVerCode(getApplicationContext());
		String url="https://app.freight-service.example/customer/api/v1/cargos/customer/getBalance";
		params = new RequestParams();
		params.addHeader("Authorization","customerToken "+application.authToken+" "+vercode+" 1");
		// 200 and 201 are the success and failure message codes that handler switches on.
		baseThread=new RequestUtils(BalanceActivity.this, handler, dialg, 200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}


	

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, not only on creation, so the balance is refreshed after returning
		// from the withdrawal or record screens.
		getBalance();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (alertDialog!=null) {
			alertDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// A non-null result means the activity was opened by tapping a push notification.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click!=null) {
			String customContent = click.getCustomContent();
			if(customContent!=null&&customContent.length()!=0){
				try {
					JSONObject json = new JSONObject(customContent);
					// getString throws JSONException when a key is absent; the catch below then
					// swallows it and nothing is opened.
					String customValue = json.getString("type");
					
					if("1".equals(customValue)){
						String cargoId = json.getString("cargoId");
						Intent intent =new Intent(this,SupplyOrderActivity.class);//叫车详情
						intent.putExtra("cargoId", cargoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("2".equals(customValue)){
						String customerHongbaoId = json.getString("customerHongbaoId");
						Intent intent =new Intent(this,HongbaoInfoActivity.class);//发抢红包详情
						intent.putExtra("hongbaoId", customerHongbaoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("3".equals(customValue)){
						String orderId = json.getString("orderId");
						Intent intent =new Intent(this,JiesuanActivity.class);//运输结算详情
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("4".equals(customValue)){
						// Types 4 and 6 both open a new BalanceActivity on top of this one,
						// carrying only the type.
						Intent intent=new Intent(this,BalanceActivity.class);//余额详情
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("5".equals(customValue)){
						Intent intent=new Intent(this,FreightActivity.class);//优惠券详情
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("6".equals(customValue)){
						Intent intent=new Intent(this,BalanceActivity.class);//充值成功
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else{
						Intent intent = new Intent(this,MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
}
