// Stand-in for Baidu navigation BaiduNaviManager: there is no navigation engine and no key service here, so starting the engine reports start then failure, and the key check reports failure (never success).
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	/** The status reported to the key check listener: not 0, the key was not checked. */
	private static final int AUTH_UNCHECKED = -1;

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, LBSAuthManagerListener authListener) {
		if (listener != null) {
			listener.engineInitStart();
			listener.engineInitFail();
		}
		if (authListener != null) {
			authListener.onAuthResult(AUTH_UNCHECKED, "no key service");
		}
	}
}
