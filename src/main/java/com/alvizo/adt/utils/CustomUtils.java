/*
 * Reads the running package's version name and version code from PackageManager, and turns a
 * password into a salted PBKDF2 hash string that can be stored.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CustomUtils {
	/**
	 * 获取版本名
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String getVersion(Context context) {
		// An empty string is returned if looking up the app's own package fails.
		String result = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Zero is returned if the package lookup fails.
		int result = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 密码加盐散列(PBKDF2)后再存到本地,不保存明文
	 * 
	 * @return "盐:散列",均为Base64
	 */
	public static String hashPassword(String password) {
		// Each call draws a fresh 16-byte salt, so the same password gives a different string
		// every time. Checking a password means splitting the string at the colon, decoding the
		// salt and deriving again with the same 10000 iterations and 256-bit length.
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Failures to find the algorithm are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
