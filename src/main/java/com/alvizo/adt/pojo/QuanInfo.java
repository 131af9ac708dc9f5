/*
 * Holds a coupon's id, amount, number, situation and expiry date as strings, and the category the
 * coupon applies to.
 */
package com.alvizo.adt.pojo;

/**
 * A coupon (代金券).
 */
public class QuanInfo {

	private String id;
	private String money;
	private String couponNum;
	private String situation;
	private String expirationDate;
	/**
	 * This nested Category carries only an id, unlike OrderInfo.Category, which also has a name.
	 */
	private Category category;

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public String getSituation() {
		return situation;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * The service category the coupon is for.
	 */
	public static class Category {

		private String id;

		public String getId() {
			return id;
		}
	}
}
