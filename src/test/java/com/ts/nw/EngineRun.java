/*
 * Base class for the launcher's Robolectric tests. Before each test it resets the engine call log
 * and ScoreWrapper's static launch state, both of which outlive a test in the same JVM, then
 * creates HelloCpp1 and brings it to resumed. Subclasses install apps through the package-manager
 * shadow, call ScoreWrapper, and wait for answers with await and next, because answers may arrive
 * later through the main looper.
 */
package com.ts.nw;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ts.applauncher.HelloCpp1;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

// HelloCpp1 started by Robolectric, with the device's apps and the engine's part
@RunWith(RobolectricTestRunner.class)
public abstract class EngineRun
{
	ActivityController<HelloCpp1> controller;
	HelloCpp1 activity;
	ShadowPackageManager device;

	@Before
	public void startApp()
	{
		NativeEngine.calls.clear();
		ScoreWrapper.listPackageLaunch.clear();
		ScoreWrapper.launchedPackage = "";
		ScoreWrapper.filesFreed = 0;
		// setup() runs create, start and resume, so the service has been started and bound and the
		// accelerometer listener registered before a test begins.
		controller = Robolectric.buildActivity(HelloCpp1.class).setup();
		activity = controller.get();
		device = shadowOf(activity.getPackageManager());
	}

	// installs an app with a 1 MB file in its cache and returns that file
	File install(String pack, String label, boolean launchable, boolean bitmapIcon) throws Exception
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		info.applicationInfo.nonLocalizedLabel = label;
		// A real temporary data folder, so the app's cache folder exists on disk.
		info.applicationInfo.dataDir = Files.createTempDirectory(pack).toString();
		device.installPackage(info);
		// A launchable app has a MAIN/LAUNCHER activity; without one, launching it opens its store
		// page instead.
		if (launchable)
		{
			ComponentName main = new ComponentName(pack, pack + ".Main");
			device.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			device.addIntentFilterForActivity(main, filter);
		}
		if (bitmapIcon)
			device.setUnbadgedApplicationIcon(pack, new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		// The 1 MB cache file is 1024 * 1024 bytes, so freeing it is reported as 1.00 MB.
		File cached = new File(activity.createPackageContext(pack, 0).getCacheDir(), "cached");
		Files.write(cached.toPath(), new byte[1024 * 1024]);
		return cached;
	}

	// runs the main looper, a bounded while, until done
	static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 600 rounds, each sleeping 20 ms of real time and advancing the looper by 100 ms:
		// about 12 s real, or 60 s of looper time. On failure the message lists the engine calls
		// recorded so far.
		for (int i = 0; !done.getAsBoolean(); i++)
		{
			if (i == 600)
				throw new AssertionError("waited in vain; the engine got " + NativeEngine.calls);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	// the engine's first call that starts with prefix, taken off the list
	static String next(String prefix) throws InterruptedException
	{
		// A one-element array, because the lambda cannot assign a local variable.
		String[] found = new String[1];
		await(() -> {
			// Iterating a synchronized list needs its lock held by hand; the loop returns right
			// after removing, so it never iterates a changed list.
			synchronized (NativeEngine.calls)
			{
				for (String call : NativeEngine.calls)
					if (call.startsWith(prefix))
						return NativeEngine.calls.remove(found[0] = call);
			}
			return false;
		});
		return found[0];
	}

	Intent nextStarted()
	{
		// Pops the next intent the activity started, or null when there is none.
		return shadowOf(activity).getNextStartedActivity();
	}
}
