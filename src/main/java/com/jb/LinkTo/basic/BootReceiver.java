/*
 * Starts myService with a RUN action intent when the broadcast's action is boot completion; any
 * other received broadcast is only logged.
 */
package com.jb.LinkTo.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("", "1");
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{// 这里是开机启动
			Intent startSrv = new Intent("android.intent.action.RUN");
			startSrv.setClass(context, myService.class);
			context.startService(startSrv);
			Log.d("", "2");
		}
	}

}
