/*
 * Pays one service order from the account balance, optionally with a coupon. The order id, sku,
 * category and amount arrive as intent extras. The coupon screen and this screen share the chosen
 * coupon through the preferences quanMoney, shiyongma and quanId: onStart reads them to show the
 * amount due, and pay sends the coupon id with the order. Paying first makes sure a pay password
 * exists, then collects it through startActivityForResult and posts it; handler acts on the
 * server's answer.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.json.JSONException;

/**
 * 功能:支付服务订单（账户余额支付，可使用代金券）
 * 支付密码：没有设置过先去设置（PaySetPwdActivity 返回4001），再输入密码（LoginPwdActivity 返回1001和密码）
 */
public class PaySelectActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.tv_pay_money)
	TextView moneyTv;
	@ViewInject(R.id.tv_pay_quan)
	TextView quanTv;

	String orderId;
	String skuId;
	String categoryId;
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_pay_select);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("选择支付方式");

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		skuId = intent.getStringExtra("skuId");
		categoryId = intent.getStringExtra("categoryId");
		// money must be a numeric string, because onStart passes it to new BigDecimal, which
		// throws NumberFormatException for null or non-numeric text.
		money = intent.getStringExtra("money");

		// 清掉以前选的代金券
		clearQuan();
	}

	@Override
	protected void onStart() {
		// onStart runs after onCreate and again each time this screen becomes visible after
		// QuanActivity closes, so the coupon picked there shows up without any result callback.
		super.onStart();
		// 代金券界面选中后写入 quanMoney、shiyongma、quanId，显示减去代金券后的金额（-1 为免费券）
		String quanMoney = Preference.GetPreference(getApplicationContext(), "quanMoney");
		String shiyongma = Preference.GetPreference(getApplicationContext(), "shiyongma");
		BigDecimal pay = new BigDecimal(money);
		if ("".equals(quanMoney)) {
			quanTv.setText("不使用");
		} else if (new BigDecimal(quanMoney).signum() < 0) {
			quanTv.setText("免费券 使用码" + shiyongma);
			pay = BigDecimal.ZERO;
		} else {
			quanTv.setText("抵扣" + quanMoney + "元 使用码" + shiyongma);
			// A coupon worth more than the order cannot make the total negative. An order of 30
			// with a 50 coupon gives -20, floored to 0; an order of 30.5 with a 10 coupon gives
			// 20.5.
			pay = pay.subtract(new BigDecimal(quanMoney)).max(BigDecimal.ZERO);
		}
		// The paid amount is shown with two decimals, rounding half up, so 20.5 prints as 20.50;
		// the order amount is shown as received.
		moneyTv.setText("订单金额：" + money + "元，实付："
				+ pay.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
	}

	/**
	 * 选择代金券
	 */
	@OnClick(R.id.rel_pay_quan)
	public void quanClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("skuId", skuId);
		intent.putExtra("categoryId", categoryId);
		intent.setClass(this, QuanActivity.class);
		startActivity(intent);
	}

	/**
	 * 确认支付
	 */
	@OnClick(R.id.btn_pay_sure)
	public void payClick(View v) {
		// A missing order id is caught before any password flow starts, because pay sends orderId
		// unchanged.
		if (orderId == null || "".equals(orderId)) {
			Toast.makeText(getApplicationContext(), "订单创建失败，请重新下单", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the exact string true counts as having a pay password; any other stored value leads
		// to setting one first.
		if ("true".equals(Preference.GetPreference(getApplicationContext(), "hasPayPassword"))) {
			inputPwd();
		} else {
			// 先设置支付密码
			Intent intent = new Intent();
			intent.putExtra("sign", "payselect");
			intent.setClass(this, PaySetPwdActivity.class);
			startActivityForResult(intent, 4000);
		}
	}

	/**
	 * 输入支付密码
	 */
	private void inputPwd() {
		Intent intent = new Intent();
		intent.putExtra("sign", "payselect");
		intent.setClass(this, LoginPwdActivity.class);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pair 4000/4001 means a password was just set, so the flow goes straight on to
		// entering it. The pair 1000/1001 returns the entered password in the password extra. Any
		// other combination, such as the user backing out, does nothing.
		if (requestCode == 4000 && resultCode == 4001) {
			inputPwd();
		} else if (requestCode == 1000 && resultCode == 1001 && data != null) {
			try {
				pay(data.getStringExtra("password"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 余额支付
	 */
	public void pay(String password) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = UrlConstants.IP + UrlConstants.payOrder;
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " "
				+ vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		// Each StringBody constructor can throw UnsupportedEncodingException, which pay passes up
		// to onActivityResult to be logged.
		entity.addPart("orderId", new StringBody(orderId));
		entity.addPart("payPassword", new StringBody(password));
		// clearQuan ran in onCreate, so this is empty unless a coupon was picked while this screen
		// was open.
		entity.addPart("couponId", new StringBody(Preference.GetPreference(getApplicationContext(), "quanId")));// 代金券，没有为""
		params.setBodyEntity(entity);
		baseThread = new RequestUtils(this, handler, dialg, 200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("".equals(error)) {
						// The coupon is cleared after a successful payment so it is not offered
						// again for the next order.
						clearQuan();
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(PaySelectActivity.this, PayoffSuccessActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so going back from the success screen
						// does not return here.
						finish();
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void clearQuan() {
		Preference.RemovePreference(getApplicationContext(), "quanMoney");
		Preference.RemovePreference(getApplicationContext(), "shiyongma");
		Preference.RemovePreference(getApplicationContext(), "quanId");
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialg != null) {
			dialg.hide();
		}
	}
}
