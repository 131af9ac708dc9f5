// Stand-in for WeChat SDK IWXAPI: there is no WeChat app here; it keeps the last request sent, so a test can see it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {
	/** The last request passed to sendReq by any instance. */
	public static BaseReq lastRequest;

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		return true;
	}
}
