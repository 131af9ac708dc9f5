/*
 * Shared base for Robolectric tests. The stub server's lifetime is tied to each test method
 * through the @Before and @After hooks. Helpers drive the main looper until asynchronous work
 * completes, and walk through the SMS-code login on LoginActivity.
 */
package com.alvizo.adt;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alvizo.adt.server.StubServer;
import com.alvizo.adt.view.LoginActivity;

/** 测试共用：每个测试一个进程内的服务器替身（stubs.server 指向它），等待回调，登录种子账号 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** 种子数据里已认证的司机和新司机 */
	public static final String DRIVER = "13800000001";
	public static final String NEW_DRIVER = "13900000002";

	protected StubServer server;

	/** 测试里代替系统内容提供者（媒体库、通讯录）的基类：子类只覆盖被用到的调用 */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports a successful start. Every other method returns null or 0
			// until a subclass overrides it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startServer() {
		// Port 0 is passed in, and the actual port is read back from server.port() to build the
		// URL.
		server = StubServer.start(0);
		System.setProperty("stubs.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("stubs.server");
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 处理主线程消息，直到条件成立（最多 10 秒） */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling the main looper runs the queued main-thread tasks, so handler messages posted
			// by request callbacks are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// The deadline is checked only after the condition fails, so a condition that becomes
			// true at the last moment still passes.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** 从登录页用短信验证码登录（不是第一次启动） */
	protected void login(String phone) throws Exception {
		// commit writes synchronously, so the value is in place before LoginActivity is created on
		// the next line.
		context().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		login.findViewById(R.id.bt_code).performClick();
		// The tap on the code button must reach the server before the code can be read back from
		// it, hence the wait.
		waitFor(() -> server.lastSmsCode(phone) != null);
		((EditText) login.findViewById(R.id.et_msg)).setText(server.lastSmsCode(phone));
		login.findViewById(R.id.bt_login).performClick();
		// Login counts as done once LoginActivity starts finishing.
		waitFor(() -> login.isFinishing());
	}
}
