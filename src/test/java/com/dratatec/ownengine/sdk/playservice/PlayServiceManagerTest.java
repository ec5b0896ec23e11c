package com.dratatec.ownengine.sdk.playservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dratatec.onpointmecha.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceManagerTest {
	private static final String NETWORK = "There was an issue with the Sign In Process.\nPlease try again with stronger internet connection.";
	private static final String CANCELLED = "Sign in process terminated by user. Please try again later.";
	private MainActivity activity;
	private PlayServiceManager games;

	@Before
	public void launch() {
		activity = Game.launch().get();
		games = PlayServiceManager.getInstance();
		games.disconnect(); // the signed-in account is kept for the process
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the game started for a result, checked by its action and request code. */
	private ShadowActivity.IntentForResult started(String action, int requestCode) {
		idle();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, next.intent.getAction());
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/** The player picks an account on the sign-in screen; its result comes back through MainActivity. */
	private void signIn(String account) {
		ShadowActivity.IntentForResult screen = started("signin.SIGN_IN", PlayServiceManager.RC_SIGN_IN);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, GoogleSignIn.signInResult(screen.intent, account));
		idle();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** With no account the sign-in screen opens; the account picked there is used at once and on the next launch. */
	@Test
	public void signInGoesInteractiveThenUsesTheCachedAccount() {
		games.tryConnect();
		assertTrue(Game.nativeCalls("PlayServiceManager.callListenerFinishLogin").isEmpty());
		signIn("pilot-1");
		assertEquals(1, Game.nativeCalls("PlayServiceManager.callListenerFinishLogin").size());
		assertEquals("pilot-1", games.getName());

		activity = Game.launch().get();
		games = PlayServiceManager.getInstance();
		games.tryConnect();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(1, Game.nativeCalls("PlayServiceManager.callListenerFinishLogin").size());
		assertTrue(games.isGoogleAccountConnected());
	}

	/** A cancelled sign-in fails the login; its dialog, shown after a lookup off the main thread, tells of the network when offline. */
	@Test
	public void cancelledSignInFailsLoginWithADialog() {
		games.tryConnect();
		ShadowActivity.IntentForResult screen = started("signin.SIGN_IN", PlayServiceManager.RC_SIGN_IN);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, Game.nativeCalls("PlayServiceManager.callListenerFailedLogin").size());
		Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(games.isInternetAvailable() ? CANCELLED : NETWORK, dialogMessage());
		assertEquals("", games.getName());
	}

	/** Any other sign-in error asks for a screenshot when the app's signature is the uploaded one, else for the store's copy. */
	@Test
	public void signInErrorMessageFollowsTheSignatureCheck() throws Exception {
		Method show = PlayServiceManager.class.getDeclaredMethod("showMessageError", int.class);
		show.setAccessible(true);
		show.invoke(games, 12501);
		assertEquals(CANCELLED, dialogMessage());
		games.setSignatures("11:22", "AA:BB");
		show.invoke(games, 8);
		assertTrue(dialogMessage().startsWith("This game is not downloaded from Play Store."));
		games.setSignatures("AA:BB", "AA:BB");
		show.invoke(games, 8);
		assertTrue(dialogMessage().startsWith("Can't sign in. Error code: 8\n"));
	}

	/** Achievements asked for before sign-in open after it; unlocks and scores count only once signed in. */
	@Test
	public void achievementsAskedBeforeSignInOpenAfterIt() {
		games.unlockAchievement("early-bird");
		games.submitScoreToLeaderboard("arena", 5);
		games.openAchievement();
		signIn("pilot-2");
		started("games.SHOW_ACHIEVEMENTS", 8999);
		assertTrue(Game.nativeCalls("PlayServiceManager.callListenerFinishLogin").isEmpty());

		games.openLeaderboard("arena");
		assertEquals("arena", started("games.SHOW_LEADERBOARD", 8999).intent.getStringExtra("leaderboard"));
		games.unlockAchievement("first-win");
		games.submitScoreToLeaderboard("arena", 99);
		assertFalse(AchievementsClient.unlocked().contains("early-bird"));
		assertTrue(AchievementsClient.unlocked().contains("first-win"));
		assertFalse(LeaderboardsClient.submittedScores().contains("arena=5"));
		assertTrue(LeaderboardsClient.submittedScores().contains("arena=99"));
	}

	/** After a disconnect the player is signed out; leaderboards asked for then open after the new sign-in. */
	@Test
	public void disconnectSignsOutAndLeaderboardsWaitForTheNextSignIn() {
		games.tryConnect();
		signIn("pilot-3");
		games.disconnect();
		idle();
		assertFalse(games.isGoogleAccountConnected());
		assertEquals("", games.getName());

		games.openLeaderboard();
		signIn("pilot-4");
		started("games.SHOW_LEADERBOARDS", 8999);
		assertEquals("pilot-4", games.getName());
	}

	/** Cloud saves pass at most once a minute (none in the first minute); the picker's choice (9009) loads the saved data. */
	@Test
	public void cloudSaveSyncsOnceAMinuteAndLoadsThroughThePicker() {
		games.tryConnect();
		signIn("pilot-5");
		games.syncCloudSave("early-slot", "level=1", "d");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		games.syncCloudSave("cloud-slot", "level=7", "d");
		games.syncCloudSave("late-slot", "level=8", "d");
		Game.await(() -> SnapshotsClient.selectResult("cloud-slot") != null);

		games.openLoadCloudData();
		ShadowActivity.IntentForResult picker = started("games.SELECT_SNAPSHOT", 9009);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, SnapshotsClient.selectResult("cloud-slot"));
		Game.await(() -> Game.nativeCalls("PlayServiceManager.onLoadCloudFinish").size() == 1);
		assertEquals("level=7", Game.nativeCalls("PlayServiceManager.onLoadCloudFinish").get(0).args[0]);

		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", Game.nativeCalls("PlayServiceManager.onLoadCloudFinish").get(1).args[0]);
		assertNull(SnapshotsClient.selectResult("early-slot"));
		assertNull(SnapshotsClient.selectResult("late-slot"));
	}
}
