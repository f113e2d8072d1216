// Stand-in for the maker's social SDK's more-games screen: its server can't be had, so it is a plain screen.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;

public class games extends Activity
{
	public static int DownloadStore = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiddaUtility.showText(this, "More games");
	}
}
