/*
 * Lets the user pick an origin and a destination from an address list supplied by the server, and
 * saves them as freight filters. onCreate requests the list; handler parses it through
 * doPostAddressJSON and binds it to the ListView. Taps on the two labels and on list rows move
 * through the choose state to fill start and des. sure then writes the filters to preferences and
 * closes the screen.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 功能:按出发地、目的地筛选货源
 * 选好后写入 selectFlag 和筛选条件，货源界面 onStart 时按条件重新加载
 * 地址类别 3：按区县筛选，地址 id 为区县名称
 */
public class SelectTwoActivity extends BaseActivity {

	/** 地址类别:区县 */
	private static final String SEARCH_TYPE_COUNTY = "3";

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.tv_select_start)
	TextView startTv;
	@ViewInject(R.id.tv_select_des)
	TextView desTv;
	@ViewInject(R.id.list_select_address)
	ListView addressList;

	AddressAdapter adapter;
	/**
	 * Items are only appended to this list. The address request is sent once, from onCreate.
	 */
	private ArrayList<AddressSelectInfo> list = new ArrayList<AddressSelectInfo>();

	/** 0:正在选出发地 1:正在选目的地 */
	private int choose = 0;
	/**
	 * Each of these stays null until a row is picked for that side; sure treats null as no filter
	 * for that side.
	 */
	private AddressSelectInfo start;
	private AddressSelectInfo des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_select_two);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("筛选货单");
		getAddressHttp();
	}

	/**
	 * 可筛选的地址
	 */
	public void getAddressHttp() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = UrlConstants.IP + "api/v1/addresses/queryAddress";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken "
				+ application.authToken + " " + vercode + " 1");
		// 602 brings the response body under result; 603 only triggers the failure toast.
		baseThread = new RequestUtils(this, handler, dialg, 602, 603);
		baseThread.doGet(url, params, iOAuthCallBack);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 602:// 地址列表
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("".equals(error)) {
						doPostAddressJSON(result);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try whatever the outcome, so an error reply or a parse
				// failure still binds an adapter over whatever the list holds.
				adapter = new AddressAdapter(list, getApplicationContext());
				addressList.setAdapter(adapter);
				break;
			case 603:
				Toast.makeText(getApplicationContext(), "获取地址失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void doPostAddressJSON(String result) throws JSONException {
		String count = JsonDealTool.getOnedata(result, "count");
		// Only the exact text 0 counts as empty, in which case the list stays empty and the toast
		// explains why.
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "您没有获取到可筛选地址", Toast.LENGTH_SHORT).show();
		} else {
			String[] infoArray;
			try {
				// When items cannot be read as an array, the catch keeps the whole value as a
				// single entry.
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}
			for (int j = 0; j < infoArray.length; j++) {
				list.add(JsonDealTool.json2Bean(infoArray[j], AddressSelectInfo.class));
			}
		}
	}

	@OnClick(R.id.tv_select_start)
	public void chooseStart(View v) {
		choose = 0;
	}

	@OnClick(R.id.tv_select_des)
	public void chooseDes(View v) {
		choose = 1;
	}

	@OnItemClick(R.id.list_select_address)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AddressSelectInfo info = (AddressSelectInfo) parent.getItemAtPosition(position);
		// Picking an origin moves choose to 1, so the next tap fills the destination. While choose
		// is 1, further taps keep replacing the destination until the origin label is tapped
		// again.
		if (choose == 0) {
			start = info;
			startTv.setText("出发地：" + addressName(info));
			choose = 1;
		} else {
			des = info;
			desTv.setText("目的地：" + addressName(info));
		}
	}

	/**
	 * 确定筛选
	 */
	@OnClick(R.id.btn_select_sure)
	public void sure(View v) {
		// At least one side is required. A single side is allowed, and the other side is saved as
		// empty strings.
		if (start == null && des == null) {
			Toast.makeText(getApplicationContext(), "请选择出发地或目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		// Every key is written each time, so an empty string replaces a filter left from an
		// earlier selection. The search id is the county value, and the type is always 3 when that
		// side is set.
		Preference.SetPreference(getApplicationContext(), "startAddressName",
				start == null ? "" : addressName(start));
		Preference.SetPreference(getApplicationContext(), "startSearchType",
				start == null ? "" : SEARCH_TYPE_COUNTY);
		Preference.SetPreference(getApplicationContext(), "startSearchId",
				start == null ? "" : start.getCounty());
		Preference.SetPreference(getApplicationContext(), "desSearchType",
				des == null ? "" : SEARCH_TYPE_COUNTY);
		Preference.SetPreference(getApplicationContext(), "desSearchId",
				des == null ? "" : des.getCounty());
		// This is written last, after all the filter keys, as the flag to reload with these
		// filters.
		Preference.SetPreference(getApplicationContext(), "selectFlag", "1");
		finish();
	}

	private String addressName(AddressSelectInfo info) {
		// A null state adds nothing, so county X with no state gives just X. Otherwise the state
		// name is put directly in front, with no separator.
		String state = info.getState() == null ? "" : info.getState().getName();
		return state + info.getCounty();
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
