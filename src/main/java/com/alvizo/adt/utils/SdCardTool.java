/*
 * Picks a working directory named familyapp. When external storage is mounted, it records and
 * creates the folder there in SDHomePath; otherwise it looks under the data directory and records
 * the folder in HomePath. Each getter returns null until the branch that sets it has run.
 */
package com.alvizo.adt.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdCardTool {
	private static String HomePath = null;
	private static String SDHomePath = null;

	public static void CreatePath() {
		// Only the exact MEDIA_MOUNTED state selects external storage; a read-only mount falls
		// through to the data-directory branch.
		String sdCardState = Environment.getExternalStorageState();
		try {
			File sdFile = null;
			if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				sdFile = android.os.Environment.getExternalStorageDirectory();
				setSDHomePath(sdFile + File.separator + "familyapp");
				File sdDir = new File(SdCardTool.getSDHomePath());
				if (!sdDir.exists()) {
					sdDir.mkdirs();
				}
			} else {
				File DataDir = new File(Environment.getDataDirectory()
						+ File.separator + "data" + File.separator
						+ "familyapp");
				// HomePath is set only when this directory already exists, so on a device without
				// it HomePath stays null.
				if (DataDir.exists()) {
					setHomePath("" + DataDir);
					File HomeDir = new File(SdCardTool.getHomePath());
					if (!HomeDir.exists()) {
						HomeDir.mkdirs();
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the paths keep whatever values were set before it was
			// thrown.
			Log.e("SdCardTool CreatePath Exception", e.getMessage());
			e.printStackTrace();
		}
	}

	public static String getSDHomePath() {
		return SDHomePath;
	}

	public static void setSDHomePath(String sDHomePath) {
		SDHomePath = sDHomePath;
	}

	public static String getHomePath() {
		return HomePath;
	}

	public static void setHomePath(String homePath) {
		HomePath = homePath;
	}
}
