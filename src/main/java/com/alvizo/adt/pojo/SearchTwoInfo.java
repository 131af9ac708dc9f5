/*
 * Holds a searched route's start and destination names as two strings.
 */
package com.alvizo.adt.pojo;

/**
 * A searched route.
 */
public class SearchTwoInfo {

	private String startName;
	private String destName;

	public String getStartName() {
		return startName;
	}

	public String getDestName() {
		return destName;
	}
}
