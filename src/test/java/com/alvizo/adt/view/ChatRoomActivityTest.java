/*
 * Drives the chat room list reached from the home screen. It covers paging six rooms at a time,
 * pull-to-refresh, search by county, joining a room through the chat SDK, and storing chat users
 * in the local database. The helpers open the screen and wait for a given room count, read room
 * names from the adapter, and send the scroll and touch events that start paging and refresh.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.pojo.ChatRoomInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.DatabaseHelper;
import com.alvizo.adt.utils.MyTopListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

// 一屏放得下两页聊天室（约 6 寸手机）
@Config(qualifiers = "w360dp-h740dp")
public class ChatRoomActivityTest extends AppTest {

	/** 已认证的司机登录，在首页点聊天室，返回首页发出的 Intent */
	private Intent fromHome() throws Exception {
		login(DRIVER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen fetches the chat token after it opens; the tile is tapped only once the
		// token is stored, because joining a room connects with it.
		waitFor(() -> "rong-token-1".equals(Preference.GetPreference(context(), "rongYunToken")));
		main.findViewById(R.id.ll_water).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** 打开聊天室列表，等第一页回来 */
	private ChatRoomActivity open(Intent intent, int rooms) throws Exception {
		final ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		// The adapter field is read directly and stays null until the first reply, so both parts
		// of the check are needed.
		waitFor(() -> chat.adapter != null && chat.adapter.getCount() == rooms);
		return chat;
	}

	private List<String> names(ChatRoomActivity chat) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < chat.adapter.getCount(); i++) l.add(((ChatRoomInfo) chat.adapter.getItem(i)).getName());
		return l;
	}

	/** 列表排好后，滚动在底部停下 */
	private void scrollEnd(ChatRoomActivity chat) throws Exception {
		waitFor(() -> true);
		MyTopListView lv = (MyTopListView) chat.findViewById(R.id.list_shop_chatroom);
		// Only the idle state is sent, with no faked onScroll, so the list's real layout must
		// already show its end; the screen size set on the class makes that true.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 下拉刷新头并松开 */
	private void pullDown(ChatRoomActivity chat) {
		MyTopListView lv = (MyTopListView) chat.findViewById(R.id.list_shop_chatroom);
		long t = SystemClock.uptimeMillis();
		// A press at y 10 and a move to y 400 within 100 ms drag the header out by 390 px before
		// the release.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void homeTileListsRoomsPagesThemAndStoresChatUsers() throws Exception {
		final ChatRoomActivity chat = open(fromHome(), 6);
		assertEquals("聊天室", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("郑州货运交流群", names(chat).get(0));

		// 聊天用户写进登录页建的 all_user 库
		waitFor(() -> {
			// The database is opened by name on each check, so it sees the rows the screen wrote
			// through its own helper.
			Cursor c = new DatabaseHelper(context(), "all_user").getReadableDatabase()
					.rawQuery("select realName from users where id=?", new String[] { "1" });
			boolean found = c.moveToFirst() && "王建国".equals(c.getString(0));
			c.close();
			return found;
		});

		// 拉到底部加载第二页，再到底部提示没有更多
		scrollEnd(chat);
		// The second page adds three rooms, taking the list from 6 to 9.
		waitFor(() -> chat.adapter.getCount() == 9);
		scrollEnd(chat);
		assertEquals("无新数据", ShadowToast.getTextOfLatestToast());

		// 下拉刷新回到第一页
		pullDown(chat);
		// The refresh drops the second page and leaves the six rooms of the first.
		waitFor(() -> chat.adapter.getCount() == 6);
	}

	@Test
	public void searchIconOpensCountySearchAndListsThatCountyOnly() throws Exception {
		ChatRoomActivity chat = open(fromHome(), 6);
		chat.findViewById(R.id.chatroom_sousuo_image).performClick();
		Intent search = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatRoomSelectActivity.class.getName(), search.getComponent().getClassName());
		// Opening the search also finishes the list screen, so the search result opens a new list.
		assertTrue(chat.isFinishing());

		ChatRoomSelectActivity select = Robolectric.buildActivity(ChatRoomSelectActivity.class, search).setup().get();
		((EditText) select.findViewById(R.id.et_chatroom_county)).setText("新华区");
		select.findViewById(R.id.btn_chatroom_search).performClick();
		Intent back = shadowOf(select).getNextStartedActivity();
		// The county that was entered is passed back in the intent that reopens the list.
		assertEquals("新华区", back.getStringExtra("strCounty"));

		ChatRoomActivity county = open(back, 1);
		assertEquals("平顶山煤运群", names(county).get(0));
	}

	@Test
	public void refreshAndNextPageKeepTheCounty() throws Exception {
		login(DRIVER);
		Intent intent = new Intent(context(), ChatRoomActivity.class).putExtra("strCounty", "金水区");
		final ChatRoomActivity chat = open(intent, 6);
		scrollEnd(chat);
		waitFor(() -> chat.adapter.getCount() == 7);
		// The second page for that county adds one more room, which is found by name.
		assertTrue(names(chat).contains("郑州危化品运输群"));
		pullDown(chat);
		waitFor(() -> chat.adapter.getCount() == 6);
		// After the refresh the list still holds only that county's rooms, so a room from the
		// other county must be absent.
		assertTrue(!names(chat).contains("平顶山煤运群"));
	}

	@Test
	public void joiningARoomConnectsAndOpensItsConversation() throws Exception {
		// The connect token is static and is cleared first, so the check below can pass only
		// because of this join.
		RongIM.connectedToken = null;
		final ChatRoomActivity chat = open(fromHome(), 6);
		MyTopListView lv = (MyTopListView) chat.findViewById(R.id.list_shop_chatroom);
		// The tap uses position 2 and id 0; the joined room is identified by its target id below.
		lv.performItemClick(null, 2, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要加入这个聊天室吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "rong-token-1".equals(RongIM.connectedToken));
		assertEquals(Conversation.ConversationType.CHATROOM, RongIM.getInstance().lastConversationType);
		assertEquals("room-2", RongIM.getInstance().lastTargetId);

		// 收到消息时按本地用户表刷新发言人的名字
		RongIM.getInstance().userInfoCache.clear();
		// The message is delivered again on every check, so the name lookup runs no matter how
		// late the user table is filled.
		waitFor(() -> {
			RongIM.deliver(new Message("1"));
			return RongIM.getInstance().userInfoCache.containsKey("1")
					&& "王建国".equals(RongIM.getInstance().userInfoCache.get("1").getName());
		});
	}

	@Test
	public void scrollingToTheEndAfterAFailedFirstLoadLoadsNothing() throws Exception {
		// 没有登录：服务器对列表回错误
		final ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		// With no login the error reply still sets an empty adapter; waiting for it places the
		// scroll after the failed first load.
		waitFor(() -> chat.adapter != null);
		scrollEnd(chat);
		// Zero rows show that the bottom scroll did not load a second page onto the empty list.
		assertEquals(0, chat.adapter.getCount());
	}
}
