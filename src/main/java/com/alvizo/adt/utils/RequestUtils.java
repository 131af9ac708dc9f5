/*
 * Wraps xUtils HttpUtils calls so that each POST or GET shows the supplied loading dialog, then
 * hides it and reports the outcome to the caller's Handler. The report is a Message whose what is
 * the success or failure code given to the constructor, and on success it carries the raw response
 * body under the Bundle key "result". Every request from one instance posts the same Message
 * object held in msg. For POST, a 400 outcome, whether it arrives as a failure code or as a
 * success status, also uploads a multipart log report through RequestUtilsNodial. noDialHandler
 * then clears the stored rz* preference entries once that report answers with value "success".
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvizo.adt.service.Preference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {
	Handler handler;
	Context context;
	LoadDialogDao dial;
	/**
	 * Http_OK and Http_NO are the what codes the caller's handler tells apart; they are copied
	 * from the constructor and never changed afterwards.
	 */
	int Http_OK;
	int Http_NO;
	/**
	 * Created once in the constructor and reused by every callback of every request; only its what
	 * and data are overwritten before each send.
	 */
	Message msg;
	// 在此方法初始化参数
	public RequestUtils(Context context, Handler handler, LoadDialogDao dial,
			int OK, int NO) {
		this.context = context;
		this.handler = handler;
		this.dial = dial;
		Http_OK = OK;
		Http_NO = NO;
		msg = new Message();
	}

	/**
	 * Delegates with a RequestConfig of 1000, which the four-argument overload passes to
	 * configCurrentHttpCacheExpiry as a one-second cache lifetime.
	 */
	public void doPost(final String url, RequestParams params,
			final IOAuthCallBack iOAuthCallBack) {
		doPost(url, params, iOAuthCallBack, new RequestConfig(1000));
	}
	/*
	 * url：请求的url地址
	 * params：post参数
	 * iOAuthCallBack：回调接口
	 * requestConfig：缓存时间配置（单位：毫秒）
	 * */
	public void doPost(final String url, RequestParams params,
			final IOAuthCallBack iOAuthCallBack, RequestConfig requestConfig) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(requestConfig.getHttpCacheExpiry());
		// Both the connection and socket timeouts are 1000 * 10 * 6 = 60000 ms, one minute.
		http.configTimeout(1000 * 10 * 6);
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// show() is wrapped so that an exception from the dialog, for instance a
						// null dial, does not stop the request; the other callbacks check dial for
						// null before hide() instead.
						try {
							dial.show();
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException exception, String arg1) {
						exception.printStackTrace();
						System.out.print(exception.getExceptionCode() + ":"
								+ arg1);
						if (dial != null) {
							dial.hide();
						}
						// Failure is reported to the caller before any log upload is attempted, so
						// the handler receives Http_NO whether or not the report below throws.
						msg.what = Http_NO;
						handler.sendMessage(msg);
						// The whole report path sits inside this try, so any exception while
						// reading preferences or building the multipart body is swallowed and
						// never reaches xUtils.
						try {
							// 400 错误时上报错误日志
							if (exception.getExceptionCode() == 400) {
								 
								String cellphoneStr = Preference.GetPreference( context, "phone");
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


								String dateStr = df.format(new Date());

								String phoneType = Build.MANUFACTURER + " " + Build.MODEL;
								String systemVersionStr = Build.VERSION.RELEASE;
								String appVersionStr = CustomUtils.getVersion(context);
								
								// url and params here still refer to the failed request; the local
								// url and params declared further down shadow them only from their
								// own declarations onward.
								String errorMessage="400:----"+url+"-----";
								String rzuserid=Preference.GetPreference(context, "rzuserid");
								String rzname=Preference.GetPreference(context, "rzname");
								String rzcardnumber=Preference.GetPreference(context, "rzcardnumber");
								String rzplateNumber=Preference.GetPreference(context, "rzplateNumber");
								String rzsfzPath=Preference.GetPreference(context, "rzsfzPath");
								String rzyyzPath=Preference.GetPreference(context, "rzyyzPath");
								String rzjszPath=Preference.GetPreference(context, "rzjszPath");
								String rzrczPath=Preference.GetPreference(context, "rzrczPath");
								
								// The eight rz* values are appended only when the original params
								// carry query-string parameters; otherwise errorMessage is just
								// the 400 prefix and the url.
								if (params.getQueryStringParams()!=null) {
									 
									// Each entry is written as key:value followed by the separator
									// -----, giving for example
									// userid:<rzuserid>-----name:<rzname>----- and so on through
									// rzrczPath.
									errorMessage+="userid"+":"+rzuserid+"-----"+"name"+":"+rzname+"-----"+"cardnumber"+":"+rzcardnumber
											+"-----"+"plateNumber"+":"+rzplateNumber+"-----"+"rzsfzPath"+":"+rzsfzPath+"-----"
													+"rzyyzPath"+":"+rzyyzPath+"-----"+"rzjszPath"+":"+rzjszPath+"-----"+"rzrczPath"+":"+rzrczPath+"-----";
									
								}

								// From here on, url and params name the log-report request rather
								// than the failed one.
								String url = "https://app.carrier.example/customer/"
										+ "api/v1/log/customer/logReport";
								RequestParams params = new RequestParams();
								MultipartEntity entity = new MultipartEntity();
								entity.addPart("cellphone", new StringBody(
										cellphoneStr));
								entity.addPart("date", new StringBody(dateStr));
								entity.addPart("phoneType", new StringBody(
										phoneType));
								entity.addPart("systemVersion", new StringBody(
										systemVersionStr));
								entity.addPart("appVersion", new StringBody(
										appVersionStr));
								entity.addPart("errorMessage", new StringBody(
										errorMessage));
								params.setBodyEntity(entity);
								// The report is sent without a dialog, and its outcome arrives at
								// noDialHandler as RESULT_OK or RESULT_FAIL.
								RequestUtilsNodial thread = new RequestUtilsNodial(
										context, noDialHandler, ResultCode.RESULT_OK, ResultCode.RESULT_FAIL);
								thread.doPost(url, params, null);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// 400 错误时上报错误日志
							if (responseInfo.statusCode == 400) {
 
								String cellphoneStr = Preference.GetPreference( context, "phone");
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


								String dateStr = df.format(new Date());

								String phoneType = Build.MANUFACTURER + " " + Build.MODEL;
								String systemVersionStr = Build.VERSION.RELEASE;
								String appVersionStr = CustomUtils.getVersion(context);
								
								String errorMessage="400:----"+url+"-----";
								String rzuserid=Preference.GetPreference(context, "rzuserid");
								String rzname=Preference.GetPreference(context, "rzname");
								String rzcardnumber=Preference.GetPreference(context, "rzcardnumber");
								String rzplateNumber=Preference.GetPreference(context, "rzplateNumber");
								String rzsfzPath=Preference.GetPreference(context, "rzsfzPath");
								String rzyyzPath=Preference.GetPreference(context, "rzyyzPath");
								String rzjszPath=Preference.GetPreference(context, "rzjszPath");
								String rzrczPath=Preference.GetPreference(context, "rzrczPath");
								
								if (params.getQueryStringParams()!=null) {
									 
									errorMessage+="userid"+":"+rzuserid+"-----"+"name"+":"+rzname+"-----"+"cardnumber"+":"+rzcardnumber
											+"-----"+"plateNumber"+":"+rzplateNumber+"-----"+"rzsfzPath"+":"+rzsfzPath+"-----"
													+"rzyyzPath"+":"+rzyyzPath+"-----"+"rzjszPath"+":"+rzjszPath+"-----"+"rzrczPath"+":"+rzrczPath+"-----";
									
								}

								String url = "https://app.carrier.example/customer/"
										+ "api/v1/log/customer/logReport";
								RequestParams params = new RequestParams();
								MultipartEntity entity = new MultipartEntity();
								entity.addPart("cellphone", new StringBody(
										cellphoneStr));
								entity.addPart("date", new StringBody(dateStr));
								entity.addPart("phoneType", new StringBody(
										phoneType));
								entity.addPart("systemVersion", new StringBody(
										systemVersionStr));
								entity.addPart("appVersion", new StringBody(
										appVersionStr));
								entity.addPart("errorMessage", new StringBody(
										errorMessage));
								params.setBodyEntity(entity);
								RequestUtilsNodial thread = new RequestUtilsNodial(
										context, noDialHandler, ResultCode.RESULT_OK, ResultCode.RESULT_FAIL);
								thread.doPost(url, params, null);
							}
						} catch (Exception e) {
						}
						if (dial != null) {
							dial.hide();
						}
						// The body is parsed only so that it can be logged; a non-JSON body just
						// prints the stack trace, and the raw string is still forwarded under
						// "result".
						JSONObject j = null;
						try {
							j = new JSONObject(responseInfo.result);
							Log.d("tag", "result=" + j.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						// The data is attached before what is set and the message is sent, so the
						// handler reads the body together with Http_OK.
						msg.setData(bundle);
						msg.what = Http_OK;
						handler.sendMessage(msg);
					}

				});
	}
	// 错误日志上报成功后清除本地认证信息
	Handler noDialHandler = new Handler() {
		// The enclosing Handler is built with the no-argument constructor while this RequestUtils
		// is being constructed. It is therefore bound to that thread's Looper, and the constructor
		// must run on a thread that has one.
		@Override
		public void handleMessage(Message msg) {
			// Only RESULT_OK is handled; a RESULT_FAIL from the report leaves the stored
			// preferences in place.
			switch (msg.what) {
			case ResultCode.RESULT_OK:
				try {
					// If the body is not a JSON object or has no "value" key, this throws a
					// JSONException that is caught below, and nothing is removed.
					JSONObject result = new JSONObject(msg.getData().getString("result"));
					Object resultValue=result.get("value");
					// The check uses equals against the string, so any other value, such as a
					// boolean true, keeps the entries.
					if ("success".equals(resultValue)) {
						// Removes the same eight rz* keys that the report appended to
						// errorMessage.
						Preference.RemovePreference(context, "rzuserid");
						Preference.RemovePreference(context, "rzname");
						Preference.RemovePreference(context, "rzcardnumber");
						Preference.RemovePreference(context, "rzplateNumber");
						Preference.RemovePreference(context, "rzsfzPath");
						Preference.RemovePreference(context, "rzyyzPath");
						Preference.RemovePreference(context, "rzjszPath");
						Preference.RemovePreference(context, "rzrczPath");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * dial must be non-null for this method, because show and hide are called without the null
	 * checks doPost makes; no 400 report is sent, and the cache expiry is fixed at 1000 ms.
	 */
	public void doGet(final String url, final IOAuthCallBack iOAuthCallBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.configTimeout(1000 * 10 * 6);
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						System.out.print(exception.getExceptionCode() + ":"
								+ arg1);
						exception.printStackTrace();
						dial.hide();
						Log.d("tag", "失败=");
						msg.what = Http_NO;
						handler.sendMessage(msg);
					}

					@Override
					public void onStart() {
						super.onStart();
						dial.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dial.hide();
						JSONObject j = null;
						try {
							j = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						msg.setData(bundle);
						msg.what = Http_OK;
						handler.sendMessage(msg);
					}

				});
	}

	// get方式提交表单数据
	public void doGet(final String url, RequestParams params,
			final IOAuthCallBack iOAuthCallBack, RequestConfig requestConfig) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(requestConfig.getHttpCacheExpiry());
		http.configSoTimeout(1000 * 10 * 6);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						exception.printStackTrace();
						System.out.println(arg1);
						dial.hide();
						Log.d("tag", "失败=");
						msg.what = Http_NO;
						handler.sendMessage(msg);
					}

					@Override
					public void onStart() {
						super.onStart();
						dial.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dial.hide();
						JSONObject j = null;
						try {
							j = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", responseInfo.result);
						msg.setData(bundle);
						msg.what = Http_OK;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * Convenience overload that uses the same 1000 ms cache expiry as the two-argument doPost.
	 */
	public void doGet(String url, RequestParams params,
			IOAuthCallBack iOAuthCallBack) {
		doGet(url, params, iOAuthCallBack, new RequestConfig(1000));
	}

	/**
	 * Callback type accepted as the last parameter of doPost and doGet; the methods shown deliver
	 * their results through handler messages.
	 */
	public static interface IOAuthCallBack {
		public void getIOAuthCallBack(String str);
	}

}
