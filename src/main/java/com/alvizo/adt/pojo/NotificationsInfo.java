/*
 * Holds a notification's title, message text and creation date as strings, exposed through getters
 * only.
 */
package com.alvizo.adt.pojo;

/**
 * A notification message.
 */
public class NotificationsInfo {

	private String title;
	private String message;
	private String createDate;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCreateDate() {
		return createDate;
	}
}
