/*
 * Bridges a native game engine to Android for a launcher app. It launches and installs packages,
 * clears other apps' caches, kills background processes and keeps a memory-usage notification
 * running. It also builds the app list from the bookmark database and opens the score, message,
 * challenge and coin screens. Almost everything is static and depends on theActivity, which init
 * sets before the other calls are made. Answers to the engine take a UI-thread hop, usually a
 * short postDelayed on the GL view, and then queueEvent, so each native Api* callback runs on the
 * GL thread. Shared counters and flags (filesFreed, bRamCleanedMsg, bSpeedBoostMsg) carry
 * optimisation results from the worker code to the messages sent to the engine.
 */
package com.ts.nw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.ts.applauncher.HelloCpp1;
import com.ts.applauncher.LauncherService;
import com.ts.applauncher.R;
import com.ts.applauncher.Utility;
import com.ts.applauncher.bookmarkData;
import com.ts.social.AppRater;
import com.ts.social.ChallengeMainActivity;
import com.ts.social.IChallengeListner;
import com.ts.social.MessageActivity;
import com.ts.social.ScoreListner;
import com.ts.social.TiddaAdUtility;
import com.ts.social.TiddaCoinStore;
import com.ts.social.TiddaRestService;
import com.ts.social.TiddaScore2;
import com.ts.social.TiddaUtility;
import com.ts.social.challengeMain;
import com.ts.social.games;
import com.ts.social.scoreMain;
import com.ts.utility.TiddaASUP;
import com.ts.utility.usageDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreWrapper extends TiddaScore2
{
	/**
	 * Log tag used by complain and alert.
	 */
	private static final String TAG = "videopoker";
	static final int RC_REQUEST = 10001; 
	/**
	 * showAds dereferences this layout without a null check, so it must be assigned before showAds
	 * runs.
	 */
	public static FrameLayout layout;
	public static LinearLayout adLayout;
	/**
	 * Set by init; nearly every method dereferences it, so calls made before init throw
	 * NullPointerException.
	 */
	public static Activity theActivity = null;
	static String strGame="50";
	public static int market=1;
	/**
	 * Packages started through LaunchApp, persisted under "pkglist" by saveAppList so caches can
	 * still be trimmed after a restart; trimLaunchedCaches empties it.
	 */
	public static List<String> listPackageLaunch = new ArrayList<String>();
	/**
	 * Most recently launched package; killProcess, trimLaunchedCaches and optimizePhone all skip
	 * it so the app the user just opened is left alone.
	 */
	static String launchedPackage = "";
	
	/**
	 * Running byte total added by deleteFiles; optimizePhone resets it before a run and reads it
	 * afterwards, and showMessageFreedSpace sets it back to 0.
	 */
	static float filesFreed=0;
	/**
	 * Mirrors the "noti" preference (1 means on); the notification loop in notifyOptimization
	 * reads it on every pass.
	 */
	static boolean bShowNotification = true;
	static boolean bStorageMsg = false;
	/**
	 * Set by killProcess when available memory rose; optimizePhone clears these flags at the start
	 * of each run and uses them to choose its summary text.
	 */
	static boolean bRamCleanedMsg = false;
	static boolean bSpeedBoostMsg = false;
	/**
	 * Sent as text to ApiInAppResponse by updateNotification.
	 */
	public static int    amazonNumber = 20;
	
	/**
	 * Inner, non-static class, so static code needs an enclosing instance (selfObj) to create one.
	 */
	class appInfo
	{
		public String pack;
		public String name;
		public int    count;
	}
	
	/**
	 * Ends the notifyOptimization loop; the flag is checked after each 8 second sleep, so the loop
	 * can run one more pass after it is set.
	 */
	public static boolean bServiceStopped = false;
	/**
	 * Keyed by package name, so a package with several launcher activities is kept once; listApps
	 * keeps the same entries in query order.
	 */
	static Hashtable<String, appInfo> htApps = new Hashtable<String, appInfo>();
	static Hashtable<String, String> htBms = new Hashtable<String, String>();
	static List<appInfo> listApps = new ArrayList<appInfo>();
	/**
	 * Instance used by static code to call the instance method loadApps and to create appInfo
	 * objects.
	 */
	static ScoreWrapper selfObj = new ScoreWrapper();
	/**
	 * Opened in init, closed and set to null in destroy and showPauseAds; updateApp, getAppList
	 * and loadApps dereference it without checking.
	 */
	static bookmarkData  bmData = null;
	
	/**
	 * Chain of hops: UI thread, then GL thread, then the GL view's postDelayed (run on the UI
	 * thread about 500 ms later), then queueEvent, so ApiOnShake finally runs on the GL thread.
	 */
	public static void onShake()
	{
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
										ApiOnShake();
									}
								});
							}
						}, 500);
					}
				});	
			}
		});   
	}
	public static native void ApiOnShake();
	public static native void ApiOnOptimization();
	private static native void ApiMiniGameDisabled(boolean bDisabled);
	private static native void ApiRankUpdate(String strRank,int bRankImproved);
	
	/**
	 * Reads the default display's metrics through the window manager; the result is in pixels and
	 * depends on the current orientation.
	 */
	public static int getHeight()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		theActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
	
    public static boolean activityResult(int requestCode, int resultCode, Intent data) 
    {
        // Any returning activity result trims the caches of launched apps; flag 1 also lets
        // trimLaunchedCaches run its freed-space step. The method always returns false.
        trimLaunchedCaches(1);
    	return false;
    }
	
	public static native void ApiInAppResponse(String item);
	private static native void ApiCoinUpdate(String coins,int operation);
	/**
	 * Adapter that hands score, coin, backup and rank callbacks from the score library to the
	 * native engine, each on the GL thread.
	 */
	public class scoreListner implements ScoreListner
	{
		public void updateScore(final String scr)
		{
			((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					ApiScoreUpdate(scr);
				}
			});
		}
		public void updateCoins(final String coins,final short op)
		{
			// Delayed by 100 ms on the view, then queued to the GL thread; the short op is widened
			// to int for the native call.
			Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							ApiCoinUpdate(coins,op);
						}
					});
				}
			}, 100);
		}
		public boolean dataReceived()
		{
			return true;
		}
		public void restoreJson(final JSONObject json)
		{
			((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() { 
				@Override
				public void run() {
					ApiScoreRestore(json.toString());
				}
			});
			
		}
		/**
		 * Calls native code on the caller's thread; if the engine returns text that is not a JSON
		 * object, an empty object is returned instead, so the result is never null.
		 */
		public JSONObject getBackupJson()
		{
			String str = ApiOnBackup();
			 JSONObject jobj=null;
			 try {
				 jobj = new JSONObject(str);
			} catch (JSONException e) {
				jobj = new JSONObject();
				e.printStackTrace();
			}
			return jobj;
		}
		public void rankUpdate(final boolean bNotification,final String strRank)
		{
			((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() { 
				@Override
				public void run() {
					// Rank codes sent to the engine: 1 after a score submission, 2 after a plain
					// lookup; rankImproved uses 3.
					int n = bNotification?1:2;
					ApiRankUpdate(strRank,n);
				}
			});
		}
		public void rankImproved(final String strRank)
		{
			((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() { 
				@Override
				public void run() {
					ApiRankUpdate(strRank,3);
				}
			});
		}
	}
	private static native String ApiOnBackup();
	private static native void ApiScoreUpdate(String score);
	private static native void ApiScoreRestore(String json);
	/**
	 * Takes available memory, kills every background package except this launcher and
	 * launchedPackage, measures again, then reports what was gained. Processes marked foreground,
	 * perceptible or visible are skipped entirely.
	 */
	public static void killProcess()
	{
		String yourApplicationPackageName = "com.ts.applauncher";
		ActivityManager am = (ActivityManager)theActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lst = am.getRunningAppProcesses();
		 ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
	      am.getMemoryInfo(mInfo);
	      // Available memory in MB, used only for logging.
	      long avail = (mInfo.availMem/1024)/1024;
	      String str2 = "test memory avail: "+avail;str2 += " MB";Log.v("test",str2);
	      // Total memory in kB, read from /proc/meminfo by getTotalMemory.
	      long nTotal = getTotalMemory();
		if(lst != null)
		{
			String str1 = "test process to kill: "+lst.size();
			Log.v("test",str1);
			int nC = 0;
			for (int i = 0; i < lst.size(); i++) 
			{
				ActivityManager.RunningAppProcessInfo inf = lst.get(i);
				if(inf.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
				  inf.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE ||
				  inf.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
				{
					continue;
				}
				// A process can host several packages; each one except the two exclusions is
				// killed, and nC counts those package entries, not processes.
				for (int j = 0; j < inf.pkgList.length; j++) 
				{
					if(!yourApplicationPackageName.equalsIgnoreCase(inf.pkgList[j]) && 
						 !launchedPackage.equalsIgnoreCase(inf.pkgList[j]))//skip this app and the last launched one
					{
						am.killBackgroundProcesses(inf.pkgList[j]);
						nC++;
					}
				
				}
			}
			ActivityManager.MemoryInfo mInfo1 = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mInfo1);
	        long avail1 = (mInfo1.availMem/1024)/1024;
	        str2 = "test memory 2 avail: "+avail1;str2 += " MB";Log.v("test",str2);
	        
	        str2 = "test total mem: "+(nTotal/1024);str2 += " MB";Log.v("test",str2);
	        // Gain in bytes; it can be zero or negative when other processes took memory
	        // meanwhile, in which case no RAM message is flagged.
	        float diff = mInfo1.availMem-mInfo.availMem;
	        str2 = "test diff mem: "+(diff);str2 += "B";Log.v("test",str2);
	        // nTotal is in kB, so nTotal*1024 is bytes; the percentage is truncated to a whole
	        // number. Example: diff 52,428,800 B and nTotal 2,097,152 kB give
	        // 52,428,800/2,147,483,648*100 = 2.44, stored as 2.
	        float diff2 = (int)(diff/(nTotal*1024)*100);
	        
	        String strTextBoost = "";
	        if(diff2>0)
	        {
	        	str2 = " test memory boost: "+diff2;Log.v("test",str2);
	        	str1 = "test process to killed: "+nC;
				Log.v("test",str1);
	        	strTextBoost = "% of " + String.format("RAM cleared:    %.02f", diff2);
	        	strTextBoost += "%";
	        	bSpeedBoostMsg = true;
			}
	        
	        String strRam = "";
	        if(diff>0)
	        {	 
	        	strRam = "RAM cleaned:    "+diff;
	        	strRam += " Bytes";
	        	// Example: diff 52,428,800 B becomes "RAM cleaned:    51200.00 KB"; values under
	        	// 1024 stay in bytes.
	        	if(diff >= 1024)
	        	{
	        		strRam = String.format("RAM cleaned:    %.02f", diff/1024);strRam += " KB";
	        	}
	        	bRamCleanedMsg = true;
	        }
	        
	        final String strTextBoost1 = strTextBoost;
	        final String strRam1 = strRam;
	        // Results reach the engine with codes -2 (RAM text) and -3 (percentage text), after a
	        // 20 ms post and a queueEvent onto the GL thread.
	        theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
						@Override
						public void run() {
							Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								@Override
								public void run() {
									if(bRamCleanedMsg)
									{
										ApiListResponse(strRam1,-2);
									}
									if(bSpeedBoostMsg)
									{
										ApiListResponse(strTextBoost1,-3);
									}
								}
							});
						}
					}, 20);
				}
			});
		}
		// Runs whether or not the process list was available.
		System.gc();
	}
	/**
	 * Clears the caches of recorded launched packages, newest first, skipping this launcher and
	 * launchedPackage. The whole list, skipped entries included, is then emptied and the empty
	 * list persisted. nFlag 2 leaves out the freed-space step.
	 */
	public static void trimLaunchedCaches(int nFlag)
	{
		if(listPackageLaunch.size() == 0)
			return;
		String yourApplicationPackageName = "com.ts.applauncher";
		int len = listPackageLaunch.size();
		for (int i = len-1; i >= 0; i--) 
		{
			String pack1 = listPackageLaunch.get(i);
			if(yourApplicationPackageName.equalsIgnoreCase(pack1) || 
			   launchedPackage.equalsIgnoreCase(pack1))
					continue;
			trimCache(theActivity,pack1);
		}
		listPackageLaunch.clear();
		saveAppList(listPackageLaunch);
		if(nFlag != 2)
		showMessageFreedSpace();
	}
	/**
	 * Only resets filesFreed on the UI thread when some bytes were counted; nothing is shown to
	 * the user here.
	 */
	private static void showMessageFreedSpace()
	{
		if(filesFreed>0)
		{
			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					filesFreed = 0;
				}
			});
		}
	}
	
	 private static native void ApiResponse(String resp);
	 static native void ApiListResponse(String resp,int n);
	 static native void ApiHTTPResponse(String key,String json);
	 static native void ApiStartChallenge(String st);
	
	String googleSKU = "bingo.gems20";
	int googleNumber = 20;
	AlertDialog waitDlg = null;
	/**
	 * Closes the bookmark database and drops the reference so later checks see null.
	 */
	public static void destroy()
	{
		if(bmData != null)
		{
			bmData.closeDatabase();
			bmData = null;
		}
		Log.e("test", "test destroy");
	}
	
	public static void startStopBannerAds(boolean bStart)
	{
		// Returns without action before init has set the activity.
		if(theActivity == null)
			return;
		// The try covers only the scheduling of the runnable; an exception inside TiddaAdUtility
		// happens later on the UI thread, outside this try.
		try
		{
			final boolean bStart1 = bStart;
			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						if(bStart1)
							Log.d("banner started", "banner started");
						else
							Log.d("banner started", "banner stoped");
						
						TiddaAdUtility.startStopBannerAds(bStart1);
				}
			});
	    }
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Must be called before the other statics. It registers database and game parameters with
	 * scoreMain and fetches an ID when devKey is empty. It then opens the bookmark database,
	 * restores the saved launched-package list and trims caches left over from that list.
	 */
	public static void init(final Activity act) 
	{
		theActivity = act;
					scoreMain.setParams(Utility.dbPath, Utility.dbName, Utility.gameName, act, null, null);
					if(scoreMain.devKey.compareToIgnoreCase("") == 0)
					{
						scoreMain.retrieveUniqueID();
					}
					bmData = new bookmarkData(theActivity);
					loadAppList();
					Log.e("test", "test init "+listPackageLaunch.size());
					trimLaunchedCaches(1);
					Log.e("test", "test init trim "+listPackageLaunch.size());
	 }
	
	/**
	 * Opens a store page for the package: codes 3 and 2 pick two web store URLs, any other value
	 * uses a market: URI. A failure such as no handler for the intent is swallowed.
	 */
	public static void showAppDownload(String packName,int mrkt)
	{
		final String p1 = packName;
		final int DownloadStore = mrkt;
		theActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(DownloadStore == 3)
					{
						intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android/"+p1));
					}
					else if(DownloadStore == 2)
					{
						intent.setData(Uri.parse("http://slideme.org/app/"+p1));
					}
					else
					{
						intent.setData(Uri.parse("market://details?id="+p1));
					}
					theActivity.startActivity(intent);
				}
				catch(Exception ex)
				{
				}
		   }
		});
	}
	
	 /**
	  * Runs cat on /proc/meminfo and returns the MemTotal figure in kB, or 0 when the output can't
	  * be read. Example: a chunk holding "MemTotal:        1882620 kB" yields the digits "1882620"
	  * and returns 1882620.
	  */
	 public static long getTotalMemory() {
		    long totalMem = 0;
		    Process process = null;
		    try {
		        process = new ProcessBuilder("/system/bin/cat", "/proc/meminfo").start();
		        InputStream in = process.getInputStream();
		        byte[] re = new byte[1024];
		        // Output is read in 1024-byte chunks; only the first chunk that contains
		        // "MemTotal:" is parsed, then the loop breaks.
		        while(in.read(re) != -1){
		        	Log.v("test"," test total "+new String(re));
		        	String str11 = new String(re);
		        	int npos = str11.indexOf("MemTotal:");
		        	if(npos != -1)
		        	{
		        		str11 = str11.substring(npos, str11.length()-1);
		        		 String str22 = "";
		        		 boolean bFound = false;
		        		 // Collects the first run of digits after the label: leading spaces are
		        		 // passed over until a digit appears, and the first non-digit after that
		        		 // ends the scan.
		        		 for(int k=0;k<str11.length()-1;k++)
		        		 {
		        			 String st = str11.substring(k, k+1);
		        			 char c = st.charAt(0);
		        			 boolean bFound2 = false;
		        			 if(c>='0'&& c<='9')
		        			 {
		        				 str22 += st;
		        				 bFound2 = true;
		        				 bFound = bFound2;
		        			 }
		        			 // stop at the first non-digit after the number
		        			 if(bFound && !bFound2)
		        			 {
		        				 break;
		        			 }
		        		 }
		        		
		        		 Log.v("test"," test total2 "+str22);
		        		 totalMem += Long.parseLong(str22);
		        		break;
		        	}
		        }
		        in.close();
		        return totalMem;
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        if (process != null)
		            process.destroy();
		    }
		    return totalMem;
		}
		

	 /**
	  * Re-reads the "noti" preference, default 1, which the multi-process mode lets it see across
	  * processes; any value other than 1 removes the service's foreground notification.
	  */
	 public static void serviceDataChanged(LauncherService svc) 
	 {
		  SharedPreferences pref = svc.getSharedPreferences("settingsdata",Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
		  int n1 = pref.getInt("noti", 1);
		  if(n1 == 1)
			  bShowNotification = true;
		  else
		  {
			  bShowNotification = false;
			  svc.stopForeground(true);
		  }
		  Log.e("test", "test service data changed "+n1);
	 }
	 /**
	  * Starts a timer task 120 ms later that puts the service in the foreground with notification
	  * id 12. Every 8 seconds the task refreshes the used-memory percentage until bServiceStopped
	  * is set, so it keeps the timer's thread for the service's lifetime.
	  */
	 public static void notifyOptimization(final LauncherService svc) 
	 {
		 SharedPreferences pref = svc.getSharedPreferences("settingsdata",Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
		 int n1 = pref.getInt("noti", 1);
		 if(n1 == 1)
			 bShowNotification = true;
		 else
			 bShowNotification = false;
		 
		 Timer t = new Timer();
		 TimerTask tt = new TimerTask() {
			
			@Override
			public void run() 
			{
				// Total in kB, matching avail below, which is availMem divided by 1024.
				long TotalMemory = getTotalMemory();
				Context context = svc;
				ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				Intent intent1 = new Intent(context, HelloCpp1.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.setAction(Intent.ACTION_MAIN);
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
				
				RemoteViews contentView = new RemoteViews(svc.getPackageName(), R.layout.mynotification);
		        contentView.setImageViewResource(R.id.appicon, R.drawable.icon32);
		        contentView.setTextViewText(R.id.title, "Memory used ");
		        contentView.setTextViewText(R.id.msg, "Running Normally");
		        String MsgText = "Memory used ";
		        
		        //Build notification
		        Notification noti = new Notification();
		        noti.icon = R.drawable.icon32;
		        noti.tickerText = MsgText;
		        noti.contentIntent = pIntent;
		        noti.contentView = contentView;
		        noti.setLatestEventInfo(context, MsgText + 1, "Running Normally", pIntent);
		        noti.flags |= Notification.FLAG_AUTO_CANCEL;
		        svc.startForeground(12, noti);
				
				while(true)
				{
					ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();

					am.getMemoryInfo(mInfo);

					long avail = mInfo.availMem / 1024;
				    // Example: availMem 524,288,000 B gives avail 512,000 kB; with a total of
				    // 2,048,000 kB per1 is 0.25, per becomes 25 and then 75, so the "Running
				    // Normally" branch is used.
				    float per1 =  ((float)(avail))/TotalMemory;
				    int per = (int)(100*per1);
				    per = 100-per;
			        String st1 = String.format("%d", per);st1 += " %";
				    
				    if(bShowNotification && !bServiceStopped)
				    {
				        noti.when = System.currentTimeMillis();
				        
				        // At 80 % used or more the icon and second line change to prompt the user
				        // to open the app.
				        if(per>=80)
				        {
				        	MsgText = "Memory used ";
				        	noti.icon = R.drawable.icon33;
					        noti.setLatestEventInfo(context, MsgText + st1 , "Lauch app to optimize memory", pIntent);
				        }
				        else
				        {
				        	MsgText = "Memory used ";
				        	noti.icon = R.drawable.icon32;
				        	noti.setLatestEventInfo(context, MsgText + st1, "Running Normally", pIntent);
				        }
					    // Re-posting with the same id 12 updates the existing notification;
					    // failures are swallowed so the loop keeps running.
					    try {
					    	svc.startForeground(12, noti);
						} catch (Exception e) {
						}
				    }
				    try {
						Thread.sleep(8000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    if(bServiceStopped)
				    	break;
				}
			}
		};
		
		long nDelay = 120;
		t.schedule(tt,nDelay);
	}
	 
	/**
	 * Shows a cancellable progress dialog while a worker thread clears caches and kills processes,
	 * then sends a summary to the engine with code -1.
	 */
	public static void optimizePhone(int code)
	{
		theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final ProgressDialog dialog = ProgressDialog.show(theActivity, "",
							"Optimising..", true);
					dialog.setCancelable(true);
					// Created inside the UI runnable, so the handler is tied to the main looper
					// and handleMessage runs on the UI thread.
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							theActivity.runOnUiThread(new Runnable() {
								public void run() {
									dialog.dismiss();
									Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
										@Override
										public void run() {
											Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
												@Override
												public void run() {
													String strText = "Memory already optimised!";
													// Example: filesFreed 3,145,728 B gives "Storage
													// space freed:    3.00 MB". With nothing freed,
													// "Device already optimised!" is sent when
													// killProcess flagged no gain, otherwise "Memory
													// already optimised!".
													if(filesFreed > 0)
													{
														float Size = (filesFreed/1024)/1024;
														strText = String.format("Storage space freed:    %.02f MB", Size);
													}
													else if(!bRamCleanedMsg && !bSpeedBoostMsg)
														strText = "Device already optimised!";
													bStorageMsg = true;
													ApiListResponse(strText,-1);
												}
											});
										}
									}, 20);
								}
							});
						}
					};
					Thread th = new Thread() {
						  public void run() {
							  Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
							  mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							  // reset the results of the previous run
							    filesFreed = 0;
							    bStorageMsg = false;
							    bRamCleanedMsg = false;
							    bSpeedBoostMsg = false;
							    PackageManager pmPack = theActivity.getPackageManager();       
							    List<ResolveInfo> mApps = pmPack.queryIntentActivities(mainIntent, 0);
							    String yourApplicationPackageName = "com.ts.applauncher";
							    // Every launcher entry is trimmed, so a package with several
							    // launcher activities is trimmed more than once; trimCache
							    // swallows failures, so one package can't stop the loop.
							    for(int i=0;i<mApps.size();i++)
							    {
							    	ResolveInfo info = mApps.get(i);
							    	String pack1 = info.activityInfo.packageName;
							    	if(yourApplicationPackageName.equalsIgnoreCase(pack1) || 
									   launchedPackage.equalsIgnoreCase(pack1))
										continue;
									trimCache(theActivity,pack1);
							    }
							    // Runs after trimming so the killed processes include none that
							    // cache clearing might restart; it also sets the RAM flags the
							    // summary reads.
							    killProcess();
							  handler.sendEmptyMessage(0);
						  }
					};
					th.start();
				}
		 });
	}
	/**
	 * Forwards the score to the challenge module on the UI thread.
	 */
	public static void addChallengeScore(final int scr,final int game)
	{
		theActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				challengeMain.updateChallengeScore(theActivity, game, scr);
			}
		});
	}
	
	public static boolean isAppInstalled(String packageName) 
	{
		return TiddaUtility.isAppInstalled(theActivity,packageName);
	}
	
	/**
	 * Stores the store code for the games screen, then opens it with request code 1.
	 */
	public static void showGames(int mrkt) 
	{
		games.DownloadStore = mrkt;
		if(mrkt == 3)//no ads on amazon
		{
			scoreMain.bShowAds = false;
		}
		theActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				Intent intent = new Intent(theActivity, games.class);
				theActivity.startActivityForResult(intent,1);
			}
		});
	}
	
	/**
	 * Closes the bookmark database, unbinds the launcher service and trims launched caches with
	 * flag 2, so the freed-space step is left out.
	 */
	public  static void showPauseAds()
	{
		theActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				Log.e("test", "test showPauseAds "+listPackageLaunch.size());
				if(bmData != null)
				{
					bmData.closeDatabase();
					bmData = null;
				}
				((HelloCpp1)theActivity).doUnbindService();
				if(listPackageLaunch.size() > 0)
				{
					trimLaunchedCaches(2);
				}
			}
		});
	}
	
	public  static void showAds(int n)
	{
		final int n1 = n;
		theActivity.runOnUiThread(new Runnable(){
			public void run()
			{
					// 0 hides the ad layout and stops the full-screen ad with the pause type; any
					// other value shows the layout with transparent backgrounds.
					if(n1 == 0)
					{
						layout.setVisibility(View.INVISIBLE);
						HelloCpp1.adUtility.StopFSAd(theActivity, TiddaAdUtility.AD_PAUSE);
					}
					else
					{
						layout.setVisibility(View.VISIBLE);
						layout.setBackgroundColor(Color.TRANSPARENT);
						adLayout.setBackgroundColor(Color.TRANSPARENT);
					}
			}
		});
	}
	
	public  static void showAds()
	{
		theActivity.runOnUiThread(new Runnable(){
			public void run()
			{
			}
		});
	}
	
	public String getRank(String devkey,String gameID)
	{
		return "";
	}
	/**
	 * Uses a Timer so the network call leaves the UI thread. nSubmit 0 looks up the rank; any
	 * other value parses score as a float, which throws on non-numeric text, and posts it.
	 */
	public static void updateTopScore(final String game,final String devKey,final String score,final int nSubmit)
	{
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
				Timer t = new Timer();
				TimerTask tt = new TimerTask()
				{
					
					@Override
					public void run() {
						TiddaScore2 scr = new TiddaScore2();
						if(nSubmit == 0){
							scr.getMyRank(devKey, game, 0, "all");
						}
						else
						{
							float fval = Float.parseFloat(score);
							scr.postScore(devKey, game, fval, 2);
						}
						// The rank goes to the engine only on "success" with a non-empty rank:
						// code 2 after a lookup, code 1 after a submission.
						if(scr.status.compareToIgnoreCase("success")==0 && scr.rank.compareTo("") != 0)
						{
							ScoreWrapper obj = new ScoreWrapper();
							ScoreWrapper.scoreListner scoreListner1 = obj.new scoreListner();
							if(scoreListner1 != null)
							{
								if(nSubmit == 0)
									scoreListner1.rankUpdate(false,scr.rank);
								else
									scoreListner1.rankUpdate(true,scr.rank);
							}
						}
					}
				};
				t.schedule(tt, 10);
			}
		});
	}
	/**
	 * The market code is stored on the caller's thread; title and package are set on the UI thread
	 * just before the rating prompt checks whether to appear.
	 */
	public static void showAppRating(final String title,final String pack,final int mrkt)
	{
		AppRater.market = mrkt;
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRater.APP_TITLE = title;
				AppRater.APP_PNAME = pack;
				AppRater.app_launched(theActivity);
			}
		});
	}
	
	public static void setScreenOrientation(final int portrait)
	{
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 1 selects portrait; every other value selects landscape.
				if(portrait == 1)
					theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}
	
	/**
	 * Rebuilds htApps and listApps from the activities that handle MAIN/LAUNCHER, keeping the
	 * first one per package; name holds the activity class name, not the label.
	 */
	void getInstalledAppList()
	{
		htApps.clear();  
		listApps.clear();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pmPack = theActivity.getPackageManager();       
        List<ResolveInfo> mApps = pmPack.queryIntentActivities(mainIntent, 0);
        
		for(int i=0;i<mApps.size();i++)
        {
        	ResolveInfo info = mApps.get(i);
        	if(htApps.containsKey(info.activityInfo.packageName) == false)
        	{
        		appInfo inf = new appInfo();
    			inf.pack = info.activityInfo.packageName;
    			inf.name = info.activityInfo.name;
    			listApps.add(inf); 
    			htApps.put(inf.pack,inf);
        	}
        }
		
	}
	/**
	 * Brings the bookmark table in line with installed apps. Bookmarks whose package has no
	 * launcher entry are deleted with their saved icon, and packages already bookmarked are
	 * removed from listApps. That leaves only new apps, which get a label, a PNG icon, a bookmark
	 * and a cache trim.
	 */
	void loadApps()
	{
		  getInstalledAppList();
		  bmData.getBookmarks();
		  String strPath = getFilePath(theActivity);
		  int len = bmData.listBookmarks.size();
		  // Goes backwards over the bookmark list, matching the later getAppList order;
		  // deleteBookmark acts on the database, not on this list.
		  for(int i=len-1;i>=0;i--)
		  {
			  bookmarkData.bookmark bm = bmData.listBookmarks.get(i);
			  if(htApps.containsKey(bm.pack) == false)
			  {
				  bmData.deleteBookmark(bm.pack);
				  File file = new File(strPath,bm.pack+".png");
				  file.delete();
			  }
			  else
			  {
				  appInfo inf = htApps.get(bm.pack);
				  listApps.remove(inf); 
				  htApps.remove(bm.pack);
			  }
		  }
	
		  PackageManager pmPack = theActivity.getPackageManager();
		  for (int j=0;j< listApps.size(); j++) 
	        {
	            try {
	            	appInfo inf1 = listApps.get(j);
	            	ApplicationInfo inf = pmPack.getApplicationInfo(inf1.pack, PackageManager.GET_META_DATA);
	                String name = (String)inf.loadLabel(pmPack);
	                Drawable ic = inf.loadIcon(pmPack);
	                saveImage(theActivity,inf1.pack, ic);
	                bmData.addBookmark(name, inf1.pack);
	                trimCache(theActivity,inf1.pack);
	            } catch (PackageManager.NameNotFoundException e) {
	            }
		   }
		   showMessageFreedSpace();
	}
	/**
	 * Path under external storage for this package's files; mkdirs runs on every call, so the
	 * directory exists before icons are written. The act argument is not used.
	 */
	public static String getFilePath(Activity act)
	{
		String fPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		fPath += "/Android/data/com.ts.applauncher/files";
		 File file = new File (fPath, "");
		 file.mkdirs();
		 return fPath;
	}
	public static void saveImage(Activity act,String packageName, Drawable d) 
	{
		 File file = new File(getFilePath(act),packageName+".png");
		 // An icon already saved is never redrawn, so later icon changes are not picked up.
		 if(file.isFile())
			 return;
		 // Draws the drawable at its intrinsic size onto an ARGB bitmap and writes it as a PNG;
		 // the quality value 100 is ignored for the lossless PNG format.
		 Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(bm);
		 d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		 d.draw(canvas);
		  try (OutputStream os = new FileOutputStream(file)) {
		    bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		    os.flush();
		  } catch (IOException e) {
		    Log.w("ExternalStorage", "Error writing " + file, e);
		  }
	    }
	
	/**
	 * Code 1 turns the notification on and any other value turns it off. The code is stored as
	 * "noti" for the service to read and passed on to the activity.
	 */
	public static void settingsChanged(final int code)
	{
		theActivity.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				SharedPreferences pref = theActivity.getSharedPreferences("settingsdata",Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
				if(code == 1)
					bShowNotification = true;
				else
					bShowNotification = false;
				
				Log.e("test", "test code"+code);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("noti", code);
				editor.commit();
				editor.apply();
				if(bShowNotification == false)
				{
					NotificationManager notificationManager = (NotificationManager) theActivity.getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 12 matches the foreground notification posted by notifyOptimization.
					notificationManager.cancel(0);
					notificationManager.cancel(12);
				}
				((HelloCpp1)theActivity).updateNotification(bShowNotification);
			}
		});
	}
	
	/**
	 * Code 2 resets the bookmark's category to 0 and code 1 sets it to cate; other codes, or a
	 * package with no bookmark, change nothing.
	 */
	public static void updateApp(String pack,int code,int cate)
	{
		if(code == 2)
		{
			bmData.getBookmark(pack);
			if(bmData.listBookmarks.size() > 0)
			{
				bookmarkData.bookmark b = bmData.listBookmarks.get(0);
				b.category = 0;
				bmData.updateBookmark(b);
			}
		}
		else if(code == 1)
		{
			bmData.getBookmark(pack);
			if(bmData.listBookmarks.size() > 0)
			{
				bookmarkData.bookmark b = bmData.listBookmarks.get(0);
				b.category = cate;
				bmData.updateBookmark(b);
			}
		}
	}
	/**
	 * Returns "" at once; the real result reaches the engine later through ApiListResponse with
	 * category as its code, as {"list":[{"name":...,"pack":...}]}, or "" when no bookmarks were
	 * loaded.
	 */
	public static String getAppList(final int category)
	{
		String strRet = "";
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog dialog = ProgressDialog.show(theActivity, "",
						"Loading...", true);
				// Only the full reload for category 0 keeps the progress dialog; for other
				// categories it is cancelled straight away.
				if(category == 0)
					dialog.setCancelable(true);
				else
					dialog.cancel();
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						theActivity.runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
								String strRet = "";
								listApps.clear();
								htApps.clear();
								 int len = bmData.listBookmarks.size();
								 // Reverse iteration, so the JSON lists bookmarks in the opposite
								 // order to listBookmarks.
								 for(int i=len-1;i>=0;i--)
								 {
									 bookmarkData.bookmark bm = bmData.listBookmarks.get(i);
									 appInfo info1 = selfObj.new appInfo(); 
									 info1.pack = bm.pack;
									 info1.name = bm.name;
									 listApps.add(info1); 
					        		 htApps.put(info1.pack,info1);
								 }
							  JSONArray jArr = new JSONArray();
							  JSONObject json = new JSONObject();
							  if(listApps.size() > 0)
							  {
								  
								  for(int i=0;i<listApps.size();i++)
								  {
									  appInfo b = listApps.get(i);
									  // Bookmarks for uninstalled packages are deleted and left
									  // out of the JSON, but listApps.size() in the log still
									  // counts them.
									  if(TiddaUtility.isAppInstalled(theActivity, b.pack)==false)
									  {
										  bmData.deleteBookmark(b.pack);continue;
									  }
									 JSONObject json1 = new JSONObject();
									try {
										json1.put("name",b.name);
										json1.put("pack",b.pack);
										jArr.put(json1);  
									} catch (JSONException e) {
										e.printStackTrace();
									}
								  }
							   try {
									json.put("list", jArr);
									strRet = json.toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							  }
							String str = "list items:";str += ""+listApps.size();
							Log.e("list items", str);
							if(bmData != null)
							{
								bmData.closeDatabase();
							}
							final String str1 = strRet;
							Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
								@Override
								public void run() {
									Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
										@Override
										public void run() {
											ApiListResponse(str1,category);
										}
									});
								}
							}, 20);
							}
						});
					}
				};
				// Category 0 reconciles the bookmarks with installed apps first; every category
				// then loads its bookmarks into listBookmarks before the handler reads them on the
				// UI thread.
				Thread th = new Thread() {
					public void run() {
						if(category == 0)
							selfObj.loadApps();
						bmData.getBookmarks(category);
						handler.sendEmptyMessage(0);
					}
				};
				th.start();
							 
				}
		});
		return strRet;
	}
	/**
	 * Records the package and saves the list before launching, so the cache can still be trimmed
	 * if this process dies. A package with no launch intent opens its store page instead.
	 */
	public static void LaunchApp(String pack,final int market)
	{
		listPackageLaunch.add(pack);
		saveAppList(listPackageLaunch);
		launchedPackage = pack;
		final String p1 = pack;
		final int mrkt = market;
		theActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				 try
			     {
					Intent intent = theActivity.getPackageManager().getLaunchIntentForPackage(p1);  
					if(intent == null)
					{
						showAppDownload(p1, mrkt);
					}
					else
					{
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);	
					    theActivity.startActivity(intent);
					}
			     }
			     catch(Exception ex)
			     {
			     }
		   }
		});
	}
	 /**
	  * Opens a context for the other package and deletes files in its internal and external cache
	  * directories; any failure, such as a missing package or denied access, is ignored.
	  */
	 public static void trimCache(Context myAppctx, String packageName) {
		  try 
		  {
		    Context context = myAppctx.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
		    File cachDir = context.getCacheDir();
		    deleteFiles(cachDir);
		    File cachDir2 = context.getExternalCacheDir();
		    deleteFiles(cachDir2);
		  }
		  catch (Exception e) 
		  {
		  }
		}
	 	/**
	 	 * Recursive walk that adds each file's length to filesFreed before deleting it;
	 	 * directories themselves stay, and empty subdirectories are neither visited nor removed.
	 	 */
	 	private static void deleteFiles(File dir)
	 	{
	 		
		    if (dir!= null && dir.listFiles()!=null && dir.listFiles().length>0) {
		       for (File file : dir.listFiles()) {
		    	   if(file.listFiles()!=null && file.listFiles().length>0)
		    	   {
		    		   deleteFiles(file);
		    	   }
		          else if(file.isFile())
		          {
		        	 filesFreed += file.length();
		             file.delete();
		             String str = "test File "+dir.getPath();
		     		 Log.v("test",str);
		          }
		       }
		    }
		   
		}
	 /**
	  * Stores the store code in games before opening the share flow on the UI thread.
	  */
	 public static void showAppSharing(final String title,final String pack,final int mrkt)
		{
			games.DownloadStore = mrkt;
			final String t1 = title, p1 = pack;
			theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TiddaUtility.shareAppWithFriends(theActivity,t1,p1);
			}
			});
		}
		/**
		 * Opens the page in a browser; a failure such as no browser is swallowed.
		 */
		public static void showFB()
		{
			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/examplestudio"));
						theActivity.startActivity(browserIntent);
					}
					catch(Exception ex)
					{
						
					}
				}
			});
		}
		/**
		 * Registers a fresh score listener with scoreMain on the caller's thread, then opens a
		 * screen by op: 1 leaderboard, 2 messages, 3 challenges, 4 coin store. Other values open
		 * nothing.
		 */
		public static void showLearboard(final String str,final int op)
		{
			scoreMain.gameScore = str;
			ScoreWrapper obj = new ScoreWrapper();
			scoreMain.setParams(Utility.dbPath, Utility.dbName, Utility.gameName,theActivity,null,obj.new scoreListner());
			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(op == 1)
					{
						Intent intent = new Intent(theActivity, scoreMain.class);
						theActivity.startActivityForResult(intent,1);
					}
					else if(op == 2)
					{
						MessageActivity.dbPath = Utility.dbPath;
						MessageActivity.gameName = Utility.supportID;
						Intent intent = new Intent(theActivity, MessageActivity.class);
						theActivity.startActivityForResult(intent,1);
					}
					else if(op == 3)
					{
						challengeMain.DBPath = Utility.dbPath;
						challengeMain.gameName = Utility.gameName;
						ChallengeMainActivity.listner = new IChallengeListner() {
							
							@Override
							public boolean LaunchGame() {
								// Captures the chosen game number in the static strGame; the
								// engine gets it on the GL thread about 1200 ms later.
								strGame = ""+ChallengeMainActivity.gameCount;
								Log.d("chgame:","chgame:"+strGame);
								Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
									@Override
									public void run() {
										Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
											@Override
											public void run() {
												ApiStartChallenge(strGame);
											}
										});
									}
								}, 1200);
								return true;
							}
							
							@Override
							public void Beated(String msg) {
								
							}
						};
						
						Intent intent = new Intent(theActivity, ChallengeMainActivity.class);
						theActivity.startActivityForResult(intent,1);
					}
					else if(op == 4)
					{
						// str is parsed as the credit count, so non-numeric text throws here on
						// the UI thread.
						TiddaCoinStore.credits = Long.parseLong(str);
						TiddaCoinStore.defaultCredits = 100;
						TiddaCoinStore.conversionRate = 100;
						TiddaCoinStore.listener = obj.new scoreListner();
						Intent intent = new Intent(theActivity, TiddaCoinStore.class);
						
						theActivity.startActivity(intent);
					}
				}
			});
		}
		/**
		 * Posts data to uri on a worker thread and returns the reply to the engine with the
		 * caller's key, so the engine can tell which request answered.
		 */
		public static void ExecuteRequest(String uri,String data,String key)
		{
			 final String uri1 = uri,data1=data;
			 final String Key1 = key;
			 Thread th = new Thread()
			 {
				 public void run()
				 {
					 try 
					 {
						 Log.d("rest",uri1);
						 Log.d("rest",data1);
						  TiddaRestService score = new TiddaRestService("scores.example");
						  score.port = 80;
						  // Newlines are stripped before sending, so the request body is sent as
						  // one line.
						  String str = data1.replace("\n", "");
						  score.jsonData = str;
						  score.executePostRequest(uri1);
						  Log.d("Out",score.outJson);
						  final String out = score.outJson;
						  ((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() { 
								@Override
								public void run() {
									ApiHTTPResponse(Key1,out);
								}
							});
						} 
					 catch (Exception e) 
					 {
						  // no reply: answer the engine with empty output so that it waits no more
						  ((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() { 
								@Override
								public void run() {
									ApiHTTPResponse(Key1,"");
								}
							});
					 }
				 };
			 };
			 th.start();
		}
		public static void updateDownloadCount(String game,String key,int flag)
		{
			final String game1 = game;
			final int fl = flag;
			Thread t  = new Thread() {
				@Override
				public void run()
				{
					// The path is set first so the usage database opens the right file; flag 1
					// counts a download, any other value a run. The key argument is not used.
					usageDB.dbPath = Utility.dbPath;
					if(fl == 1)
						TiddaASUP.updateDownload(game1);
					else
						TiddaASUP.updateRunCount(game1);
				}
			};
			t.start();
		}

		/**
		 * Schedules against the activity context set by init.
		 */
		public static void scheduledNotification(int hour)
		{
			scheduledNotification(hour,theActivity);
		}

	/**
	 * Sets a wake-up alarm hour hours from now that starts LauncherService; example: hour 24 fires
	 * at the same time tomorrow.
	 */
	public static void scheduledNotification(int hour,Context c)
	{
		final int h1 = hour;
		final Context c1 = c;

		Thread t  = new Thread() {
			@Override
			public void run()
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.HOUR,h1);

				AlarmManager am=(AlarmManager)c1.getSystemService(Context.ALARM_SERVICE);
				// Same request code 0 and intent on every call, so a new alarm replaces the
				// earlier one rather than adding another.
				PendingIntent pi = PendingIntent.getService(c1, 0, new Intent(c1, LauncherService.class), PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			}
		};
		t.start();
	}
		
		/**
		 * Restores listPackageLaunch from the "pkglist" JSON written by saveAppList; an empty or
		 * missing value leaves the list untouched.
		 */
		public static void loadAppList()
		{
			String str = usageDB.getValue("pkglist", "");
			if(str.compareTo("") != 0)
			{
	        JSONObject jObj=null;
		     try 
		     {
		         jObj = new JSONObject(str);
		        if(jObj != null)
		    	{
		        	// The clear happens before "list" is read, so a stored object without that
		        	// array leaves the list empty.
		        	listPackageLaunch.clear();
			    	JSONArray jArr = jObj.getJSONArray("list");
			    	for(int i=0;i<jArr.length();i++)
			    	{
			    		String str1 = jArr.getString(i);
			    		listPackageLaunch.add(str1);
			    	}
		    	}
		     	} 
		        catch (JSONException e) {
						e.printStackTrace();
		        	}
			}
		}
		/**
		 * Writes the list as {"list":[...]}, the form loadAppList expects; duplicates are kept.
		 */
		public static void saveAppList(List<String> list)
		{
			try 
			{
				JSONArray jArr = new JSONArray();
				for(int i=0;i<list.size();i++)
		    	{
					jArr.put(list.get(i));
		    	}
				JSONObject jObj = new JSONObject();
				jObj.put("list",jArr);
				String str = jObj.toString();
				usageDB.updateValue("pkglist", str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * Always serialises an empty JSONObject, so the result is "{}".
		 */
		public static String getDBData()
		{
			String ret = "";
			try
			{
				JSONObject obj = new JSONObject();
				try {
					ret = obj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch(Exception ex)
			{}
			return ret;
		}
		/**
		 * Builds and shows the dialog on the calling thread, unlike alert, so callers must already
		 * be on the UI thread.
		 */
		void showErrorMessage(String strMsg)
		{
			new  AlertDialog.Builder(theActivity).setTitle("inApp purchase Error")
			.setMessage(strMsg).setNegativeButton("OK", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface arg0, int arg1) { }
		   }).show();
		}
		
		
		/**
		 * Queues the amazonNumber value for ApiInAppResponse about 500 ms later, and from the GL
		 * thread starts a run-count update (flag 2) for "appLVad".
		 */
		public static void updateNotification()
		{
			{
				theActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxGLSurfaceView.getInstance().postDelayed(new Runnable() {
									@Override
									public void run() {
										Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
											@Override
											public void run() {
												ApiInAppResponse(""+amazonNumber);
											}
										});
									}
								}, 500);
								updateDownloadCount("appLVad", "appLVad", 2);
							}
						});
					}
				});
			}
		}
		/**
		 * Logs with the class tag, then shows the same text in a blocking dialog.
		 */
		void complain(String message) 
		{
			Log.e(TAG, "**** Bingo Error: " + message);
			alert("Error: " + message);
		}
		
		/**
		 * Posts to the UI thread so it can be called from any thread; the dialog can't be
		 * cancelled with back and closes only through its OK button.
		 */
		static void alert(final String str) {
			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			AlertDialog.Builder bld = new AlertDialog.Builder(theActivity);
			bld.setMessage(str);
			bld.setNeutralButton("OK", null);
			Log.d(TAG, "Showing alert dialog: " + str);
			bld.setCancelable(false);
			bld.create().show();
				}
			});
		}
		
		public static void showInAppPurchase(final int code,final int coins)
		{
			theActivity.runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					// Codes 1 to 3 are stored in market; any other code leaves it unchanged, and
					// coins is not used.
					if(code == 1)
					{
						market = code;
					}
					else if(code == 2)
                    {
                        market = code;
                    }
					else if(code == 3)
					{
						market = code;
						Log.d("inapp","Amazon purchase");
					}
				}
			});
		}
		
		/**
		 * Delegates to TiddaUtility with the current activity, so init must have run.
		 */
		public static String getFileDir()
		{
			return TiddaUtility.getFilePath( theActivity);
		}
}
