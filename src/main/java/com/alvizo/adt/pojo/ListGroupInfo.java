package com.alvizo.adt.pojo;

/**
 * A product group of a merchant; its productDTOs are read as ListItemInfo.
 */
public class ListGroupInfo {

	private String name;

	public String getName() {
		return name;
	}
}
