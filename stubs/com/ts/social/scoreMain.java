// Stand-in for the maker's social SDK's leaderboard screen: its server can't be had, so the
// screen shows the player's score; the player's id is made once and kept in the app's preferences.
package com.ts.social;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class scoreMain extends Activity
{
	public static String devKey = "";
	public static String gameScore = "";
	public static boolean bShowAds = true;
	public static String dbPath, dbName, gameName;
	public static Activity activity;
	public static ScoreListner listener;

	public static void setParams(String path, String name, String game, Activity act, Object extra, ScoreListner l)
	{
		dbPath = path;
		dbName = name;
		gameName = game;
		activity = act;
		listener = l;
	}

	public static void retrieveUniqueID()
	{
		SharedPreferences pref = activity.getSharedPreferences("tiddascore", Activity.MODE_PRIVATE);
		devKey = pref.getString("devKey", "");
		if (devKey.equals(""))
		{
			devKey = UUID.randomUUID().toString();
			pref.edit().putString("devKey", devKey).commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiddaUtility.showText(this, "Score: " + gameScore);
	}
}
