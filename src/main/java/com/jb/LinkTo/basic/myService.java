package com.jb.LinkTo.basic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BootReceiver when the phone has booted; it only runs.
 */
public class myService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
