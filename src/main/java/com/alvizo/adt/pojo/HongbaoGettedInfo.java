/*
 * Holds an opened red packet's amount and two times. The history list shows receiveTime, or
 * dateCreated when receiveTime is null or empty.
 */
package com.alvizo.adt.pojo;

/**
 * An opened red packet (历史红包).
 */
public class HongbaoGettedInfo {

	private String money;
	private String dateCreated;
	private String receiveTime;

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
