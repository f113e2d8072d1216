// Stand-in for the maker's social SDK's challenges: the score of each challenge game is kept in the app's preferences.
package com.ts.social;

import android.content.Context;

public class challengeMain
{
	public static String DBPath, gameName;

	public static void updateChallengeScore(Context context, int game, int score)
	{
		context.getSharedPreferences("challenges", Context.MODE_PRIVATE).edit().putInt("" + game, score).commit();
	}
}
