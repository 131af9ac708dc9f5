package com.alvizo.adt.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理:程序崩溃时把错误信息写入/sdcard/err.txt,下次登录时上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 错误日志文件
	public static final String ERR_FILE = "/sdcard/err.txt";

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化,设置为程序默认的异常处理器
	 */
	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	// 追加写入错误信息
	private void saveCrashInfo(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.close();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA).format(new Date());
			FileWriter fw = new FileWriter(ERR_FILE, true);
			fw.write(time + " " + Build.MODEL + " " + Build.VERSION.RELEASE
					+ "\n" + sw.toString() + "\n");
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文本文件的全部内容,文件不存在或读取失败时返回""
	 */
	public static String txt2String(File file) {
		if (file == null || !file.exists()) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String s;
			while ((s = br.readLine()) != null) {
				result.append(s).append("\n");
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return result.toString().trim();
	}
}
