/*
 * Holds one service order with a nested merchant, total and item. The category sits three levels
 * down and is reached as getSku().getProduct().getCategory(), and any link in that chain can be
 * null. Each nested class keeps a few fields behind getters.
 */
package com.alvizo.adt.pojo;

/**
 * A service order placed with a merchant (支付订单).
 */
public class OrderInfo {

	private String id;
	private String orderNumber;
	private String dateCreated;
	/**
	 * Both the prepay id and the pay type are plain strings; nothing here checks their values.
	 */
	private String prePayId;
	private String payType;
	private Merchant merchant;
	/**
	 * The total is a PriceInfo, so its amount is read through getTotal().getAmount().
	 */
	private PriceInfo total;
	private Sku sku;

	public String getId() {
		return id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getPrePayId() {
		return prePayId;
	}

	public String getPayType() {
		return payType;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public PriceInfo getTotal() {
		return total;
	}

	public Sku getSku() {
		return sku;
	}

	/**
	 * The merchant of the order.
	 */
	public static class Merchant {

		private String name;

		public String getName() {
			return name;
		}
	}

	/**
	 * The item ordered.
	 */
	public static class Sku {

		private String id;
		private String name;
		private Product product;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Product getProduct() {
			return product;
		}
	}

	/**
	 * The product of an item.
	 */
	public static class Product {

		private Category category;

		public Category getCategory() {
			return category;
		}
	}

	/**
	 * The service category of a product.
	 */
	public static class Category {

		private String name;
		/**
		 * The parent category is held as an id string, not as a Category object.
		 */
		private String defaultParentCategoryId;

		public String getName() {
			return name;
		}

		public String getDefaultParentCategoryId() {
			return defaultParentCategoryId;
		}
	}
}
