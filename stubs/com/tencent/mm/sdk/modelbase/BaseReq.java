// Stand-in for WeChat SDK BaseReq: a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Names this request uniquely. */
	public String transaction;
}
