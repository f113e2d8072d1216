// Stand-in for the maker's utility library's stats client: its server can't be had, so the
// download and run counts of each game are kept in usageDB.
package com.ts.utility;

public class TiddaASUP
{
	public static void updateDownload(String game)
	{
		count("download." + game);
	}

	public static void updateRunCount(String game)
	{
		count("run." + game);
	}

	private static synchronized void count(String key)
	{
		usageDB.updateValue(key, "" + (Integer.parseInt(usageDB.getValue(key, "0")) + 1));
	}
}
