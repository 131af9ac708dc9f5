package com.alvizo.adt.utils;

/**
 * 根据两点经纬度计算距离
 */
public class BaiduDistance {

	// 地球平均半径(公里)
	private static final double EARTH_RADIUS = 6371.0;

	/**
	 * 计算两点间的球面距离(半正矢公式)
	 * 
	 * @param lon1 起点经度
	 * @param lat1 起点纬度
	 * @param lon2 终点经度
	 * @param lat2 终点纬度
	 * @return 距离,单位公里,保留两位小数
	 */
	public static double getDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		double s = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h)));
		return Math.round(s * 100) / 100.0;
	}
}
