/*
 * Lists the customer's unopened red packets and lets the user pick one to open. Each time the
 * screen resumes, getData sends a GET request, and the reply reaches the handler as message 200 or
 * 201. On a 200 reply whose "error" field is empty, doJsonAnalysis rebuilds the list from "items"
 * and binds a new HongbaoAdapter. Any other reply shows the server's "message" as a toast. Tapping
 * a row hands that item's id to HongbaoInfoActivity and closes this screen.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.HongbaoAdapter;
import com.alvizo.adt.pojo.HongbaoGetInfo;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestConfig;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class HongbaoGetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.scrView1) ScrollView sView;
	@ViewInject(R.id.lv_hongbao) ListView lv;
	@ViewInject(R.id.linearlayout1) LinearLayout mLayout;
	@ViewInject(R.id.ll_back_abouttuotuo)	LinearLayout llBack;
	@ViewInject(R.id.title_tv) TextView titleTv;
	
	/**
	 * The list is replaced with a new one on every parse, so repeated loads from onResume never
	 * stack duplicate rows.
	 */
	private ArrayList<HongbaoGetInfo> list = new ArrayList<HongbaoGetInfo>();
	HongbaoAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.activity_hongbao_get);
		ViewUtils.inject(this);
		
		titleTv.setText("红包");
		// The loading dialog must exist before onResume runs getData, because getData passes it to
		// RequestUtils.
		dialg = new LoadDialogDao(this, "加载中...");
	}
	
	/**
	 * 获取红包数据
	 */
	public void getData() {
		//vercode
		String vercode=GetVercode.getVerCode(getApplicationContext());
		//路径
		String url = "https://app.redbag-service.example/customer/api/v1/reward/redBags/notOpen";

		// 参数
		params = new RequestParams();
		// The header value has four space-separated parts: "customerToken", the auth token, the
		// vercode and a literal 1; for example, token "abc" and vercode "7" give "customerToken
		// abc 7 1".
		params.addHeader("Authorization", "customerToken "+application.authToken + " "+vercode + " " + 1);
		
		// 200 and 201 are the message codes that the handler below switches on: a reply arrived,
		// or the network failed.
		baseThread = new RequestUtils(HongbaoGetActivity.this, handler, dialg, 200, 201);
		// Unlike the other red-packet requests, this one also passes RequestConfig(100).
		baseThread.doGet(url, params, iOAuthCallBack, new RequestConfig(100));
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200: // 成功
					Bundle data = msg.getData();
					String result = data.getString("result");
					try {
						// An empty "error" value marks success. Any other value shows the server's
						// "message" instead. A JSONException is only printed, so the visible list
						// stays as it was.
						String error = JsonDealTool.getOnedata(result, "error");
						if("".equals(error)){
							//解析
							doJsonAnalysis(result);
						}else{
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(HongbaoGetActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 201:
					Toast.makeText(HongbaoGetActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 解析
	 * @param result
	 */
	public void doJsonAnalysis(String result) throws JSONException{
		String sumCount = JsonDealTool.getOnedata(result, "count");
		JsonDealTool.getOnedata(result, "page");
		JsonDealTool.getOnedata(result, "pageNum");
		list = new ArrayList<HongbaoGetInfo>();
		// A count of "0" shows a toast but still binds an adapter over the empty new list, which
		// clears rows from an earlier load.
		if("0".equals(sumCount)){
			Toast.makeText(getApplicationContext(), "您没有未领取红包", Toast.LENGTH_SHORT).show();
		}else{
			String[] infoArray;
			try {
				// If getArray rejects the "items" value, the whole value is wrapped as the only
				// element, so a single non-array item still yields one row.
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				// 当list中只有一条数据的时候
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}

			for (int j = 0; j < infoArray.length; j++) {
				String info = infoArray[j];// list中的每一条数据
				
				// 解析红包信息
				HongbaoGetInfo newInfo = JsonDealTool.json2Bean(info, HongbaoGetInfo.class);
				list.add(newInfo);
			}
		}
		// A new adapter is bound on every parse rather than notifying the old one, because the
		// list object itself has been replaced.
		adapter = new HongbaoAdapter(list, this);
		lv.setAdapter(adapter);
	}
	
	@OnItemClick(R.id.lv_hongbao)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the bound adapter, so it is the HongbaoGetInfo at that index in the
		// current list.
		HongbaoGetInfo hongbaoGetInfo = (HongbaoGetInfo) parent.getItemAtPosition(position);
		String hongbaoId = hongbaoGetInfo.getId();
		
		Intent intent = new Intent();
		// No "type" extra is sent, so HongbaoInfoActivity just closes when it is done instead of
		// opening HongbaoActivity.
		intent.putExtra("hongbaoId", hongbaoId);
		intent.setClass(HongbaoGetActivity.this, HongbaoInfoActivity.class);
		startActivity(intent);
		
		// Closing this list means that leaving the detail page does not return here.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Umeng page tracking needs onPageEnd here to pair with the onPageStart in onResume under
	    // the same page name.
	    MobclickAgent.onPageEnd("SplashScreen");//此处为页面的名字
	    MobclickAgent.onPause(this);  //友盟统计
	    XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching here rather than in onCreate reloads the list every time the activity comes
		// back to the foreground.
		getData();
		
		MobclickAgent.onPageStart("SplashScreen");//此处为页面的名字
		MobclickAgent.onResume(this); //友盟统计
	}
}
