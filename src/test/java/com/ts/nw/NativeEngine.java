// Stand-in for the engine's native (C++) side, which isn't here: a Robolectric shadow of
// ScoreWrapper's native Api* methods that records each call in order with its arguments.
// ApiOnBackup answers the engine's saved state: the JSON string in backup.
package com.ts.nw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScoreWrapper.class)
public class NativeEngine
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static String backup = "{}";

	static void call(String name, Object... args)
	{
		List<String> list = new ArrayList<String>();
		for (Object arg : args)
			list.add(String.valueOf(arg));
		calls.add(name + "(" + String.join(",", list) + ")");
	}

	@Implementation protected static void ApiOnShake() { call("ApiOnShake"); }
	@Implementation protected static void ApiRankUpdate(String rank, int improved) { call("ApiRankUpdate", rank, improved); }
	@Implementation protected static void ApiInAppResponse(String item) { call("ApiInAppResponse", item); }
	@Implementation protected static void ApiCoinUpdate(String coins, int op) { call("ApiCoinUpdate", coins, op); }
	@Implementation protected static String ApiOnBackup() { call("ApiOnBackup"); return backup; }
	@Implementation protected static void ApiScoreUpdate(String score) { call("ApiScoreUpdate", score); }
	@Implementation protected static void ApiScoreRestore(String json) { call("ApiScoreRestore", json); }
	@Implementation protected static void ApiListResponse(String resp, int n) { call("ApiListResponse", resp, n); }
	@Implementation protected static void ApiHTTPResponse(String key, String json) { call("ApiHTTPResponse", key, json); }
	@Implementation protected static void ApiStartChallenge(String game) { call("ApiStartChallenge", game); }
}
