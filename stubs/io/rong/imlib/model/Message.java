// Stand-in for Rong IM Message: a received message; only its sender is read here.
package io.rong.imlib.model;

public class Message {
	private String senderUserId;

	public Message(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}
}
