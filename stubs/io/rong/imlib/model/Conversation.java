// Stand-in for Rong IM Conversation: only the conversation types are used.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		CHATROOM
	}
}
