package com.alvizo.adt.pojo;

/**
 * An unopened red packet (红包).
 */
public class HongbaoGetInfo {

	private String id;
	private String dateCreated;

	public String getId() {
		return id;
	}

	public String getDateCreated() {
		return dateCreated;
	}
}
