/*
 * Shows a freight screen with three tabs as radio buttons, and each tab swaps FragmentOne,
 * FragmentTwo or FragmentThree into the R.id.fragmentlinear container. onCreate binds the views,
 * wires one shared listener to all three buttons, then posts an authenticated request. The
 * request's outcome comes back to handler as message 500 or 501, and a returned count picks the
 * first tab shown. Each onStart reads flags that other screens leave in Preference to decide which
 * fragment to rebuild, and onDestroy removes most of those keys. onResume sends a tapped push
 * notification to another activity, chosen by the notification's "type" field.
 */
package com.alvizo.adt.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.fragment.FragmentOne;
import com.alvizo.adt.fragment.FragmentThree;
import com.alvizo.adt.fragment.FragmentTwo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货运信息界面
 */
public class FreightActivity extends BaseActivity {
	/**
	 * The shared listener and changeRbutton uncheck the other two buttons by hand, so only one of
	 * them stays checked.
	 */
	RadioButton supplyBtn, neworderBtn, hisorderBtn;
	RadioButton[] rButton;
	/**
	 * These are reloaded from Preference on every onStart.
	 */
	String selectFlag,startAddressName,startSearchType,desSearchType,startSearchId,desSearchId;
	List<Fragment> list_fragment;
	
	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout back;
	
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	
	/**
	 * Set in onCreate before getSupplyFreight runs, because that method passes it to the request
	 * thread as its context.
	 */
	public static Context context; 
	
