/*
 * Holds a nearby merchant's id, name, phone and address, plus its distance and two merchant
 * fields, all kept as strings.
 */
package com.alvizo.adt.pojo;

/**
 * A service merchant near the driver (商户).
 */
public class OilItem {

	private String id;
	private String name;
	private AddressInfo address;
	private String cellphone;
	/**
	 * Distance stays a string, so sorting or comparing by it needs parsing first.
	 */
	private String distance;
	private String merchantRepair;
	private String merchantStart;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public AddressInfo getAddress() {
		return address;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getDistance() {
		return distance;
	}

	public String getMerchantRepair() {
		return merchantRepair;
	}

	public String getMerchantStart() {
		return merchantStart;
	}
}
