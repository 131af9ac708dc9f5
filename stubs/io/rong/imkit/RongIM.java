// Stand-in for Rong IM RongIM: keeps the connection, user cache and the conversation started, so a test can see them; deliver() hands a received message to the listener. The chat screens are not rebuilt.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM INSTANCE = new RongIM();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	/** The token of the last successful connect, else null. */
	public static String connectedToken;

	public final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	public Conversation.ConversationType lastConversationType;
	public String lastTargetId;

	private RongIM() {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/**
	 * There is no token service here: a non-empty token is accepted and, standing for the user,
	 * is passed back as the user id; an empty one is reported as incorrect. Both on the main looper.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					connectedToken = token;
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/** The chat screens that would ask the provider are not rebuilt, so it is not kept. */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
	}

	/** Hands a received message to the registered listener; false when there is none. */
	public static boolean deliver(Message message) {
		RongIMClient.OnReceiveMessageListener l = receiveMessageListener;
		return l != null && l.onReceived(message, 0);
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
	}

	public void startConversation(Context context, Conversation.ConversationType type,
			String targetId, String title) {
		lastConversationType = type;
		lastTargetId = targetId;
	}
}
