// Stand-in for the maker's social SDK: the game's side of a challenge.
package com.ts.social;

public interface IChallengeListner
{
	boolean LaunchGame();
	void Beated(String msg);
}
