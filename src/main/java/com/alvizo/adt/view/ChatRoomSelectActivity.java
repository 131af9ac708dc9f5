/*
 * Search screen without a title bar where the user types a county name. The search button starts
 * ChatRoomActivity with that name and closes this screen; the back area just closes it.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能:按区县搜索聊天室
 */
public class ChatRoomSelectActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.et_chatroom_county)
	EditText countyEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_chat_room_select);
		ViewUtils.inject(this);
		titleTv.setText("搜索聊天室");
	}

	/**
	 * 带着区县名称回到聊天室列表
	 */
	@OnClick(R.id.btn_chatroom_search)
	public void search(View v) {
		Intent intent = new Intent();
		// The text is trimmed and sent as the "strCounty" extra, so an empty box sends an empty
		// string.
		intent.putExtra("strCounty", countyEt.getText().toString().trim());
		intent.setClass(this, ChatRoomActivity.class);
		startActivity(intent);
		// Finishing here means pressing back from the chat room list does not return to this
		// screen.
		finish();
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
