/*
 * Holds a repair item's name, product, two prices and per-kilometre figures. It declares no
 * constructor or setters, so each field stays null unless it is set from outside this class's own
 * code.
 */
package com.alvizo.adt.pojo;

/**
 * A priced repair item of a merchant for the driver's truck type.
 */
public class BreakdownNextInfo {

	private String id;
	private String name;
	private Product product;
	private PriceInfo retailPrice;
	private PriceInfo salePrice;
	/**
	 * Unlike the two PriceInfo prices, the service price is a plain string.
	 */
	private String servicePrice;
	private String freeKM;
	/**
	 * Both kilometre figures are strings, so any arithmetic needs parsing first.
	 */
	private String priceKM;
	private String remark;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Product getProduct() {
		return product;
	}

	public PriceInfo getRetailPrice() {
		return retailPrice;
	}

	public PriceInfo getSalePrice() {
		return salePrice;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public String getFreeKM() {
		return freeKM;
	}

	public String getPriceKM() {
		return priceKM;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * The product the item belongs to.
	 */
	public static class Product {

		private String name;

		public String getName() {
			return name;
		}
	}
}
