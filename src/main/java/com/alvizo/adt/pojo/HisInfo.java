/*
 * Holds one finished order: mostly string fields, plus two AddressInfo objects and the publishing
 * shipper. NewInfo extends it with a cargo id and a release type, so both order lists share these
 * fields.
 */
package com.alvizo.adt.pojo;

/**
 * A completed order (已完成的货单).
 */
public class HisInfo {

	/**
	 * FreightHistoryAdapter appends this id to the delete-order URL when a history row is removed.
	 */
	private String id;
	private String status;
	private String contactPhone;
	private String dateCreated;
	private String deliverDate;
	private String cargoType;
	private String unit;
	private String carNumber;
	private String remarks;
	private String orderNumber;
	private String xhPhone;
	/**
	 * The history and current-order adapters read state, city, county and street from both
	 * addresses without null checks.
	 */
	private AddressInfo startAddress;
	private AddressInfo destinationAddress;
	private PromulgatorInfo promulgator;

	public String getId() {
		return id;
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

	public String getCargoType() {
		return cargoType;
	}

	public String getUnit() {
		return unit;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getOrderNumber() {
		return orderNumber;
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
