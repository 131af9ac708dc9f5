/*
 * Holds a cargo order's settlement: its number, date and total, plus a separate payTuoTuoMoney
 * amount kept as a string.
 */
package com.alvizo.adt.pojo;

/**
 * Settlement of a finished cargo order (结算信息).
 */
public class OrderSettlementInfo {

	private String orderNumber;
	private String dateCreated;
	private PriceInfo total;
	private String payTuoTuoMoney;
	/**
	 * promulgator and payPromulgator are separate references of the same type and are read
	 * independently.
	 */
	private PromulgatorInfo promulgator;
	private PromulgatorInfo payPromulgator;

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public PriceInfo getTotal() {
		return total;
	}

	public String getPayTuoTuoMoney() {
		return payTuoTuoMoney;
	}

	public PromulgatorInfo getPromulgator() {
		return promulgator;
	}

	public PromulgatorInfo getPayPromulgator() {
		return payPromulgator;
	}
}
