/*
 * Holds one withdrawal record's status, creation date and amount, all as strings with getters
 * only.
 */
package com.alvizo.adt.pojo;

/**
 * A withdrawal record (提现记录).
 */
public class GainMoneyRecordInfo {

	private String status;
	private String createDate;
	private String money;

	public String getStatus() {
		return status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMoney() {
		return money;
	}
}
