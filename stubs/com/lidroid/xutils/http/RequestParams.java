// Stand-in for xUtils RequestParams: the headers and the multipart body of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private MultipartEntity bodyEntity;

	public RequestParams() {
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** No query parameters are ever added here, so there are none to return. */
	public List<String[]> getQueryStringParams() {
		return null;
	}

	/** Name and value pairs, in the order added. */
	public List<String[]> getHeaders() {
		return headers;
	}

	public MultipartEntity getBodyEntity() {
		return bodyEntity;
	}
}
