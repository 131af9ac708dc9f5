// Stand-in for Tencent XG push XGPushManager: keeps the registered account locally and reports a made-up token; hands back the click result an activity's Intent carries.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
	/** The account last registered, or null after unregisterPush. */
	public static String account;
	/** The device token handed to registration callbacks, made up once per process. */
	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

	public static void registerPush(Context context, String account) {
		XGPushManager.account = account;
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		XGPushManager.account = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(TOKEN, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
		account = null;
	}

	/**
	 * The click result under XGPushClickedResult.EXTRA_KEY in the activity's Intent, else null.
	 * A click is reported once: the extra is removed when it is handed back.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null) {
			return null;
		}
		Object result = intent.getSerializableExtra(XGPushClickedResult.EXTRA_KEY);
		if (!(result instanceof XGPushClickedResult)) {
			return null;
		}
		intent.removeExtra(XGPushClickedResult.EXTRA_KEY);
		return (XGPushClickedResult) result;
	}

	/** The activity has left the foreground; the stand-in has no push service to tell. */
	public static void onActivityStoped(Activity activity) {
	}
}
