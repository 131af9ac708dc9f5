package com.alvizo.adt.pojo;

/**
 * A truck type.
 */
public class MotorcycleTypeInfo {

	private String name;

	public String getName() {
		return name;
	}
}
