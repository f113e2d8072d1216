/*
 * Hosts the Cocos2d-x engine screen for the launcher. On create it adds a full-screen frame
 * holding an ad strip, stored in ScoreWrapper's static fields, points both database paths at the
 * app's database folder and starts LauncherService. Each resume initialises ScoreWrapper, binds
 * the service if it is not bound and listens to the accelerometer; pause stops the listening, and
 * destroy unbinds and lets ScoreWrapper clean up. Shakes above 2.5 g reach ScoreWrapper.onShake at
 * most once a second.
 */
package com.ts.applauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ts.nw.ScoreWrapper;
import com.ts.social.TiddaAdUtility;
import com.ts.utility.usageDB;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelloCpp1 extends Cocos2dxActivity implements SensorEventListener
{
	public static TiddaAdUtility adUtility;
	/**
	 * Threshold in multiples of Earth gravity; a phone at rest reads about 1.
	 */
	static final float SHAKE_GRAVITY = 2.5f;
	/**
	 * True only after bindService reported success; it keeps repeated resumes from binding twice
	 * and keeps onDestroy from unbinding a connection that was never bound.
	 */
	boolean bBound = false;
	/**
	 * Wall-clock milliseconds of the last reported shake; 0 until the first one.
	 */
	long lastShake = 0;
	SensorManager sensorManager;

	/**
	 * Both callbacks are empty, so the binding matters only for the service's lifetime; the same
	 * object must be passed to unbindService.
	 */
	ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adUtility = new TiddaAdUtility();
		ScoreWrapper.layout = new FrameLayout(this);
		ScoreWrapper.adLayout = new LinearLayout(this);
		ScoreWrapper.layout.addView(ScoreWrapper.adLayout);
		addContentView(ScoreWrapper.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The parent of a database file's path is the app's database folder, and usageDB is given
		// the same folder.
		Utility.dbPath = getDatabasePath(Utility.dbName).getParent();
		usageDB.dbPath = Utility.dbPath;
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		startService(new Intent(this, LauncherService.class));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ScoreWrapper.init(this);
		// onResume runs after every pause, so the bind happens once; a failed bind leaves bBound
		// false and is tried again on the next resume.
		if(!bBound)
			bBound = bindService(new Intent(this, LauncherService.class), connection, BIND_AUTO_CREATE);
		// Registered on every resume and dropped in onPause; getDefaultSensor is looked up again
		// each time, so a sensor that appears later is picked up after a pause and resume.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause()
	{
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ScoreWrapper.activityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// Unbinding only when bound matters because unbindService throws IllegalArgumentException
		// for a connection that is not bound.
		doUnbindService();
		ScoreWrapper.destroy();
		super.onDestroy();
	}

	public void doUnbindService()
	{
		if(bBound)
		{
			unbindService(connection);
			bBound = false;
		}
	}

	// the service reads the saved setting again and applies it
	public void updateNotification(boolean bShow)
	{
		startService(new Intent(this, LauncherService.class));
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Example: (0, 1, 9.8) has magnitude about 9.85, or about 1.0 g, so nothing happens; (25,
		// 20, 9.8) gives sqrt(1121.04), about 33.5, or about 3.4 g, which counts as a shake.
		double gForce = Math.sqrt(x*x + y*y + z*z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// One shake produces many sensor events; the 1000 ms window lets only the first one in
		// each second through.
		if(gForce > SHAKE_GRAVITY && now - lastShake > 1000)
		{
			lastShake = now;
			ScoreWrapper.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
