/*
 * Holds a chat room's id and name as strings, with getters only.
 */
package com.alvizo.adt.pojo;

/**
 * A chat room.
 */
public class ChatRoomInfo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
