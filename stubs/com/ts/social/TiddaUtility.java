// Stand-in for the maker's social SDK's helpers.
package com.ts.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.io.File;

public class TiddaUtility
{
	public static boolean isAppInstalled(Context context, String pack)
	{
		try
		{
			context.getPackageManager().getPackageInfo(pack, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static void shareAppWithFriends(Activity act, String title, String pack)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + storeLink(games.DownloadStore, pack));
		act.startActivity(Intent.createChooser(intent, title));
	}

	public static String getFilePath(Activity act)
	{
		File dir = new File(act.getFilesDir(), "tidda");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	// a plain screen that shows text
	static void showText(Activity act, String text)
	{
		TextView view = new TextView(act);
		view.setText(text);
		act.setContentView(view);
	}

	// the store page of pack: 1 Google, 2 SlideMe, 3 Amazon
	static String storeLink(int market, String pack)
	{
		if (market == 3)
			return "http://www.amazon.com/gp/mas/dl/android/" + pack;
		if (market == 2)
			return "http://slideme.org/app/" + pack;
		return "market://details?id=" + pack;
	}
}
