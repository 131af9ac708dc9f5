/*
 * Reads a whole text file as UTF-8 into one string, joining lines with newlines and trimming both
 * ends.
 */
package com.alvizo.adt.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 错误日志:读取/sdcard/err.txt,登录时上传
 */
public class CrashHandler {

	/**
	 * 读取文本文件的全部内容,文件不存在或读取失败时返回""
	 */
	public static String txt2String(File file) {
		if (file == null || !file.exists()) {
			// A null file, a missing file and a read error all give "", so callers cannot tell
			// them apart.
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
		// trim removes the newline appended after the last line.
		return result.toString().trim();
	}
}
