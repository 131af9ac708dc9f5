/*
 * Shows the settlement details of one order. onCreate reads the order id from the launching Intent
 * and calls getSettlement, which posts an authorized request through RequestUtils. The result
 * comes back to the handler as message code 500 (success) or 501 (failure). On success, a response
 * with an empty "error" field is handed to jsonAnalysis, which fills the text views. onResume and
 * onPause report page analytics, and onResume also routes push-notification clicks to other
 * screens by their "type" value.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OrderSettlementInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiesuanActivity extends BaseActivity {
	
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	@ViewInject(R.id.tv_allorder)//订单号
	TextView allorder;
	@ViewInject(R.id.tv_createdate_jiesuan)//创建日期
	TextView createDate;
	@ViewInject(R.id.tv_dingdanHis)//商家名称
	TextView dingdanHis;
	@ViewInject(R.id.tv_onlinepay)//线上支付
	TextView onlinepay;
	@ViewInject(R.id.tv_pay)//支付金额
	TextView pay;
	@ViewInject(R.id.tv_realpayy)//现金支付
	TextView realPay;
	@ViewInject(R.id.paytuotuo)
	TextView payTuoTuo;
	@ViewInject(R.id.payer2)
	TextView payer2;
	@ViewInject(R.id.payer)
	TextView payer;
	@ViewInject(R.id.jiesuan_line)
	ImageView jiesuanLine;
	String cargoId;//托运单ID
	String orderId;//订单id
	/**
	 * Set from the first settlement's total amount when a total is present, and stays null
	 * otherwise.
	 */
	String payMoney;//支付金额
	
	/**
	 * jsonAnalysis appends one bean per successful response and always reads index 0, so the first
	 * parsed response is the one shown.
	 */
	private List<OrderSettlementInfo> list = new ArrayList<OrderSettlementInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiesuan);
				
		// Must run before any annotated view field is used, since injection is what assigns
		// titleTv and the other views.
		ViewUtils.inject(this);
		titleTv.setText("结算信息");
		
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		cargoId = intent.getStringExtra("cargoId");
		orderId = intent.getStringExtra("orderId");
		
		// URLEncoder.encode with "UTF-8" cannot fail on standard Java, so the catch only prints
		// and the request would simply not be sent.
		try {
			getSettlement();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 根据订单ID获取结算信息
	 * @throws UnsupportedEncodingException
	 */
	public void getSettlement() throws UnsupportedEncodingException{
		
		// Sent as the last space-separated token of the Authorization header.
		int admin = 1;
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String userId = Preference.GetPreference(getApplicationContext(), "id");
		String addr = "https://app.freight.example/customer/api/v1/orders/orderSettlement/"
				+ (orderId == null ? null : URLEncoder.encode(orderId, "UTF-8"));//根据订单ID获得结算信息
		
		params = new RequestParams();
		// The header value is "customerToken", the stored auth token, the version code and 1, each
		// separated by a single space.
		params.addHeader("Authorization","customerToken"+" "+application.authToken+" "+vercode+" "+admin);
		dialg = new LoadDialogDao(this, "加载中...");
		// 500 and 501 are the message codes the handler switches on for success and failure, and
		// the dialog shows while the request runs.
		baseThread = new RequestUtils(
				getApplicationContext(),
				handler,
				dialg,
				500, 501);
		// params, dialg, baseThread and iOAuthCallBack are inherited fields. The only thing sent
		// besides the URL is the header.
		baseThread.doPost(addr, params, iOAuthCallBack);
	}
	
	
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:// 请求成功
				Bundle b = msg.getData();
				
				// The response body arrives under the bundle key "result".
				String result = b.getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty error value counts as success. Anything else is shown to the user
					// as the server's "message" text.
					if("".equals(error)){
						//返回正常，解析数据
						jsonAnalysis(result);
							
						
					}else{
						//返回错误，弹出错误信息
						String message  = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(JiesuanActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 501:// 请求失败
				Toast.makeText(getApplicationContext(), "获取结算信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	

	

	/**
	 * 解析结算信息Json数据并显示
	 * 
	 * @param result
	 * @throws JSONException 
	 */
	public void jsonAnalysis(String result) throws JSONException {
		// Wraps the single response in a one-element array, so the loop runs once and adds exactly
		// one bean.
		String[] strings = { result }; // 将订单信息放到这个里面
		for (int j = 0; j < strings.length; j++) {
			String json = strings[j];
			OrderSettlementInfo bean = JsonDealTool.json2Bean(json, OrderSettlementInfo.class);
			list.add(bean);

		}
		
		// Any exception here, from a missing nested object or an amount that cannot be parsed, is
		// caught and printed, and the views set before it keep their text.
		try {
			if(list.get(0).getTotal() != null ){
				payMoney = list.get(0).getTotal().getAmount();//支付金额
			}
			
			// The two ids decide whether the ordering party and the paying party are the same.
			String promulgator = list.get(0).getPromulgator().getId();
			String paypromulgator = list.get(0).getPayPromulgator().getId();
			
			allorder.setText("订单号:"+list.get(0).getOrderNumber());
			createDate.setText(list.get(0).getDateCreated());
			dingdanHis.setText("商家名称:"+list.get(0).getPromulgator().getCompany());
			
			onlinepay.setText("线上支付:"+list.get(0).getPayTuoTuoMoney()+"元");
			// When the parties are the same, one payer line is shown and the second line and
			// divider are hidden. Otherwise payer2 shows the ordering party and payer shows the
			// party paying on its behalf.
			if(promulgator.equals(paypromulgator)){
				payer2.setVisibility(View.GONE);
				jiesuanLine.setVisibility(View.GONE);
				payer.setText("付款方:"+list.get(0).getPromulgator().getRealName()+"("+list.get(0).getPromulgator().getCompany()+")");
			}else{
				payer2.setVisibility(View.VISIBLE);
				jiesuanLine.setVisibility(View.VISIBLE);
				payer2.setText("付款方:"+list.get(0).getPromulgator().getRealName()+"("+list.get(0).getPromulgator().getCompany()+")");
				payer.setText("代付方:"+list.get(0).getPayPromulgator().getRealName()+"("+list.get(0).getPayPromulgator().getCompany()+")");
			}

			if(list.get(0).getTotal() != null ){
				pay.setText("支付金额:"+list.get(0).getTotal().getAmount()+"元");
				// Cash is the total minus the online part, computed as doubles. For example, a
				// total of "100" and an online amount of "30" display as "现金支付:70.0元".
				realPay.setText("现金支付:"+(Double.valueOf(list.get(0).getTotal().getAmount())-Double.valueOf(list.get(0).getPayTuoTuoMoney()))+"元");
			}else{
				// Without a total, both amount lines show 未知.
				pay.setText("支付金额:"+"未知");
				realPay.setText("现金支付:"+"未知");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@OnClick({R.id.ll_back_abouttuotuo})
	public void back(View v){
		JiesuanActivity.this.finish();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page and session opened by the matching calls in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		
		// Pairs with XGPushManager.onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}




	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
		/*** 信鸽推送开始 begin*/
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) { // 判断是否来自信鸽的打开方式
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// 获取自定义key-value
					String type = obj.getString("type");
					if("1".equals(type)){
						String notificationId = obj.getString("cargoId");
						Intent intent = new Intent(JiesuanActivity.this,SupplyOrderActivity.class);//供应货源
						intent.putExtra("cargoId", notificationId);
						intent.putExtra("type",type);
						startActivity(intent);
					}else if("2".equals(type)){
						String notificationId = obj.getString("customerHongbaoId");
						Intent intent = new Intent(JiesuanActivity.this,HongbaoInfoActivity.class);//红包信息
						intent.putExtra("hongbaoId", notificationId);
						intent.putExtra("type",type);
						startActivity(intent);
					}else if("3".equals(type)){
						String notificationId = obj.getString("orderId");
						// Type 3 opens a new settlement screen for the notified order on top of
						// this one.
						Intent intent = new Intent(JiesuanActivity.this,JiesuanActivity.class);//结算信息
						intent.putExtra("orderId", notificationId);
						intent.putExtra("type",type);
						startActivity(intent);
					}else if("4".equals(type)){
						// Types 4 and 6 both open BalanceActivity and differ only in the type
						// extra.
						Intent intent = new Intent(JiesuanActivity.this,BalanceActivity.class);//钱包 充值 首页
						intent.putExtra("type",type);
						startActivity(intent);
					}else if("5".equals(type)){
						Intent intent = new Intent(JiesuanActivity.this,FreightActivity.class);//货运列表 搜索首页
						intent.putExtra("type",type);
						startActivity(intent);
					}else if("6".equals(type)){
						Intent intent = new Intent(JiesuanActivity.this,BalanceActivity.class);//充值 成功页面
						intent.putExtra("type",type);
						startActivity(intent);
					}else{
						// Any other type opens MainActivity without extras.
						Intent intent = new Intent(JiesuanActivity.this,MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		/*** 信鸽推送结束 end*/
	}
}
