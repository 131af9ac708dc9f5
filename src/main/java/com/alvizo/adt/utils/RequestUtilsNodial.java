/*
 * Performs the same xUtils POST and GET requests as RequestUtils but shows no dialog at all. Each
 * outcome becomes a Message from handler.obtainMessage, with what set to the constructor's success
 * or failure code and, on success, the raw body in a Bundle under "result". RequestUtils uses this
 * class to upload its 400 error reports, with its noDialHandler as the target.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtilsNodial {
	Handler handler;
	Context context;
	/**
	 * Codes passed as what; the constructor takes them in the order success, then failure.
	 */
	int Http_OK;
	int Http_NO;
	/**
	 * The Message last sent; each callback obtains a fresh one, so a second or overlapping request
	 * never re-sends a Message still queued or already recycled.
	 */
	Message msg;

	public RequestUtilsNodial(Context context, Handler handler, int OK, int NO) {
		this.context = context;
		this.handler = handler;
		Http_OK = OK;
		Http_NO = NO;
		// Acts only as a placeholder until the first callback replaces it.
		msg = new Message();
	}

	public void doPost(final String url, RequestParams params,
			final IOAuthCallBack iOAuthCallBack) {
		HttpUtils http = new HttpUtils();
		// Cache expiry is 1000 ms and both timeouts are 60000 ms, matching RequestUtils.doPost's
		// defaults. No 400 report is made here, so a failing report cannot trigger another report.
		http.configCurrentHttpCacheExpiry(1000);
		http.configTimeout(1000 * 10 * 6);
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String arg1) {
						exception.printStackTrace();
						System.out.print(exception.getExceptionCode() + ":"
								+ arg1);
						msg = handler.obtainMessage(Http_NO);
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject j = null;
						try {
							// Parsed only for the log line; a body that is not a JSON object is
							// still forwarded as a string.
							j = new JSONObject(responseInfo.result);
							Log.d("tag", "result=" + j.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						// obtainMessage already sets the target and what, so only the data bundle
						// needs to be attached before sending.
						msg = handler.obtainMessage(Http_OK);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

				});
	}

	// get方式请求（无参数）
	public void doGet(final String url, final IOAuthCallBack iOAuthCallBack) {
		HttpUtils http = new HttpUtils();
		// This is the only request in this class whose cache expiry is 10000 ms, ten times the
		// 1000 ms used by doPost and doGetParams.
		http.configCurrentHttpCacheExpiry(10000);
		http.configTimeout(1000 * 10 * 6);
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						exception.printStackTrace();
						System.out.print(exception.getExceptionCode() + ":"
								+ arg1);
						Log.d("tag", "失败=");
						msg = handler.obtainMessage(Http_NO);
						handler.sendMessage(msg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject j = null;
						try {
							j = new JSONObject(responseInfo.result);
							Log.d("tag", "result=" + j.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						msg = handler.obtainMessage(Http_OK);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

				});
	}

	// get方式提交表单数据
	public void doGetParams(final String url, RequestParams params,
			final IOAuthCallBack iOAuthCallBack) {
		// Same flow as doGet, but sends params with the request; cache expiry is 1000 ms and both
		// timeouts are 60000 ms.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.configTimeout(1000 * 10 * 6);
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						System.out.print(exception.getExceptionCode() + ":"
								+ arg1);
						exception.printStackTrace();
						Log.d("tag", "失败=");
						msg = handler.obtainMessage(Http_NO);
						handler.sendMessage(msg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject j = null;
						try {
							j = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						msg = handler.obtainMessage(Http_OK);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

				});
	}

	public static interface IOAuthCallBack {
		public void getIOAuthCallBack(String str);
	}
}
