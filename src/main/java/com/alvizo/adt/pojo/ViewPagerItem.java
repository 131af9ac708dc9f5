/*
 * Read-only holder for one carousel entry. It carries the image address, the title and the
 * detail-page address, and offers getters but no setters.
 */
package com.alvizo.adt.pojo;

/**
 * An activity image of the home carousel.
 */
public class ViewPagerItem {

	private String carouselfigureUrl;
	private String title;
	private String activityDetailesUrl;

	public String getCarouselfigureUrl() {
		return carouselfigureUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getActivityDetailesUrl() {
		return activityDetailesUrl;
	}
}
