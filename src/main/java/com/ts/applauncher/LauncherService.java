/*
 * Background service: creating it clears ScoreWrapper.bServiceStopped and calls
 * notifyOptimization, each start command runs serviceDataChanged, and destroying it sets the flag
 * again. START_STICKY asks the system to recreate the service after it is killed.
 */
package com.ts.applauncher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ts.nw.ScoreWrapper;

public class LauncherService extends Service
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ScoreWrapper.bServiceStopped = false;
		ScoreWrapper.notifyOptimization(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ScoreWrapper.serviceDataChanged(this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The Binder has no methods; clients bind only to hold the service.
		return new Binder();
	}

	@Override
	public void onDestroy()
	{
		ScoreWrapper.bServiceStopped = true;
		super.onDestroy();
	}
}
