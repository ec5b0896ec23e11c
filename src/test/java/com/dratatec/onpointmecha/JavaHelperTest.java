/*
 * Each test launches MainActivity through Game.launch before using JavaHelper.getInstance, then
 * calls a JavaHelper method the way native code would. Results are checked through Robolectric
 * shadows and through the native calls that Game.nativeCalls recorded.
 */
package com.dratatec.onpointmecha;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Calendar;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JavaHelper as the native game calls it. */
@RunWith(RobolectricTestRunner.class)
public class JavaHelperTest {
	@Test
	public void sendResultFinishesWithTheScoreAndExits() {
		MainActivity activity = Game.launch().get();
		// The score becomes the activity's result code, and the activity finishes. ShadowProcess
		// only records the kill of the own pid, so the test keeps running.
		JavaHelper.getInstance().sendResult(1250);

		assertEquals(1250, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Opens a mail app addressed to the game master, and nothing when no mail app is installed. */
	@Test
	public void emailToGameMasterOpensAMailAppIfThereIsOne() throws Exception {
		MainActivity activity = Game.launch().get();
		JavaHelper.getInstance().sendEmailToGameMaster();
		// No installed activity handles a mailto SENDTO intent yet, so nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addDataScheme("mailto");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// An implicit startActivity resolves only to filters with CATEGORY_DEFAULT, so the fake
		// mail app needs that category next to the action and the scheme.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
		JavaHelper.getInstance().sendEmailToGameMaster();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// The data is a bare "mailto:", and the single address travels in EXTRA_EMAIL.
		assertEquals("mailto:", sent.getDataString());
		assertEquals(1, sent.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertEquals("On Point Mecha Contact", sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** getTimeMillis reads its fields as local date and hour of the day; elapsed realtime runs with the device's clock. */
	@Test
	public void timesForTheNativeGame() {
		Game.launch();
		JavaHelper helper = JavaHelper.getInstance();
		Calendar at = Calendar.getInstance();
		// Calendar months start at 0, so MAY is 4 and the expected text reads "2030-4-20".
		// Calendar.getInstance uses the default zone, so the hours are compared as local time.
		at.setTimeInMillis(helper.getTimeMillis(2030, Calendar.MAY, 20, 21, 30, 15));
		assertEquals("2030-4-20 21:30:15", at.get(Calendar.YEAR) + "-" + at.get(Calendar.MONTH) + "-" + at.get(Calendar.DAY_OF_MONTH)
				+ " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));

		long start = helper.getCurrentElapsedRealtime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// idleFor advances Robolectric's clock, and elapsed realtime follows it exactly, so 5
		// seconds add exactly 5000.
		assertEquals(start + 5000, helper.getCurrentElapsedRealtime());
	}

	/** The check runs off the main thread and answers native with one of the two callbacks (notConnected here, without a network). */
	@Test
	public void internetCheckAnswersNative() {
		Game.launch();
		JavaHelper helper = JavaHelper.getInstance();
		helper.cekInternetConnection();
		// The check answers from another thread, so the test polls until either callback has been
		// recorded.
		Game.await(() -> Game.nativeCalls("JavaHelper.connected").size() + Game.nativeCalls("JavaHelper.notConnected").size() > 0);

		// The expected callback is taken from isInternetAvailable, so the test holds whether or
		// not the environment reports a network.
		String answer = helper.isInternetAvailable() ? "JavaHelper.connected" : "JavaHelper.notConnected";
		assertEquals(1, Game.nativeCalls(answer).size());
		// Exactly one answer in total, never both callbacks.
		assertEquals(1, Game.nativeCalls("JavaHelper.connected").size() + Game.nativeCalls("JavaHelper.notConnected").size());
	}
}
