/*
 * Settings screen: it shows the installed version name, opens the password-reset, feedback and
 * about screens, runs a manual update check, and logs the user out. ViewUtils.inject in onCreate
 * binds the annotated view fields and connects the @OnClick handlers, so it must run before any of
 * those fields is read. The update check stores the loading dialog in a field and then registers a
 * listener that hides it when the result arrives. Logout saves the stored phone into the local
 * user table before clearing the session preferences, stopping services and returning to the login
 * screen.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.ManagerService;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.DatabaseHelper;
import com.alvizo.adt.utils.LoadDialogDao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;

public class ShezhiActivity extends BaseActivity{
	/**
	 * Static so that the static getVerCode can read it. onCreate sets it from getPackageName.
	 */
	private static String packageName;
	private String vercode;
	@ViewInject(R.id.title_tv) TextView titleTv;
	@ViewInject(R.id.rl_changepwd) RelativeLayout rlChangepwd;
	@ViewInject(R.id.rl_yijianfankui) RelativeLayout rlYijianfankui;
	@ViewInject(R.id.rl_jianchagengxin) RelativeLayout rlJianchagengxin;
	@ViewInject(R.id.rl_guanyutuotuo) RelativeLayout rlGuanyutuotuo;
	@ViewInject(R.id.btn_tuichu) Button btnTuichu;
	@ViewInject(R.id.ll_back_abouttuotuo) LinearLayout llBack;
	@ViewInject(R.id.tv_update) TextView tv_update;
	Context context;
	Message m = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shezhi);
		ViewUtils.inject(this);
		titleTv.setText("设置");
		// Application context, used later by the logout handler to unregister push and stop
		// services, so those calls use a context that outlives this activity once finish runs.
		context = getApplicationContext();
		
		packageName = getPackageName();
		// Must follow the packageName assignment above, because getVerCode looks up that static
		// field. A failed lookup leaves the label with an empty version after the prefix.
		vercode = getVerCode(this);
		tv_update.setText("当前版本号"+vercode);
	}
	
	/**
	 * Reads the static packageName, so onCreate must assign it before this is called. If the
	 * package is not found, an empty string is returned instead of throwing.
	 */
	public static String getVerCode(Context context) {
		   String verCode = "";
		   try {
			// Flags value 0 asks for no extra package details. Only versionName is read, so a
			// package whose versionName is "1.2.0" yields "1.2.0".
			verCode =context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		   return verCode;
	}
	
	@OnClick(R.id.ll_back_abouttuotuo) 
	public void setLlBack(View v) {
		finish();
	}
	
	@OnClick(R.id.rl_changepwd) 
	public void changePwd(View v) {
		Intent i = new Intent(this,ResetPassWordActivity.class);
		startActivity(i);
	}
	
	@OnClick(R.id.rl_yijianfankui) 
	public void setRlYijianfankui(View v) {
		Intent i = new Intent(this,YijianfankuiActivity.class);
		startActivity(i);
	}
	
	LoadDialogDao dialg;
	@OnClick(R.id.rl_jianchagengxin) 
	public void setRlJianchagengxin(View v) {
		// Restores the default update settings before checkVersion applies its own, so options set
		// by an earlier check do not carry over.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setSlotId("54357");
		UmengUpdateAgent.forceUpdate(getApplicationContext());
		// Stored in a field because the listener registered in checkVersion hides it. It is
		// assigned before checkVersion runs, so the listener never sees it unset.
		dialg = new LoadDialogDao(this, "请等待...");
		dialg.show();
		checkVersion();
	}
	
	private void checkVersion() {
		// With Wi-Fi only, a check made without Wi-Fi reports status 2 to the listener. The
		// automatic popup is turned off so the listener decides what to show, and for status 0 it
		// opens the update dialog itself.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Registered before update(this), so the result of this check reaches this listener.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		        switch (updateStatus) {
				case 0: // has update
					dialg.hide();
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
					break;
				case 1: // has no update
					dialg.hide();
					Toast.makeText(getApplicationContext(), "当前已是最新版", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					dialg.hide();
					Toast.makeText(getApplicationContext(), "当前没有连接wifi", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					dialg.hide();
					Toast.makeText(getApplicationContext(), "连接超时，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				default:	
					break;
			}
		
		}
		});
		// Starts the asynchronous query. The result arrives later in onUpdateReturned, which hides
		// the loading dialog for statuses 0 to 3.
		UmengUpdateAgent.update(this);
	   }
	
	@OnClick(R.id.rl_guanyutuotuo) 
	public void setRlGuanyutuotuo(View v) {
		Intent i = new Intent(this,AboutTuotuo.class);
		startActivity(i);
	}
	
	
	@OnClick(R.id.btn_tuichu) 
	public void setBtnTuichu(View v) {
		// The negative button has a null listener, so Cancel only dismisses the dialog and nothing
		// is cleared.
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定退出账号吗？")
		.setPositiveButton("确定",  
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(
		DialogInterface dialog,
		int which) {
			// Read before the preference removals below, which delete "phone". The value is then
			// written into the user row with id 1, so it is still on the device after logout.
			String phone = Preference.GetPreference(getApplicationContext(), "phone");
			DatabaseHelper dbHelper = new DatabaseHelper(ShezhiActivity.this, "user_db");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phone", phone);
			// Updates only the row whose id is "1". If no such row exists, the table is left
			// unchanged.
			db.update("user", values, "id=?",new String[] { "1" });
			dbHelper.close();
			
			// Stops push delivery for this device, and the next calls clear any notifications
			// already shown.
			XGPushManager.unregisterPush(context);
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    	notificationManager.cancelAll();
	    	// Both background services are stopped through the application context, so neither
	    	// keeps running after logout.
	    	Intent managerIntent = new Intent(context,ManagerService.class);
	    	context.stopService(managerIntent);
	    	Intent baiduMapIntent = new Intent(context,BaiduMapService.class);
	    	context.stopService(baiduMapIntent);
		// Removes the cached tokens, account, payment, certification, location and vehicle values,
		// so the next login starts without the previous user's data.
		Preference.RemovePreference(getApplicationContext(), "rongYunToken");
		Preference.RemovePreference(getApplicationContext(), "authToken");
		Preference.RemovePreference(getApplicationContext(), "id");
		Preference.RemovePreference(getApplicationContext(), "phone");
		Preference.RemovePreference(getApplicationContext(),"certificationStatus");
		Preference.RemovePreference(getApplicationContext(),"payPasswordType");
		Preference.RemovePreference(getApplicationContext(),"remainMoney");
		Preference.RemovePreference(getApplicationContext(),"credit");
		Preference.RemovePreference(getApplicationContext(),"bankId");
		Preference.RemovePreference(getApplicationContext(),"right");
		Preference.RemovePreference(getApplicationContext(),"bottom");
		Preference.RemovePreference(getApplicationContext(),"hasPayPassword");
		Preference.RemovePreference(getApplicationContext(),"nickname");
		Preference.RemovePreference(getApplicationContext(),"realName");
		Preference.RemovePreference(getApplicationContext(),"idCard");
		Preference.RemovePreference(getApplicationContext(),"idCardImage");
		Preference.RemovePreference(getApplicationContext(),"operationCardImage");
		Preference.RemovePreference(getApplicationContext(),"certificationStatus");
		Preference.RemovePreference(getApplicationContext(),"certificationStatus");
		Preference.RemovePreference(getApplicationContext(),"loginpwd");
		Preference.RemovePreference(getApplicationContext(),"pwd");
		Preference.RemovePreference(getApplicationContext(),"paymoney");
		Preference.RemovePreference(getApplicationContext(),"quanMoney");
		Preference.RemovePreference(getApplicationContext(),"shiyongma");
		Preference.RemovePreference(getApplicationContext(),"quanId");
		Preference.RemovePreference(getApplicationContext(),"error");
		Preference.RemovePreference(getApplicationContext(),"carNum");
		Preference.RemovePreference(getApplicationContext(),"accountType");
		Preference.RemovePreference(getApplicationContext(),"count");
		Preference.RemovePreference(getApplicationContext(),"Longitude");
		Preference.RemovePreference(getApplicationContext(),"Latitude");
		Preference.RemovePreference(getApplicationContext(),"plateNumber");
		Preference.RemovePreference(getApplicationContext(),"driverCardImage");
		Preference.RemovePreference(getApplicationContext(), "tBtm");
		Preference.RemovePreference(getApplicationContext(), "bankNumm");
		Preference.RemovePreference(getApplicationContext(), "bankType");
		Preference.RemovePreference(getApplicationContext(), "bankName");
		Preference.RemovePreference(getApplicationContext(), "full");
		Preference.RemovePreference(getApplicationContext(), "phonenum");
		Preference.RemovePreference(getApplicationContext(), "peopleAndCarsImage");
		Preference.RemovePreference(getApplicationContext(), "rzType");
		Preference.RemovePreference(getApplicationContext(), "typeName");
		Preference.RemovePreference(getApplicationContext(), "drivingLicenseImage");
		Preference.RemovePreference(getApplicationContext(), "shakeTag");
		Preference.RemovePreference(getApplicationContext(), "ShowTag");
		// LoginActivity is started before finish and the application-level exit that follow.
		Intent intent = new Intent();  
		intent.setClass(getApplicationContext(), LoginActivity.class);  
        startActivity(intent);  
        finish(); 
		// Lets the analytics library save its session data before
		// MyApplication.getInstance().exit() runs.
		MobclickAgent.onKillProcess(getApplicationContext());
		MyApplication.getInstance().exit();
		}
		}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onPause() { 
		super.onPause();
		// Ends the page using the same name that onResume passes to onPageStart, so the analytics
		// start and end calls pair up. XGPushManager is also told that the activity stopped.
		MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	} 

	@Override 
	protected void onResume() { 
		super.onResume();
		 MobclickAgent.onPageStart("SplashScreen");
	     MobclickAgent.onResume(this);
	} 
	
	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep the activity
	 * from being garbage-collected.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<ShezhiActivity> mActivity;
		HandlerExtension(ShezhiActivity activity) {
			mActivity = new WeakReference<ShezhiActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShezhiActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new ShezhiActivity();
			}
			// Writes the message object's text to the log under the TPush tag.
			if (msg != null) {
				Log.w("TPush", msg.obj.toString());
			}
		}
	}

}
