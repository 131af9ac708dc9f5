/*
 * Holds one cargo offer. FreightSupplyAdapter reads its addresses, delivery date, unit, car number
 * and order quantity to build a row, and SpecifiedOrderInfo extends it with a take-order status.
 */
package com.alvizo.adt.pojo;

/**
 * Cargo on offer (货源).
 */
public class SupplyItem {

	private String cargoId;
	private String releaseType;
	private AddressInfo startingAddress;
	private AddressInfo destinationAddress;
	private String deliverDate;
	private String createDate;
	private String unit;
	private String carNumber;
	/**
	 * Kept as a string; the supply list shows 0 when it, or carNumber, is null or empty.
	 */
	private String orderQuantity;
	private String type;
	private String remarks;
	private PromulgatorInfo promulgator;

	public String getCargoId() {
		return cargoId;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public AddressInfo getStartingAddress() {
		return startingAddress;
	}

	public AddressInfo getDestinationAddress() {
		return destinationAddress;
	}

	public String getDeliverDate() {
		return deliverDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUnit() {
		return unit;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getOrderQuantity() {
		return orderQuantity;
	}

	public String getType() {
		return type;
	}

	public String getRemarks() {
		return remarks;
	}

	public PromulgatorInfo getPromulgator() {
		return promulgator;
	}
}
