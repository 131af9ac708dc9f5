package com.alvizo.adt.pojo;

/**
 * An opened red packet (历史红包).
 */
public class HongbaoGettedInfo {

	private String id;
	private String money;
	private String dateCreated;
	private String receiveTime;

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
}
