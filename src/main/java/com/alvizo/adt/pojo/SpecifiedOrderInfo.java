package com.alvizo.adt.pojo;

/**
 * Detail of one cargo, with the driver's take-order status (jdStatus).
 */
public class SpecifiedOrderInfo {

	private String cargoId;
	private AddressInfo startingAddress;
	private AddressInfo destinationAddress;
	private String deliverDate;
	private String createDate;
	private String unit;
	private String carNumber;
	private String type;
	private String remarks;
	private String jdStatus;

	public String getCargoId() {
		return cargoId;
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

	public String getType() {
		return type;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getJdStatus() {
		return jdStatus;
	}
}
