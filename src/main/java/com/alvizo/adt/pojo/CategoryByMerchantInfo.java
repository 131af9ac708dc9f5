package com.alvizo.adt.pojo;

/**
 * A service category offered by one merchant.
 */
public class CategoryByMerchantInfo {

	private String name;

	public String getName() {
		return name;
	}
}
