package com.alvizo.adt.pojo;

/**
 * A customer who can be met in the chat rooms.
 */
public class AllUserInfo {

	private String id;
	private String cellphone;
	private String realName;

	public String getId() {
		return id;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getRealName() {
		return realName;
	}
}
