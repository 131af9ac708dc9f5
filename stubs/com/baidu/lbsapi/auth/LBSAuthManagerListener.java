// Stand-in for Baidu LBS key check LBSAuthManagerListener: receives the result of the key check (status 0 is success).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
