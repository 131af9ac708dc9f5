package com.alvizo.adt.pojo;

/**
 * An amount of money as the server sends it.
 */
public class PriceInfo {

	private String amount;

	public String getAmount() {
		return amount;
	}
}
