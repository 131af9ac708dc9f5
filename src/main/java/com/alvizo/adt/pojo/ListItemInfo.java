/*
 * Holds a product's id, name and sale price; here the price is a plain string, not a PriceInfo.
 */
package com.alvizo.adt.pojo;

/**
 * A product of a merchant.
 */
public class ListItemInfo {

	private String id;
	private String name;
	private String salePrice;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSalePrice() {
		return salePrice;
	}
}
