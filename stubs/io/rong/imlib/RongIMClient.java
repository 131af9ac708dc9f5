// Stand-in for Rong IM RongIMClient: the callback types of RongIM.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN
	}

	public static abstract class ConnectCallback {
		/** The token is not accepted. */
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many received messages are still to come. */
		boolean onReceived(Message message, int left);
	}
}
