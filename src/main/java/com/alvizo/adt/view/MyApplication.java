/*
 * Holds process-wide state. onCreate stores the single Application in a static field so
 * getInstance can reach it, and restores the login token. It also keeps a list of registered
 * activities so exit can finish them all together.
 */
package com.alvizo.adt.view;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.alvizo.adt.service.Preference;

/**
 * 全局
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** 打开的界面 */
	private List<Activity> activityList = new LinkedList<Activity>();

	/** 登录令牌 */
	public String authToken = "";

	private String userid = "";

	private String cellphone = "";

	private String certificationStatus = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Reloads the token saved in preferences, so requests sent after a process restart still
		// carry it.
		authToken = Preference.GetPreference(this, "authToken");
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** 添加界面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有添加的界面 */
	public void exit() {
		for (Activity activity : activityList) {
			// Null entries and activities already finishing are skipped, so an activity added
			// twice is finished only once.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setCertificationStatus(String certificationStatus) {
		this.certificationStatus = certificationStatus;
	}

}
