// Stand-in for QQ SDK Tencent: there is no QQ app here; it keeps the parameters of the last share, so a test can see them.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	/** The parameters of the last share passed to shareToQQ by any instance. */
	public static Bundle lastShareParams;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
	}

	/** No QQ screen was opened, so there is no result of its to take. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
