// Stand-in for the maker's social SDK's messages screen: its server can't be had, so it is a plain screen.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;

public class MessageActivity extends Activity
{
	public static String dbPath, gameName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiddaUtility.showText(this, "No messages");
	}
}
