/*
 * Lets the user pick a vehicle type from a string-array resource. Each name is wrapped in a
 * one-key JSON object and converted to MotorcycleTypeInfo, and the list is shown through
 * MotorcycleAdapter. Tapping an item saves its name under "typeName" in Preference and closes the
 * screen. No result intent is set, so the choice reaches other screens only through Preference.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.MotorcycleAdapter;
import com.alvizo.adt.pojo.MotorcycleTypeInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.JsonDealTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:选择车型，选中的名称存到 typeName 后返回
 */
public class MotorcycleTypeActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.list_motorcycle)
	ListView lv;

	/**
	 * Filled once in onCreate, in the same order as the resource array.
	 */
	private ArrayList<MotorcycleTypeInfo> list = new ArrayList<MotorcycleTypeInfo>();
	MotorcycleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_motorcycle_type);
		ViewUtils.inject(this);
		titleTv.setText("选择车型");

		// 车型列表
		String[] types = getResources().getStringArray(R.array.motorcycle_types);
		for (int i = 0; i < types.length; i++) {
			try {
				// Any entry whose JSON step throws JSONException is skipped, so the list can be
				// shorter than the array.
				JSONObject json = new JSONObject();
				json.put("name", types[i]);
				list.add(JsonDealTool.json2Bean(json.toString(), MotorcycleTypeInfo.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new MotorcycleAdapter(list, this);
		lv.setAdapter(adapter);
	}

	@OnItemClick(R.id.list_motorcycle)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through the adapter, and the cast requires it to return
		// MotorcycleTypeInfo objects.
		MotorcycleTypeInfo info = (MotorcycleTypeInfo) parent.getItemAtPosition(position);
		// The write is synchronous, so the value is stored before finish returns the user to the
		// previous screen.
		Preference.SetPreference(getApplicationContext(), "typeName", info.getName());
		finish();
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
