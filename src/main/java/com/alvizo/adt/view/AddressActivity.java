/*
 * Screen listing the addresses the user can filter orders by. onCreate starts a GET whose reply
 * arrives in handler as message 602, and the reply is parsed into list and shown in the ListView.
 * Tapping a row saves the chosen start address name and a selectFlag of "1" to preferences through
 * FreightActivity.context, then closes the screen.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.AddressAdapter;
import com.alvizo.adt.pojo.AddressSelectInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 功能:可筛选的运单
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.list_address)
	ListView addressList;
	AddressAdapter adapter;
	LoadDialogDao dialg;
	/**
	 * Filled only by doPostAddressJSON and never cleared; the adapter is built over it after the
	 * reply.
	 */
	private ArrayList<AddressSelectInfo> list = new ArrayList<AddressSelectInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		ViewUtils.inject(this);
		titleTv.setText("筛选货单");
		dialg = new LoadDialogDao(this, "加载中...");
		try {
			getAddressHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public void getAddressHttp() throws UnsupportedEncodingException {
		String vercode;
		vercode = GetVercode.getVerCode(this.getApplicationContext());
		String url = UrlConstants.IP + "api/v1/addresses/queryAddress";
		params = new RequestParams();
			params.addHeader("Authorization", "customerToken "
			+ application.authToken + " " + vercode + " 1");
		// 602 is the reply code handled below. 603 is passed too, but handler has no case for it,
		// so such a message is ignored.
		RequestUtils thread = new RequestUtils(this, handler,dialg, 602, 603);
		thread.doGet(url, params, iOAuthCallBack);
	}
	/**
	 * A count of "0" only shows a toast. Otherwise items is read as a JSON array; if that parse
	 * throws, the whole items value is treated as one entry. Each entry is turned into an
	 * AddressSelectInfo and appended to list.
	 */
	public void doPostAddressJSON(String result) throws JSONException {
		String count = JsonDealTool.getOnedata(result, "count");
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "您没有获取到可筛选地址", Toast.LENGTH_SHORT).show();
		} else {
			String[] infoArray;
			try {
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(
						result, "items"));
			} catch (JSONException e) {
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}
			for (int j = 0; j < infoArray.length; j++) {
				String infoStr = infoArray[j];
				AddressSelectInfo addressSelectInfo = JsonDealTool
						.json2Bean(infoStr, AddressSelectInfo.class);
				list.add(addressSelectInfo);
			}
		}
	}
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	 Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String result;
				switch (msg.what) {
				case 602:// 地址列表
					result = msg.getData().getString("result");
					System.out.println("hisresult++++++++++" + result);
					try {
						String error = JsonDealTool.getOnedata(result, "error");
						// Here success is an empty error field, not "0" as in the bank card
						// screen.
						if ("".equals(error)) {
							doPostAddressJSON(result);
						} else {
							String message = JsonDealTool.getOnedata(result,
									"message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is built even after an error reply or a parse failure, so the
					// list shows whatever was parsed, possibly nothing.
					adapter = new AddressAdapter(list, getApplicationContext());
					addressList.setAdapter(adapter);
					break;
				}
			}
		};
	@Override
	@OnItemClick(R.id.list_address)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AddressSelectInfo addressSelectInfo = (AddressSelectInfo) parent.getItemAtPosition(position);
		// State name and county are joined with no separator, so "A" + "B" gives "AB".
		String startAddressName = addressSelectInfo.getState().getName()
				+ addressSelectInfo.getCounty();
		// Written through FreightActivity's static context, which must be non-null by the time a
		// row is tapped; selectFlag is set to "1" alongside it.
		Preference.SetPreference(FreightActivity.context, "startAddressName", startAddressName);// 名称
		Preference.SetPreference(FreightActivity.context, "selectFlag", "1");
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog when the screen is destroyed so it is not left on display.
		if(dialg!=null){
			dialg.hide();
		}
	}
}
