package com.ts.nw;

import org.junit.Test;

// The start (README: mvn -q test -Dtest=LauncherExample): HelloCpp1 comes up under Robolectric on a
// device with two apps, and this plays the engine's part: it optimises the phone, lists the apps, puts
// one in category 1, lists that category, and prints each call the engine gets back.
public class LauncherExample extends EngineRun
{
	@Test
	public void run() throws Exception
	{
		install("com.example.notes", "Notes", true, true);
		install("com.example.chess", "Chess", true, false);
		ScoreWrapper.optimizePhone(1);
		System.out.println("engine got " + next("ApiListResponse("));
		ScoreWrapper.getAppList(0);
		System.out.println("engine got " + next("ApiListResponse("));
		ScoreWrapper.updateApp("com.example.chess", 1, 1);
		ScoreWrapper.getAppList(1);
		System.out.println("engine got " + next("ApiListResponse("));
	}
}
