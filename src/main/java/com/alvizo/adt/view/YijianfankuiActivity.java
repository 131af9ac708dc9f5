/*
 * Sends the user's feedback text to the server. submit refuses blank input and calls sendFeedback,
 * which posts the text as one multipart field with the same Authorization header format as the
 * other screens. handler then either thanks the user and closes the screen, or shows the server's
 * message or a generic failure toast.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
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

import org.json.JSONException;

/**
 * 功能:意见反馈
 */
public class YijianfankuiActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.et_yijian)
	EditText yijianEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_yijianfankui);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("意见反馈");
	}

	@OnClick(R.id.btn_yijian_submit)
	public void submit(View v) {
		String content = yijianEt.getText().toString().trim();
		// The text is trimmed first, so input made only of whitespace is refused before any
		// request is made.
		if ("".equals(content)) {
			Toast.makeText(getApplicationContext(), "请输入您的意见", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			sendFeedback(content);
		} catch (UnsupportedEncodingException e) {
			// This is thrown by the StringBody constructor. It is only logged, so the user sees no
			// message and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * 提交意见
	 */
	public void sendFeedback(String content) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = UrlConstants.IP + UrlConstants.feedback;
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " "
				+ vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		// The trimmed content is sent as a single part named content.
		entity.addPart("content", new StringBody(content));
		params.setBodyEntity(entity);
		// 200 brings the response body under result and 201 stands for failure; both are handled
		// in handler below.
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
					// An empty error field means success. The screen closes only here, so after a
					// server error the typed text stays for another attempt.
					if ("".equals(error)) {
						Toast.makeText(getApplicationContext(), "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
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
				Toast.makeText(getApplicationContext(), "提交失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
