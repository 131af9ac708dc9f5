/*
 * Holds a single mutable cache-expiry number, which is 1000 unless it is set through the
 * constructor or the setter.
 */
package com.alvizo.adt.utils;

/**
 * <p>描述: 参数设置
 */
public class RequestConfig {

	/**
	 * 设置缓存
	 */
	private int httpCacheExpiry=1000;
	
	public RequestConfig() {
	}
	
	public RequestConfig(int httpCacheExpiry) {
		this.httpCacheExpiry = httpCacheExpiry;
	}

	public int getHttpCacheExpiry() {
		return httpCacheExpiry;
	}

	public void setHttpCacheExpiry(int httpCacheExpiry) {
		this.httpCacheExpiry = httpCacheExpiry;
	}
}
