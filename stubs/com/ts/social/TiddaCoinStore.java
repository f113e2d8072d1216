// Stand-in for the maker's social SDK's coin store (billing): it shows the player's credits and
// sells nothing, so no purchase is ever paid.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;

public class TiddaCoinStore extends Activity
{
	public static long credits, defaultCredits, conversionRate;
	public static ScoreListner listener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiddaUtility.showText(this, "Coins: " + credits);
	}
}
