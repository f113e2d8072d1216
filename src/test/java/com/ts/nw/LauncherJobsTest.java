/*
 * Tests the launcher jobs that ScoreWrapper runs for the engine: app lists and categories,
 * launching apps or store pages, cache trimming on return and after a restart, phone optimisation,
 * LauncherService's memory notification, scheduled alarms, shakes and closing the database. Each
 * test checks either what happened on the Robolectric device (started intents, files,
 * notifications, alarms, killed processes) or the calls NativeEngine recorded.
 */
package com.ts.nw;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ts.applauncher.HelloCpp1;
import com.ts.applauncher.LauncherService;
import com.ts.applauncher.R;
import com.ts.social.scoreMain;
import com.ts.utility.usageDB;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;

public class LauncherJobsTest extends EngineRun
{
	static final String ALPHA = "com.example.alpha", BETA = "com.example.beta", GAMMA = "com.example.gamma";

	// the name=pack pairs of the engine's next ApiListResponse, which must be for category
	static String listed(int category) throws Exception
	{
		// Calls look like ApiListResponse(json,category). The JSON is cut at the last comma, so
		// commas inside it are kept; for example
		// ApiListResponse({"list":[{"name":"Alpha","pack":"com.example.alpha"}]},1) gives
		// "Alpha=com.example.alpha ".
		String call = next("ApiListResponse(");
		String json = call.substring("ApiListResponse(".length(), call.lastIndexOf(','));
		assertTrue(call, call.endsWith("," + category + ")"));
		String packs = "";
		// An empty JSON part is read as an empty list, so listed then returns "".
		JSONArray list = json.isEmpty() ? new JSONArray() : new JSONObject(json).getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			packs += list.getJSONObject(i).getString("name") + "=" + list.getJSONObject(i).getString("pack") + " ";
		return packs;
	}

	@Test
	public void startInitsAndComesBackAfterPause()
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// HelloCpp1.onCreate has started the service, and onResume has bound it.
		assertEquals(LauncherService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(1, app.getBoundServiceConnections().size());
		assertFalse(scoreMain.devKey.isEmpty());
		assertSame(ScoreWrapper.layout, ScoreWrapper.adLayout.getParent());
		assertNotNull(ScoreWrapper.bmData);

		// showPauseAds is expected to release bmData and unbind the service; the pause and resume
		// that follow must open bmData and bind again.
		ScoreWrapper.showPauseAds();
		assertNull(ScoreWrapper.bmData);
		assertEquals(1, app.getUnboundServiceConnections().size());
		controller.pause().resume();
		assertNotNull(ScoreWrapper.bmData);
		assertEquals(1, app.getBoundServiceConnections().size());
	}

	@Test
	public void appListSavesIconsAndDropsUninstalledApps() throws Exception
	{
		install(ALPHA, "Alpha", true, true);
		// Beta has no bitmap icon, yet the test still expects a PNG file for it.
		install(BETA, "Beta", true, false);
		install(GAMMA, "Gamma", true, true);
		ScoreWrapper.getAppList(0);
		String packs = listed(0);
		for (String app : Arrays.asList("Alpha=" + ALPHA, "Beta=" + BETA, "Gamma=" + GAMMA))
			assertTrue(packs, packs.contains(app));
		File gammaIcon = new File(ScoreWrapper.getFilePath(activity), GAMMA + ".png");
		assertTrue(new File(ScoreWrapper.getFilePath(activity), BETA + ".png").isFile());
		assertTrue(gammaIcon.isFile());

		// Once the app is uninstalled, the next listing must leave it out and delete its saved
		// icon.
		device.deletePackage(GAMMA);
		ScoreWrapper.getAppList(0);
		packs = listed(0);
		assertTrue(packs, packs.contains(ALPHA));
		assertFalse(packs, packs.contains(GAMMA));
		assertFalse(gammaIcon.exists());
	}

