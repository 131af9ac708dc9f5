package com.alvizo.adt.pojo;

/**
 * Detail of one cargo, with the driver's take-order status (jdStatus).
 */
public class SpecifiedOrderInfo extends SupplyItem {

	private String jdStatus;

	public String getJdStatus() {
		return jdStatus;
	}
}
