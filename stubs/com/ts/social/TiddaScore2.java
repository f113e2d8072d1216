// Stand-in for the maker's social SDK's score client. The score server can't be had: posted
// scores are kept per game in memory (each player's best), and a rank is the player's place among them.
package com.ts.social;

import java.util.HashMap;
import java.util.Map;

public class TiddaScore2
{
	private static final Map<String, Map<String, Float>> scores = new HashMap<String, Map<String, Float>>();
	public String status = "";
	public String rank = "";

	public void postScore(String devKey, String game, float score, int type)
	{
		synchronized (scores)
		{
			scores.computeIfAbsent(game, g -> new HashMap<String, Float>()).merge(devKey, score, Math::max);
		}
		getMyRank(devKey, game, type, "all");
	}

	public void getMyRank(String devKey, String game, int type, String period)
	{
		synchronized (scores)
		{
			Map<String, Float> gameScores = scores.getOrDefault(game, new HashMap<String, Float>());
			Float mine = gameScores.get(devKey);
			rank = "";
			if (mine != null)
			{
				int place = 1;
				for (float other : gameScores.values())
					if (other > mine)
						place++;
				rank = "" + place;
			}
			status = "success";
		}
	}
}
