package com.alvizo.adt.pojo;

/**
 * An order in progress (进行中的货单): a completed order's fields, plus its cargo and release type.
 */
public class NewInfo extends HisInfo {

	private String cargoId;
	private String releaseType;

	public String getCargoId() {
		return cargoId;
	}

	public String getReleaseType() {
		return releaseType;
	}
}
