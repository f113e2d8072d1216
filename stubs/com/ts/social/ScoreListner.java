// Stand-in for the maker's social SDK: the callbacks it makes to the game.
package com.ts.social;

import org.json.JSONObject;

public interface ScoreListner
{
	void updateScore(String score);
	void updateCoins(String coins, short op);
	boolean dataReceived();
	void restoreJson(JSONObject json);
	JSONObject getBackupJson();
	void rankUpdate(boolean bNotification, String rank);
	void rankImproved(String rank);
}