	@Test
	public void categoriesTakeAppsInAndOut() throws Exception
	{
		install(ALPHA, "Alpha", true, true);
		install(BETA, "Beta", true, true);
		ScoreWrapper.getAppList(0);
		listed(0);
		// The third argument is the category; the package that was never listed must not show up
		// in category 2.
		ScoreWrapper.updateApp(ALPHA, 1, 1);
		ScoreWrapper.updateApp(BETA, 1, 2);
		ScoreWrapper.updateApp("com.example.unlisted", 1, 2);
		ScoreWrapper.getAppList(1);
		assertEquals("Alpha=" + ALPHA + " ", listed(1));
		ScoreWrapper.getAppList(2);
		assertEquals("Beta=" + BETA + " ", listed(2));

		// Moving Alpha to category 0 leaves category 1 empty, so listed returns "".
		ScoreWrapper.updateApp(ALPHA, 2, 0);
		ScoreWrapper.getAppList(1);
		assertEquals("", listed(1));
	}

	@Test
	public void launchStartsAppOrStorePageAndTrimsOthersOnReturn() throws Exception
	{
		File alpha = install(ALPHA, "Alpha", true, true);
		// Beta has no launcher activity, so LaunchApp with market 2 opens that market's store page
		// for it.
		File beta = install(BETA, "Beta", false, true);
		File own = new File(activity.getCacheDir(), "own");
		own.createNewFile();
		ScoreWrapper.LaunchApp(ALPHA, 1);
		assertEquals(ALPHA, nextStarted().getComponent().getPackageName());
		ScoreWrapper.LaunchApp(BETA, 2);
		assertEquals("http://slideme.org/app/" + BETA, nextStarted().getDataString());
		// Both launched packages are recorded in the pkglist value in usageDB.
		assertEquals("{\"list\":[\"" + ALPHA + "\",\"" + BETA + "\"]}", usageDB.getValue("pkglist", ""));

		// On return, only Alpha's cache is trimmed: Beta, which only got its store page, and the
		// launcher's own package in the launch list keep theirs, and pkglist is emptied.
		ScoreWrapper.listPackageLaunch.add(activity.getPackageName());
		shadowOf(activity).callOnActivityResult(1, 0, null);
		assertFalse(alpha.exists());
		assertTrue(beta.exists());
		assertTrue(own.exists());
		assertEquals("{\"list\":[]}", usageDB.getValue("pkglist", ""));
	}

	@Test
	public void launchedListOutlivesARestart() throws Exception
	{
		File alpha = install(ALPHA, "Alpha", true, true);
		File beta = install(BETA, "Beta", true, true);
		ScoreWrapper.LaunchApp(ALPHA, 1);
		ScoreWrapper.LaunchApp(BETA, 1);
		// Clearing the static fields after destroy mimics a fresh process; the new activity must
		// read pkglist from usageDB and trim both caches.
		controller.pause().stop().destroy();
		ScoreWrapper.listPackageLaunch.clear();
		ScoreWrapper.launchedPackage = "";
		assertTrue(alpha.exists());

		Robolectric.buildActivity(HelloCpp1.class).setup();
		assertFalse(alpha.exists());
		assertFalse(beta.exists());
	}

	@Test
	public void storePageByMarket()
	{
		// Market numbers 1 to 3 select these store-link prefixes, in order.
		String[] pages = { "market://details?id=", "http://slideme.org/app/", "http://www.amazon.com/gp/mas/dl/android/" };
		for (int market = 1; market <= 3; market++)
		{
			ScoreWrapper.showAppDownload(ALPHA, market);
			assertEquals(pages[market - 1] + ALPHA, nextStarted().getDataString());
		}
	}

