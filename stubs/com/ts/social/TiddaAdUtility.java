// Stand-in for the maker's ad SDK: no ad is served.
package com.ts.social;

import android.app.Activity;

public class TiddaAdUtility
{
	public static final int AD_PAUSE = 1;

	public static void startStopBannerAds(boolean bStart)
	{
	}

	public void StopFSAd(Activity act, int type)
	{
	}
}
