package com.alvizo.adt.pojo;

/**
 * An order in progress (进行中的货单).
 */
public class NewInfo {

	private String id;
	private String cargoId;
	private String releaseType;
	private String status;
	private String contactPhone;
	private String dateCreated;
	private String deliverDate;
	private String unit;
	private String cargoType;
	private String carNumber;
	private String orderNumber;
	private String remarks;
	private String xhPhone;
	private AddressInfo startAddress;
	private AddressInfo destinationAddress;
	private PromulgatorInfo promulgator;

	public String getId() {
		return id;
	}

	public String getCargoId() {
		return cargoId;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public String getStatus() {
		return status;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getDeliverDate() {
		return deliverDate;
	}

	public String getUnit() {
		return unit;
	}

	public String getCargoType() {
		return cargoType;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getXhPhone() {
		return xhPhone;
	}

	public AddressInfo getStartAddress() {
		return startAddress;
	}

	public AddressInfo getDestinationAddress() {
		return destinationAddress;
	}

	public PromulgatorInfo getPromulgator() {
		return promulgator;
	}
}
