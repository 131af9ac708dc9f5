/*
 * Collects a recharge amount for the bound bank card. Once the amount is a positive number, it
 * hands the card number, phone and amount to RechargeNextActivity and closes itself.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能:充值，输入金额后进入下一步
 */
public class RechargeActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.tv_recharge_card)
	TextView cardTv;
	@ViewInject(R.id.et_recharge_money)
	EditText moneyEt;

	String cardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		titleTv.setText("充值");
		// 绑定的银行卡（钱包里取到的卡号后四位）
		cardNum = Preference.GetPreference(getApplicationContext(), "cardNum");
		cardTv.setText("充值银行卡：尾号" + cardNum);
	}

	@OnClick(R.id.btn_recharge_next)
	public void next(View v) {
		// The text is trimmed, so input made only of spaces is treated as empty.
		String money = moneyEt.getText().toString().trim();
		if ("".equals(money)) {
			Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Zero and negative values are rejected here, for example 0.00 or -5. Text such as abc
			// or 1.2.3 fails to parse and ends up in the catch.
			if (Double.parseDouble(money) <= 0) {
				Toast.makeText(getApplicationContext(), "充值金额不能为0元", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "请正确输入金额", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("paynum", cardNum);// 银行卡号
		intent.putExtra("payphone", Preference.GetPreference(getApplicationContext(), "phone"));
		// The trimmed text is forwarded as typed, so 10.5 stays the string 10.5; it is parsed only
		// to validate it.
		intent.putExtra("paymoney", money);// 充值金额
		intent.setClass(this, RechargeNextActivity.class);
		startActivity(intent);
		// Finishing here means going back from the next step skips this screen.
		finish();
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