	/**
	 * Receives the request outcome on the main thread, using the message codes 500 and 501 that
	 * getSupplyFreight hands to RequestUtilsNodial.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty "error" field means the request succeeded; any other value shows
					// the server's "message" as a toast.
					if("".equals(error)){
						String count = JsonDealTool.getOnedata(result, "count");    //count=0表示货源，count>0表示最新订单

						// Any count other than exactly "0" opens the new-orders tab. For example,
						// "3" selects neworderBtn and FragmentTwo.
						if(!"0".equals(count)){
							// Checking the button fires radioButtonListener when its state
							// changes, and that listener also commits a FragmentTwo. The explicit
							// replace below runs last, so it decides which instance stays in the
							// container.
							neworderBtn.setChecked(true);
							supplyBtn.setChecked(false);
							hisorderBtn.setChecked(false);
							changeRbutton(neworderBtn);
							// commitAllowingStateLoss is used because this callback can arrive
							// after the activity has saved its state, and a plain commit() would
							// then throw IllegalStateException.
							getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentTwo()).commitAllowingStateLoss();			

						}else if("0".equals(count)){
							supplyBtn.setChecked(true);
							neworderBtn.setChecked(false);
							hisorderBtn.setChecked(false);
							getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentOne()).commitAllowingStateLoss();
						}
					}else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 501:
				// On failure, fall back to the supply tab only if the user has not already picked
				// one of the other tabs.
				if(!neworderBtn.isChecked() && !hisorderBtn.isChecked()){
					supplyBtn.setChecked(true);
				}
				break;
			}
		};
	};


	/**
	 * 单选按钮的状态改变事件 根据三个按钮的状态来切换相应的fragment
	 */
	public CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the checked transition is handled. Unchecking the other buttons calls this
			// listener again with false, and those calls are ignored. Re-checking the clicked
			// button changes nothing, because CompoundButton only notifies on a real state change.
			if (isChecked) { // 开关切换方式
				switch (buttonView.getId()) {
				case R.id.supply_rbtn: 
					supplyBtn.setChecked(true);
					neworderBtn.setChecked(false);
					hisorderBtn.setChecked(false);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentOne()).commitAllowingStateLoss();
					break;
				case R.id.neworder_rbtn:
					supplyBtn.setChecked(false);
					neworderBtn.setChecked(true);
					hisorderBtn.setChecked(false);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentTwo()).commitAllowingStateLoss();
					break;
				case R.id.hisorder_rbtn:
					supplyBtn.setChecked(false);
					neworderBtn.setChecked(false);
					hisorderBtn.setChecked(true);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentThree()).commitAllowingStateLoss();
					break;
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight);
		// Must follow setContentView so the injected views exist. initObj uses titleTv, so it must
		// come after this call.
		ViewUtils.inject(this);
		context = this;
		
		initObj();
		try {
			getSupplyFreight();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the user returns from another screen, so these flags are re-read
		// each time.
		selectFlag = Preference.GetPreference(getApplicationContext(), "selectFlag");//是否从出发地界面返回
		startAddressName =  Preference.GetPreference(getApplicationContext(), "startAddressName");//出发地名称
		String tag = Preference.GetPreference(getApplicationContext(), "tag");//发布成功后的标志
		String orderFinishTag = Preference.GetPreference(getApplicationContext(), "orderFinishTag");//已完成发布再发布的标识符
		String currentTag = Preference.GetPreference(getApplicationContext(),"currentTag");//订单标示，用在点击最新地址后切换到订单界面
		startSearchType = Preference.GetPreference(getApplicationContext(), "startSearchType");//出发地地址类别
		desSearchType = Preference.GetPreference(getApplicationContext(), "desSearchType");//目的地地址类别
		startSearchId = Preference.GetPreference(getApplicationContext(), "startSearchId");//出发地地址name
		desSearchId =  Preference.GetPreference(getApplicationContext(), "desSearchId");//目的地地址name
		
		// When selectFlag is "1", a new fragment instance is built for whichever tab is currently
		// checked.
		if("1".equals(selectFlag)){
			if(supplyBtn.isChecked()){ 
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentOne()).commit();
			}else if(neworderBtn.isChecked()){
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentTwo()).commitAllowingStateLoss();
			}else if(hisorderBtn.isChecked()){
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentThree()).commitAllowingStateLoss();
			}
		}else{
			// The flags are reset to "0" first, so the switch to new orders happens only once per
			// time a flag is set.
			if("1".equals(tag)||"1".equals(currentTag)){
				Preference.SetPreference(getApplicationContext(), "tag", "0");
				Preference.SetPreference(getApplicationContext(), "currentTag", "0");
				neworderBtn.setChecked(true);
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentTwo()).commitAllowingStateLoss();
			}else if(!"1".equals(orderFinishTag) && supplyBtn.isChecked()){
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentOne()).commitAllowingStateLoss();
			}
		}
	}
	
	public void getSupplyFreight() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// Asks for the first page, with six entries per page.
		String url = "https://app.company.example/customer/api/v1/orders/answeringOrder?page=1&pageSize=6";

		params = new RequestParams();
		// The header value is "customerToken", the auth token, the version code and the literal 1,
		// separated by single spaces.
		params.addHeader("Authorization","customerToken " + application.authToken +" "+vercode+" "+1);
		
		// On success the thread posts message 500 to handler; on failure it posts 501.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(context, handler,
				500, 501); // 初始化线程，及handler初始化
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	/**
	 * 初始化组件
	 */
	public void initObj(){
		supplyBtn  = (RadioButton) findViewById(R.id.supply_rbtn);
		neworderBtn  = (RadioButton) findViewById(R.id.neworder_rbtn);
		hisorderBtn  = (RadioButton) findViewById(R.id.hisorder_rbtn);

		supplyBtn.setOnCheckedChangeListener(radioButtonListener);
		neworderBtn.setOnCheckedChangeListener(radioButtonListener);
		hisorderBtn.setOnCheckedChangeListener(radioButtonListener);

		// The button order here matches the fragment order in list_fragment: supply with One, new
		// order with Two, history with Three.
		rButton = new RadioButton[] {supplyBtn,neworderBtn,hisorderBtn };

		list_fragment = new ArrayList<Fragment>();
		list_fragment.add(new FragmentOne());
		list_fragment.add(new FragmentTwo());
		list_fragment.add(new FragmentThree());
		
		titleTv.setText("货运信息");
	}
	
	/**
	 * 取消除传入按钮外其它按钮的选中状态
	 */
	public void changeRbutton(RadioButton button) {
		// Buttons are compared by reference. Each one unchecked fires the listener with false,
		// which it ignores.
		for (int i = 0; i < rButton.length; i++) {
			if (rButton[i] != button) {
				rButton[i].setChecked(false);
			}
		}
	}
	
	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View v){
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This page name must match the onPageStart call in onResume so the analytics library
		// pairs the two calls.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	    XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); 
	    MobclickAgent.onResume(this);
	    //推送跳转到指定的页面
	    XGPushClickedResult click = XGPushManager.onActivityStarted(this);
	    if(click != null){
	    	//获取自定义
	    	 String customContent = click.getCustomContent();
	    	 if(customContent != null && customContent.length() != 0){
	    		try {
					JSONObject json = new JSONObject(customContent);
					// getString throws JSONException if "type" or a key read below is missing. The
					// catch then logs it and nothing is opened.
					String customValue = json.getString("type");
					//1跳转到待接单列表。2跳转到福特币账单。3进入去结算界面。4进入账单管理界面。5进入订单管理界面。6进入钱袋子界面。
					if("1".equals(customValue)){
						String cargoId = json.getString("cargoId");
						Intent intent = new Intent(FreightActivity.this,SupplyOrderActivity.class);
						intent.putExtra("cargoId", cargoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("2".equals(customValue)){
						String customerHongbaoId = json.getString("customerHongbaoId");
						Intent intent = new Intent(FreightActivity.this,HongbaoInfoActivity.class);
						intent.putExtra("hongbaoId", customerHongbaoId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("3".equals(customValue)){
						String orderId = json.getString("orderId");
						Intent intent = new Intent(this,JiesuanActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("4".equals(customValue)){
						Intent intent = new Intent(this,BalanceActivity.class);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("5".equals(customValue)){
						Intent intent = new Intent(this,OrderActivity.class);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}else if("6".equals(customValue)){
						// Types 4 and 6 open the same activity and differ only in the "type" extra
						// they pass.
						Intent intent = new Intent(this,BalanceActivity.class);
						intent.putExtra("type", customValue);
						startActivity(intent);
					}
					else{
						// An unrecognised type opens MainActivity with no extras.
						Intent intent = new Intent(this,MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	 }
	    }
	}

	 @Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the screen's keys so the next visit starts without stale flags. "tag" is not
		// removed here; onStart resets it to "0" when it is used.
		Preference.RemovePreference(getApplicationContext(), "selectFlag");
		Preference.RemovePreference(getApplicationContext(), "startAddressName");
		Preference.RemovePreference(getApplicationContext(), "startSearchType");
		Preference.RemovePreference(getApplicationContext(), "desSearchType");
		Preference.RemovePreference(getApplicationContext(), "startSearchId");
		Preference.RemovePreference(getApplicationContext(), "desSearchId");
		Preference.RemovePreference(getApplicationContext(), "orderFinishTag");
		Preference.RemovePreference(getApplicationContext(), "currentTag");
	}
}
