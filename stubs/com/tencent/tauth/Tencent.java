// Stand-in for QQ SDK Tencent: there is no QQ app here; it keeps the last share (its Bundle and listener), so a test can see it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public final String appId;
	/** The last share passed to shareToQQ by any instance. */
	public static Bundle lastShareParams;
	public static IUiListener lastShareListener;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
		lastShareListener = listener;
	}

	/** No QQ screen was opened, so there is no result of its to take. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
