/*
 * Shows the user's notifications. onCreate sets up the screen and calls getData, which sends one
 * authorized GET for page 1 with pageSize 20. The reply reaches handler on the main thread. When
 * the error field is empty, doJsonAnalysis turns the items into NotificationsInfo objects and
 * binds them to the list through MessageAdapter; otherwise the server's message is toasted.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.MessageAdapter;
import com.alvizo.adt.pojo.NotificationsInfo;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 功能:我的通知
 */
public class NotificationsActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.list_notifications)
	ListView lv;

	/**
	 * Items are only ever appended to this list. getData runs once, from onCreate, so the list
	 * holds a single response.
	 */
	private ArrayList<NotificationsInfo> list = new ArrayList<NotificationsInfo>();
	MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_notifications);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("我的通知");

		getData();
	}

	/**
	 * 获取通知列表
	 */
	public void getData() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = UrlConstants.IP + UrlConstants.notifications + "?page=1&pageSize=20";
		params = new RequestParams();
		// The header value is the literal customerToken, the stored login token, the version code
		// and a trailing 1, separated by spaces.
		params.addHeader("Authorization", "customerToken " + application.authToken + " "
				+ vercode + " 1");
		// 200 and 201 are the message codes handler switches on. 200 brings the response body
		// under the key result, and 201 only triggers the failure toast.
		baseThread = new RequestUtils(this, handler, dialg, 200, 201);
		baseThread.doGet(url, params, iOAuthCallBack);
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
					// An empty error field is the success case; any other value means the server
					// refused the request.
					if ("".equals(error)) {
						doJsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取通知失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 解析
	 */
	public void doJsonAnalysis(String result) throws JSONException {
		String count = JsonDealTool.getOnedata(result, "count");
		// count is compared as text, so only the exact string 0 counts as having no notifications.
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "您还没有通知", Toast.LENGTH_SHORT).show();
		} else {
			String[] infoArray;
			try {
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				// 当list中只有一条数据的时候
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}
			for (int j = 0; j < infoArray.length; j++) {
				list.add(JsonDealTool.json2Bean(infoArray[j], NotificationsInfo.class));
			}
		}
		// This runs on both branches, so a zero-count reply still installs an adapter, over the
		// empty list.
		adapter = new MessageAdapter(list, this);
		lv.setAdapter(adapter);
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialg != null) {
			// Hides the loading dialog so it is not left showing for a destroyed activity.
			dialg.hide();
		}
	}
}
