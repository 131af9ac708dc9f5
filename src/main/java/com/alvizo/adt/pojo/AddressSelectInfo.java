package com.alvizo.adt.pojo;

/**
 * A start address offered by the waybill filter.
 */
public class AddressSelectInfo {

	private AddressInfo.State state;
	private String county;

	public AddressInfo.State getState() {
		return state;
	}

	public String getCounty() {
		return county;
	}
}
