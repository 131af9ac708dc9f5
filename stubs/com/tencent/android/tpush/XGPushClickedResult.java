// Stand-in for Tencent XG push XGPushClickedResult: the notification click that started an activity, carried in its Intent under EXTRA_KEY.
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The Intent extra (a Serializable) under which a clicked notification's result travels. */
	public static final String EXTRA_KEY = "com.tencent.android.tpush.XGPushClickedResult";

	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	/** The notification's custom content, a JSON text. */
	public String getCustomContent() {
		return customContent;
	}
}
