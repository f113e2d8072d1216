/*
 * Tests the social and device jobs that ScoreWrapper runs for the engine: screens opened by
 * operation number, ranks, challenge scores, HTTP requests, usage counts, sharing, rating, store
 * links by market, and display, ad and orientation settings. Results are checked through started
 * intents, shared preferences, usageDB values, static fields of the social classes, and calls
 * recorded by NativeEngine.
 */
package com.ts.nw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.ts.applauncher.Utility;
import com.ts.social.ChallengeMainActivity;
import com.ts.social.MessageActivity;
import com.ts.social.ScoreListner;
import com.ts.social.TiddaCoinStore;
import com.ts.social.games;
import com.ts.social.scoreMain;
import com.ts.utility.usageDB;

import java.io.File;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SocialJobsTest extends EngineRun
{
	@Test
	public void socialScreensOpenByOperation() throws Exception
	{
		// Operation 1 opens the leaderboard with the score, 2 opens messages with the support id,
		// and 4 opens the coin store with the score read as credits.
		ScoreWrapper.showLearboard("250", 1);
		assertEquals(scoreMain.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("250", scoreMain.gameScore);
		ScoreWrapper.showLearboard("250", 2);
		assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(Utility.supportID, MessageActivity.gameName);
		ScoreWrapper.showLearboard("300", 4);
		assertEquals(TiddaCoinStore.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(300, TiddaCoinStore.credits);

		// Operation 3 opens challenges; choosing 7 and pressing play must finish the screen and
		// send the engine ApiStartChallenge(7).
		ScoreWrapper.showLearboard("300", 3);
		ChallengeMainActivity challenges = Robolectric.buildActivity(ChallengeMainActivity.class, nextStarted()).setup().get();
		challenges.picker.setValue(7);
		challenges.play.performClick();
		assertTrue(challenges.isFinishing());
		assertEquals("ApiStartChallenge(7)", next("ApiStartChallenge"));
	}

	@Test
	public void rankPostedOrAskedReachesEngine() throws Exception
	{
		// With operation 1 each post is answered with rank 1; with operation 0 only the player
		// that has a score is answered: p1's 120 trails p2's 300.5, so p1 gets rank 2, and nobody
		// gets no answer at all.
		ScoreWrapper.updateTopScore("g1", "p1", "120", 1);
		assertEquals("ApiRankUpdate(1,1)", next("ApiRankUpdate"));
		ScoreWrapper.updateTopScore("g1", "p2", "300.5", 1);
		assertEquals("ApiRankUpdate(1,1)", next("ApiRankUpdate"));
		ScoreWrapper.updateTopScore("g1", "nobody", "0", 0);
		ScoreWrapper.updateTopScore("g1", "p1", "0", 0);
		assertEquals("ApiRankUpdate(2,2)", next("ApiRankUpdate"));
		assertFalse(NativeEngine.calls.toString(), NativeEngine.calls.toString().contains("ApiRankUpdate"));
	}

	@Test
	public void challengeScoresKeptPerGame() throws Exception
	{
		// Each score is saved in the challenges preferences under its game number.
		ScoreWrapper.addChallengeScore(40, 2);
		ScoreWrapper.addChallengeScore(75, 5);
		assertEquals(40, activity.getSharedPreferences("challenges", 0).getInt("2", 0));
		assertEquals(75, activity.getSharedPreferences("challenges", 0).getInt("5", 0));
	}

	@Test
	public void httpRequestAnswersEngineUnderItsKey() throws Exception
	{
		// Port 0 lets the system pick a free port; the server replies with the request's path and
		// body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = ("reply to " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// The request host is read from this property, so requests go to the local server.
		System.setProperty("tidda.rest.host", "127.0.0.1:" + server.getAddress().getPort());
		try
		{
			// The reply shows the body without its newline, so the request must send it that way;
			// each answer comes back under the request's key.
			ScoreWrapper.ExecuteRequest("/scores", "{\"a\":1,\n\"b\":2}", "k1");
			assertEquals("ApiHTTPResponse(k1,reply to /scores {\"a\":1,\"b\":2})", next("ApiHTTPResponse(k1"));
			ScoreWrapper.ExecuteRequest("/games", "[]", "k2");
			assertEquals("ApiHTTPResponse(k2,reply to /games [])", next("ApiHTTPResponse(k2"));
		}
		finally
		{
			System.clearProperty("tidda.rest.host");
			server.stop(0);
		}
	}

	@Test
	public void usageCountsDownloadsAndRuns() throws Exception
	{
		// Operation 1 counts a download and operation 2 a run; updateNotification answers with
		// ApiInAppResponse(20), and the counts reach usageDB later, so the test waits for them.
		ScoreWrapper.updateDownloadCount("g1", "k", 1);
		ScoreWrapper.updateDownloadCount("g1", "k", 2);
		ScoreWrapper.updateNotification();
		assertEquals("ApiInAppResponse(20)", next("ApiInAppResponse"));
		await(() -> usageDB.getValue("download.g1", "").equals("1") && usageDB.getValue("run.g1", "").equals("1")
			&& usageDB.getValue("run.appLVad", "").equals("1"));
	}

	@Test
	public void shareSendsStoreLinkOfMarket()
	{
		// The shared text is the title, a space, and the store link for the given market.
		ScoreWrapper.showAppSharing("Launcher", "com.example.alpha", 1);
		Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Launcher market://details?id=com.example.alpha", shared.getStringExtra(Intent.EXTRA_TEXT));
		ScoreWrapper.showAppSharing("Bingo", "com.example.beta", 3);
		shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bingo http://www.amazon.com/gp/mas/dl/android/com.example.beta", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookPageOpens()
	{
		ScoreWrapper.showFB();
		assertEquals("https://www.facebook.com/examplestudio", nextStarted().getDataString());
	}

	@Test
	public void ratingOpensStorePageOfMarket()
	{
		ScoreWrapper.showAppRating("Launcher", "com.example.alpha", 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Launcher", shadowOf(dialog).getTitle());
		// The click's work runs on the main looper, so the test idles it before checking for the
		// market-2 store page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("http://slideme.org/app/com.example.alpha", nextStarted().getDataString());
	}

	@Test
	public void moreGamesWithoutAdsOnAmazon()
	{
		scoreMain.bShowAds = true;
		// Market 1 keeps bShowAds on and market 3 turns it off.
		ScoreWrapper.showGames(1);
		assertEquals(games.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(scoreMain.bShowAds);
		ScoreWrapper.showGames(3);
		assertEquals(games.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(scoreMain.bShowAds);
	}

	@Test
	public void installedAppsAreKnown() throws Exception
	{
		install("com.example.alpha", "Alpha", false, false);
		assertTrue(ScoreWrapper.isAppInstalled("com.example.alpha"));
		assertFalse(ScoreWrapper.isAppInstalled("com.example.none"));
	}

	@Test
	public void screenOrientationFollowsEngine()
	{
		// 1 asks for portrait and 0 for landscape.
		ScoreWrapper.setScreenOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ScoreWrapper.setScreenOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void heightIsTheDisplays()
	{
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, ScoreWrapper.getHeight());
	}

	@Test
	public void adsShowAndHideTheirLayout()
	{
		// 0 hides the ad layout and 1 shows it again.
		ScoreWrapper.showAds(0);
		assertEquals(View.INVISIBLE, ScoreWrapper.layout.getVisibility());
		ScoreWrapper.showAds(1);
		assertEquals(View.VISIBLE, ScoreWrapper.layout.getVisibility());
	}

	@Test
	public void inAppPurchaseSetsMarket()
	{
		ScoreWrapper.showInAppPurchase(3, 20);
		assertEquals(3, ScoreWrapper.market);
		ScoreWrapper.showInAppPurchase(2, 20);
		assertEquals(2, ScoreWrapper.market);
	}

	@Test
	public void fileDirExists()
	{
		assertTrue(new File(ScoreWrapper.getFileDir()).isDirectory());
	}

	@Test
	public void scoreListenerCallbacksReachEngine() throws Exception
	{
		ScoreWrapper.showLearboard("10", 4);
		ScoreListner listener = TiddaCoinStore.listener;
		listener.updateScore("33");
		assertEquals("ApiScoreUpdate(33)", next("ApiScoreUpdate"));
		listener.updateCoins("7", (short) 1);
		assertEquals("ApiCoinUpdate(7,1)", next("ApiCoinUpdate"));
		listener.restoreJson(new JSONObject("{\"coins\":5}"));
		assertEquals("ApiScoreRestore({\"coins\":5})", next("ApiScoreRestore"));
		listener.rankUpdate(false, "4");
		assertEquals("ApiRankUpdate(4,2)", next("ApiRankUpdate"));
		listener.rankImproved("2");
		assertEquals("ApiRankUpdate(2,3)", next("ApiRankUpdate"));

		// getBackupJson parses the engine's backup string; text that is not JSON yields an empty
		// object.
		NativeEngine.backup = "{\"coins\":9}";
		assertEquals(9, listener.getBackupJson().getInt("coins"));
		NativeEngine.backup = "not json";
		assertEquals(0, listener.getBackupJson().length());
	}

	@Test
	public void dbDataAnswersEmptyJson()
	{
		// On fresh state getDBData answers "{}".
		assertEquals("{}", ScoreWrapper.getDBData());
	}
}
