// Stand-in for WeChat SDK IWXAPI: there is no WeChat app here; it keeps the registered app id and the last request sent, so a test can see them.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {
	public final String appId;
	public String registeredAppId;
	/** The last request passed to sendReq by any instance. */
	public static BaseReq lastRequest;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		return true;
	}
}