	@Test
	public void optimiseTrimsCachesAndKillsBackgroundApps() throws Exception
	{
		File alpha = install(ALPHA, "Alpha", true, true);
		File beta = install(BETA, "Beta", true, true);
		// The package set as launched is spared. Of the two cached processes only Beta's cache is
		// cleared and only Beta is killed; Gamma runs in the foreground.
		ScoreWrapper.launchedPackage = ALPHA;
		ActivityManager am = activity.getSystemService(ActivityManager.class);
		shadowOf(am).setProcesses(Arrays.asList(process(BETA, IMPORTANCE_CACHED), process(GAMMA, IMPORTANCE_FOREGROUND), process(ALPHA, IMPORTANCE_CACHED)));
		ScoreWrapper.optimizePhone(1);
		// One 1 MB cache file freed gives the padded "1.00 MB" text, and the category part is -1.
		assertEquals("ApiListResponse(Storage space freed:    1.00 MB,-1)", next("ApiListResponse("));
		assertTrue(alpha.exists());
		assertFalse(beta.exists());
		assertEquals(BETA, shadowOf(am).getBackgroundPackage());
	}

	static ActivityManager.RunningAppProcessInfo process(String pack, int importance)
	{
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pack, 1, new String[] { pack });
		info.importance = importance;
		return info;
	}

	static void setMemoryFree(float part)
	{
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Free memory is a fraction of getTotalMemory times 1024, so the total is taken in
		// kilobytes here; a fraction of 0.1 means about 90% used.
		info.availMem = (long) (ScoreWrapper.getTotalMemory() * 1024 * part);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
	}

	static String shown(ServiceController<LauncherService> service)
	{
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		// Title, text and icon id joined by slashes, or "" before any foreground notification.
		return n == null ? "" : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "/" + n.icon;
	}

	@Test
	public void memoryNotificationShowsUseWithIconByLevel() throws Exception
	{
		setMemoryFree(0.1f);
		ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class).create();
		String high = "Lauch app to optimize memory/" + R.drawable.icon33;
		// The service updates its notification later, so the test waits; 90 or 91 allows for
		// rounding.
		await(() -> shown(service).endsWith(high));
		assertTrue(shown(service), shown(service).matches("Memory used (90|91) %/.*"));

		setMemoryFree(0.6f);
		// With 60% free, the notification shows 40 or 41% used with the normal-state icon.
		await(() -> shown(service).endsWith("Running Normally/" + R.drawable.icon32));
		assertTrue(shown(service), shown(service).matches("Memory used (40|41) %/.*"));
		service.destroy();
	}

	@Test
	public void notificationOffStopsIt() throws Exception
	{
		setMemoryFree(0.5f);
		ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class).create();
		await(() -> shown(service).contains("%"));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearStartedServices();
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		assertNotNull(notifications.getNotification(12));
		// Setting 0 must remove notification 12, save noti=0 in settingsdata and start the service
		// again, and that start command must take the service out of the foreground.
		ScoreWrapper.settingsChanged(0);
		assertNull(notifications.getNotification(12));
		assertEquals(0, activity.getSharedPreferences("settingsdata", 0).getInt("noti", 1));
		assertEquals(LauncherService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		service.startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		service.destroy();
	}

	@Test
	public void scheduledNotificationSetsAlarmThatStartsService() throws Exception
	{
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		for (int hours : new int[] { 3, 5 })
		{
			long now = System.currentTimeMillis();
			ScoreWrapper.scheduledNotification(hours);
			await(() -> alarms.peekNextScheduledAlarm() != null);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			// The alarm fires the given hours from now, within one minute, and its operation
			// starts LauncherService.
			assertEquals(now + hours * 3600000L, alarm.getTriggerAtMs(), 60000);
			assertTrue(shadowOf(alarm.operation).isServiceIntent());
			assertEquals(LauncherService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void strongShakeCallsEngine() throws Exception
	{
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added between pause and resume, so the resume registers the
		// listener with it.
		controller.pause();
		shadowOf(sensors).addSensor(accelerometer);
		controller.resume();
		// About 1 g, below the threshold; the 2 s of idle time also puts the next event past the
		// one-second window.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 1, 9.8f }).build());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(NativeEngine.calls.contains("ApiOnShake()"));
		// About 3.4 g, which counts as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 20, 9.8f }).build());
		assertEquals("ApiOnShake()", next("ApiOnShake"));
	}

	@Test
	public void destroyClosesDb()
	{
		controller.pause().stop().destroy();
		// Destroying the activity is expected to close and clear bmData.
		assertNull(ScoreWrapper.bmData);
	}
}
