/*
 * Shows a two-tab order screen in which two radio buttons act as tabs, each placing a
 * FragmentOrder or a FragmentComplete into the R.id.fragmentorder container. The shared check
 * listener keeps the tabs exclusive through changeRbutton and commits the matching fragment.
 * onStart picks the starting tab from the launching intent's "type" extra and commits the fragment
 * again for whichever button is checked. onResume reports the page to analytics. When the push
 * library returns a click result with a JSON payload, onResume starts the screen that the
 * payload's "type" field selects.
 */
package com.alvizo.adt.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.fragment.FragmentComplete;
import com.alvizo.adt.fragment.FragmentOrder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
	RadioButton orderBtn, completeBtn;

	List<Fragment> list_fragment;

	RadioButton[] rButton;

	/**
	 * Set to this activity in onCreate, so it holds the most recently created instance.
	 */
	public static Context context;

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout ll_back_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this); // 注入view和事件
		initObj();
		context = this;
		// titleTv is filled by ViewUtils.inject, so this line must come after the injection.
		this.titleTv.setText("支付订单");
	}

	/**
	 * Looks up the two tab buttons by id and attaches the shared check listener; onStart reads
	 * these fields, so onCreate must call this first.
	 */
	public void initObj() {
		orderBtn = (RadioButton) findViewById(R.id.order_rbtn);
		completeBtn = (RadioButton) findViewById(R.id.complete_rbtn);

		orderBtn.setOnCheckedChangeListener(radioButtonListener);
		completeBtn.setOnCheckedChangeListener(radioButtonListener);

		rButton = new RadioButton[] { orderBtn, completeBtn };

		list_fragment = new ArrayList<Fragment>();
		list_fragment.add(new FragmentOrder());
		list_fragment.add(new FragmentComplete());
	}

	/**
	 * Unchecks every tab except r, comparing by reference. The resulting unchecked events reach
	 * radioButtonListener but are ignored there, because isChecked is false.
	 */
	public void changeRbutton(RadioButton r) {
		for (int i = 0; i < rButton.length; i++) {
			if (rButton[i] != r) {
				rButton[i].setChecked(false);
			}
		}
	}

	public CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a newly checked button swaps the fragment; unchecking the other tab also fires
			// this listener and falls through.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.order_rbtn:

					changeRbutton(orderBtn);
					// Each switch builds a fresh fragment instance. commitAllowingStateLoss lets
					// the swap go through even after the activity's state has been saved.
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fragmentorder, new FragmentOrder())
							.commitAllowingStateLoss();
					break;
				case R.id.complete_rbtn:
					changeRbutton(completeBtn);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fragmentorder,
									new FragmentComplete())
							.commitAllowingStateLoss();
					break;
				default:
					break;
				}
			}
		}
	};

	protected void onStart() {
		super.onStart();
		String type = getIntent().getStringExtra("type");
		// Type "5" opens the completed tab. If that button was not already checked, setChecked
		// fires radioButtonListener, which also unchecks orderBtn.
		if ("5".equals(type)) {
			completeBtn.setChecked(true);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragmentorder, new FragmentComplete())
					.commitAllowingStateLoss();
		}
		// Commits the fragment for the checked tab on every start, so the container is filled
		// again when the activity returns to the foreground. If neither tab is checked, nothing is
		// committed.
		if(this.orderBtn.isChecked()){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragmentorder, new FragmentOrder()).commitAllowingStateLoss();
		}else if(this.completeBtn.isChecked()){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragmentorder,
					new FragmentComplete()).commitAllowingStateLoss();
		}
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void llBack(View v) {
		this.finish();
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
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// A null click result skips routing entirely.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String value = click.getCustomContent();
			// An empty or missing custom payload leaves the user on this screen.
			if (value == null || value.length() == 0) {

			} else {
				// Routes on the payload's "type". For example, {"type":"3","orderId":"42"} starts
				// JiesuanActivity with orderId "42"; each numbered branch forwards the type as an
				// extra.
				try {
					JSONObject json = new JSONObject(value);
					String customValue = json.getString("type");
					if ("1".equals(customValue)) {// 新货物推送
						String cargoId = json.getString("cargoId");
						Intent intent = new Intent(OrderActivity.this,
								SupplyOrderActivity.class);
						intent.putExtra("cargoId", cargoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else if ("2".equals(customValue)) {// 收到红包
						String customerHongbaoId = json
								.getString("customerHongbaoId");
						Intent intent = new Intent(OrderActivity.this,
								HongbaoInfoActivity.class);
						intent.putExtra("hongbaoId", customerHongbaoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else if ("3".equals(customValue)) {// 已发货
						String orderId = json.getString("orderId");
						Intent intent = new Intent(OrderActivity.this,
								JiesuanActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else if ("4".equals(customValue)) {// 转账
						Intent intent = new Intent(OrderActivity.this,
								BalanceActivity.class);
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else if ("5".equals(customValue)) {// 订单完成
						Intent intent = new Intent(OrderActivity.this,
								OrderActivity.class);
						// Reopens this activity with type "5", which onStart turns into the
						// completed tab.
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else if ("6".equals(customValue)) {// 提现
						Intent intent = new Intent(OrderActivity.this,
								BalanceActivity.class);
						intent.putExtra("type", customValue);
						startActivity(intent);
					} else {
						// Any other type value goes to MainActivity without extras.
						Intent intent = new Intent(OrderActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {

					// A missing key or malformed JSON makes getString throw. The error is only
					// logged, so no screen is started.
					e.printStackTrace();
				}

			}
		}
	}
}
