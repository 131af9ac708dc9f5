/*
 * Holds a shipper's id, real name, company and type as strings. HisInfo, SupplyItem and
 * OrderSettlementInfo all use it.
 */
package com.alvizo.adt.pojo;

/**
 * The shipper who published a cargo.
 */
public class PromulgatorInfo {

	private String id;
	private String realName;
	private String company;
	private String type;

	public String getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public String getCompany() {
		return company;
	}

	public String getType() {
		return type;
	}
}
