/*
 * Edits the departure and destination filters and saves them to preferences. On each onStart the
 * screen refreshes the title and view visibility from the two labels; a label showing its fixed
 * prompt text means that filter is unset. The confirm click stores each label, or an empty string
 * for a prompt, and closes the screen.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SelectActivity extends BaseActivity {

	@ViewInject(R.id.tv_chu_select)TextView chu;
	@ViewInject(R.id.tv_mu_select)TextView mu;
	@ViewInject(R.id.title_tv)TextView titleTv;
	@ViewInject(R.id.tv_allchu_select)TextView allchu;
	@ViewInject(R.id.tv_allmu_select)TextView allmu;
	@ViewInject(R.id.btn_queding_select)Button queding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		ViewUtils.inject(SelectActivity.this);
	}
	
	public void initObj(){
		titleTv.setText("筛选");
		// The confirm button is hidden only while both labels still show their prompts.
		if("按出发地筛选".equals(chu.getText().toString())&&"按目的地筛选".equals(mu.getText().toString())){
			queding.setVisibility(View.GONE);
		}else{
			queding.setVisibility(View.VISIBLE);
		}
		// Each "all" option is shown only while its own filter still shows the prompt.
		if("按出发地筛选".equals(chu.getText().toString())){
			allchu.setVisibility(View.VISIBLE);
		}else{
			allchu.setVisibility(View.GONE);
		}
		if("按目的地筛选".equals(mu.getText().toString())){
			allmu.setVisibility(View.VISIBLE);
		}else{
			allmu.setVisibility(View.GONE);
		}
	}
	@OnClick(R.id.btn_queding_select)
	public void btnSelect(View v){
		if("按出发地筛选".equals(chu.getText().toString())){
			// Storing an empty string clears the filter rather than saving the prompt text.
			Preference.SetPreference(getApplicationContext(), "chu", "");
		}else{
			Preference.SetPreference(getApplicationContext(), "chu", chu.getText().toString());
		}
		if("按目的地筛选".equals(mu.getText().toString())){
			Preference.SetPreference(getApplicationContext(), "mu", "");
		}else{
			Preference.SetPreference(getApplicationContext(), "mu", mu.getText().toString());
		}
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Calling initObj here rather than in onCreate refreshes visibility each time the screen
		// returns to the front.
		initObj();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
