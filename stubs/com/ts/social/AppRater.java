// Stand-in for the maker's social SDK's rating prompt: it asks the user to rate the app, and a
// yes opens the app's store page.
package com.ts.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppRater
{
	public static int market = 1;
	public static String APP_TITLE = "", APP_PNAME = "";

	public static void app_launched(final Context context)
	{
		new AlertDialog.Builder(context).setTitle("Rate " + APP_TITLE)
			.setMessage("If you enjoy " + APP_TITLE + ", please rate it.")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TiddaUtility.storeLink(market, APP_PNAME))));
				}
			})
			.setNegativeButton("No, thanks", null).show();
	}
}
