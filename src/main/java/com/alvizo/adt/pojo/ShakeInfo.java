package com.alvizo.adt.pojo;

/**
 * One element of a shake answer.
 */
public class ShakeInfo {

	private String value;

	public String getValue() {
		return value;
	}
}
