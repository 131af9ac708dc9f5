/*
 * Static helpers for an Android app: pixel to dp or sp conversion, JPEG encoding of a bitmap, a
 * timestamped photo file name, a hex-string decoder and a POST helper. A request starts at
 * doRequest, which fills in a default handler when the caller has none, builds the full URL from a
 * fixed base plus the request's business path, and adds an Authorization header from getToken. It
 * then wraps any parameters in a multipart body and hands everything to RequestUtils with a
 * LoadDialogDao and the two ResultCode values. The only fields are three static final strings, so
 * calls share no mutable state.
 */
package com.alvizo.adt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alvizo.adt.service.Preference;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @描述 公共帮助类
 */
@SuppressWarnings("unused")
public class CommonUtils {
	
    public static final String DIALOG_COMMON_MESSAGE = "加载中...";
	public static final String REQUEST_ERROR = "请求失败！";
	public static final String AUTHORIZATION_HEADER_CODE = "Authorization";
	/**
	 * 初始化context
	 * 
	 * @param context
	 */
	public static void initContext(Context context) {


	}

	private static void initImageLoader(Context context) {
	}

	private static String getTmpDir() {
		return null;
	}

	/**
	 * 设置缓存
	 */
	private static void enableHttpCache() {
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return true存在 false不存在
	 */
	public static boolean isSDCardExists() {
		return false;
	}

	/**
	 * 弹出信息提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
	}

	public static void ShowToast(Context context) {
	}

	public static void handler400Bug(int httpStatus) {
		
		
	}

	/**
	 * 检查sd读写权限
	 * 
	 * @return
	 */
	public static boolean isExitsSdcard() {
		return false;
	}





	/**
	 * @Title: convertStreamToString
	 * @Description: 把流转成字符串
	 * @param is
	 * @return
	 */
	public static String convertStreamToString(InputStream is) {
		return null;
	}

	/**
	 * @描述 把时间date 转换为字符YYYY/MM/DD/HH/mm/SS
	 * @param date
	 * @return String
	 */
	public static String dateToYMDHMS(Date date) {
		return null;
	}
	public static String dateToYMDHMS(long date) {
		return null;
	}
	public static String dateToYMD(long date) {
		return null;
	}
	/**
	 * @描述 把字符串(YYYY/MM/DD/HH/mm/SS) 转换为时间Date
	 * @param dateStr
	 * @return Date
	 */
	public static Date YMDHMSToDate(String dateStr) {
		return new Date();
	}

	/**
	 * @描述 把时间 转换为HH/mm
	 * @param dateLong
	 * @return Date
	 */
	public static Date dateToHM(long dateLong) {
		return new Date();
	}

	/**
	 * @描述 把字符串(HH/mm) 转换为时间Date
	 * @param dateStr
	 * @return Date
	 */
	public static Date HMToDate(String dateStr) {
		return new Date();
	}

	/**
	 * @描述 把字符串(HH/mm/SS) 转换为时间Date
	 * @param dateStr
	 * @return Date
	 */
	public static Date HMSToDate(String dateStr) {
		return new Date();
	}


	/**
	 * Bitmap转码,设置图片品质
	 * 
	 * @param bitmap
	 * @param quality 图片品质
	 */
	public static byte[] convertBitmap(Bitmap bitmap, int quality) {
		// A null bitmap gives null rather than an empty array; otherwise the bitmap is encoded as
		// JPEG at the given quality, which Bitmap.compress takes in the range 0 to 100.
		byte[] datas = null;
		if(bitmap==null){
			datas = null;
		}else{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG,quality, bs);
			datas = bs.toByteArray();
		}
		return datas;
	}



	/**
	 * 照片名称
	 * 
	 * @return
	 */
	public static String getPhotoFileName() {
		// The millisecond timestamp makes names differ between calls unless two calls fall in the
		// same millisecond.
		return "live0311"+"_"+ System.currentTimeMillis() + ".jpg";

	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the int cast rounds to the nearest value for positive input: with
		// density 2.0, 45 px gives 22.5 + 0.5 = 23 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
		// This uses scaledDensity, which includes the user's font-size setting, so the result
		// differs from px2dip when that setting is not the default.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Reads the input as pairs of hex digits and joins each two pairs in reverse order into one
	 * 16-bit char; for example "3412" splits into "34" and "12", which is parsed as hex "1234" to
	 * give char U+1234. The input length needs to be a multiple of four so that every pair has a
	 * partner.
	 */
	public static String unicode2GBK(String dataStr) {
		final StringBuilder buffer = new StringBuilder();
		List<String> hexBytes = new ArrayList<String>();
		int byteCount = dataStr.length()/2;
		for (int j = 0; j < byteCount; j++) {
			      hexBytes.add(dataStr.substring(j*2, (j+1)*2));
		} 
		  // 每两个字节交换顺序后按十六进制解析为一个字符
		  for(int j=0;j<hexBytes.size();j=j+2){
			  	buffer.append(  (char) Integer.parseInt(hexBytes.get(j+1)+hexBytes.get(j),16));
                  }
				return buffer.toString();
	}
	public static String getToken(Activity activity){

		// The token is read from the "authToken" preference through the application context, then
		// prefixed with "customerToken" and a space to form the header value.
		String authToken = Preference.GetPreference(activity.getApplicationContext(), "authToken");

		return "customerToken" + " " + authToken;
	}
	/**
	 * 发送POST请求
	 * @param requestInfo
	 */
	public static void doRequest(final RequestInfo requestInfo){
		// Without a caller handler, success ends quietly and failure shows the REQUEST_ERROR toast
		// on the request's activity.
		if(requestInfo.getSuccessHandler()==null){
			requestInfo.setSuccessHandler(new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
						case ResultCode.RESULT_OK:
							// 没有调用方的处理器：请求成功即结束，不再把消息发回自己
							break;
						case ResultCode.RESULT_FAIL:
							Toast.makeText(requestInfo.getActivity(), REQUEST_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
		}
		// businessUrl is appended as is, so it needs its own leading slash to form a proper path.
		String url="https://app.service.example/customer/api/v1"+requestInfo.getBusinessUrl();
		Log.i(requestInfo.getLogTag(), "the request url is :" + url);
		RequestParams params = new RequestParams();
		// The header is added to every request, so getActivity must not be null by this point.
		params.addHeader(AUTHORIZATION_HEADER_CODE, CommonUtils.getToken(requestInfo.getActivity()));
		// Null params sends no body; otherwise each map entry becomes one multipart part named by
		// its key.
		if(requestInfo.getParams()!=null){
			MultipartEntity entity = new MultipartEntity();
			Iterator iter = requestInfo.getParams().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				ContentBody value = (ContentBody) entry.getValue();
				entity.addPart((String) key, value);
			}
			params.setBodyEntity(entity);
		}
		// The handler and both ResultCode values go to RequestUtils; the default handler above
		// switches on these same two codes.
		RequestUtils baseThread = new RequestUtils(requestInfo.getActivity(),requestInfo.getSuccessHandler(),
                new LoadDialogDao(requestInfo.getActivity(),
                        DIALOG_COMMON_MESSAGE), ResultCode.RESULT_OK, ResultCode.RESULT_FAIL);
		baseThread.doPost(url, params, null);
	}
	
}
