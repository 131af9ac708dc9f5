package com.alvizo.adt.pojo;

/**
 * Address of a cargo, a merchant or a filter entry: province, city, county, street and position.
 */
public class AddressInfo {

	private String companyName;
	private State state;
	private String city;
	private String county;
	private String addressLine1;
	private String longitude;
	private String latitude;

	public String getCompanyName() {
		return companyName;
	}

	public State getState() {
		return state;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Province.
	 */
	public static class State {

		private String name;

		public String getName() {
			return name;
		}
	}
}
