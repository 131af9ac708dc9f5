/*
 * Uploads the stored position every five minutes while the service runs. onCreate posts a
 * self-rescheduling Runnable, so the first upload happens at once and each run queues the next.
 * onDestroy removes that Runnable and clears the static running flag that AlarmReceiver checks.
 * Each upload reads the token and coordinates from Preference, builds a multipart POST and hands
 * it to RequestUtilsNodial, whose result codes the handler only logs.
 */
package com.alvizo.adt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.UnsupportedEncodingException;

/**
 * 后台服务:定时上传司机当前位置
 */
public class ManagerService extends Service {

	// 服务是否在运行
	public static boolean running = false;
	// 上传间隔(毫秒)
	private static final long INTERVAL = 5 * 60 * 1000;
	private static final int UPLOAD_OK = 0;
	private static final int UPLOAD_NO = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, and
	 * uploadTask runs on that thread as well.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_OK:
				Log.d("tag", "位置上传成功");
				break;
			case UPLOAD_NO:
				Log.d("tag", "位置上传失败");
				break;
			}
		}
	};

	private Runnable uploadTask = new Runnable() {
		@Override
		public void run() {
			uploadLocation();
			// The next run is queued after uploadLocation returns, whether or not anything was
			// sent.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		handler.post(uploadTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		return START_STICKY;
	}

	/**
	 * 上传司机当前位置(已登录且已定位时)
	 */
	public void uploadLocation() {
		String token = Preference.GetPreference(getApplicationContext(), "authToken");
		String x = Preference.GetPreference(getApplicationContext(), "Longitude");
		String y = Preference.GetPreference(getApplicationContext(), "Latitude");
		// Skips the upload when the user is not logged in or BaiduMapService has saved no fix yet;
		// missing keys read as "".
		if ("".equals(token) || "".equals(x) || "".equals(y)) {
			return;
		}
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = UrlConstants.IP + UrlConstants.location;
		RequestParams params = new RequestParams();
		// The header value has the form "customerToken <token> <versionCode> 1".
		params.addHeader("Authorization", "customerToken " + token + " " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("x", new StringBody(x));
			entity.addPart("y", new StringBody(y));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		RequestUtilsNodial thread = new RequestUtilsNodial(getApplicationContext(),
				handler, UPLOAD_OK, UPLOAD_NO);
		thread.doPost(url, params, null);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(uploadTask);
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
