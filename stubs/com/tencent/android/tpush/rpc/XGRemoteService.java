// Stand-in for Tencent XG push XGRemoteService: the remote service the app starts; it does nothing here.
package com.tencent.android.tpush.rpc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGRemoteService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
