/*
 * Checks what AnalyticsManager passes to the Firebase and Facebook test doubles, whose recorded
 * events are static lists kept across the run. Setup notes each list's size after launch. firebase
 * and facebook return only the entries added since then, so index 0 is this test's first event.
 */
package com.dratatec.ownengine.sdk.analytics;

import android.os.Bundle;
import android.util.Pair;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
	private AnalyticsManager analytics;
	private int firebaseSeen, facebookSeen;

	@Before
	public void launch() {
		Game.launch();
		analytics = AnalyticsManager.getInstance();
		// Anything logged during launch or by earlier tests is skipped by starting the view at
		// this size.
		firebaseSeen = FirebaseAnalytics.events().size();
		facebookSeen = AppEventsLogger.events().size();
	}

	private List<Pair<String, Bundle>> firebase() {
		List<Pair<String, Bundle>> all = FirebaseAnalytics.events();
		// Each call builds a new view, so events logged since the last call show up.
		return all.subList(firebaseSeen, all.size());
	}

	private List<Pair<String, Bundle>> facebook() {
		List<Pair<String, Bundle>> all = AppEventsLogger.events();
		return all.subList(facebookSeen, all.size());
	}

	/** Each screen is reported; leaving one logs its name with the seconds spent on it. */
	@Test
	public void setScreenLogsTheTimeOnTheLastScreen() throws Exception {
		analytics.setScreen("Menu");
		// The first screen has no earlier one to time, so Facebook hears nothing yet.
		assertTrue(facebook().isEmpty());
		Thread.sleep(300);
		analytics.setScreen("Battle");

		List<String> screens = FirebaseAnalytics.screens();
		assertEquals(List.of("Menu", "Battle"), screens.subList(screens.size() - 2, screens.size()));
		assertEquals(1, facebook().size());
		assertEquals("Menu", facebook().get(0).first);
		double seconds = facebook().get(0).second.getDouble("_valueToSum");
		// At least the 300 ms slept; the upper bound of 5 seconds leaves room for a slow run.
		assertTrue(String.valueOf(seconds), seconds >= 0.3 && seconds < 5);
	}

	/** Firebase gets names and string values with spaces, colons and hyphens made underscores; Facebook the name as given. */
	@Test
	public void sendEventCleansNamesForFirebaseInAllThreeForms() {
		analytics.sendEvent("Level Up: 1-2", "won it: 3-0");
		analytics.sendEvent("Shop-Buy", new String[]{"item count"}, new int[]{5});
		analytics.sendEvent("Shop-Buy", new String[]{"item name"}, new String[]{"red gem-x"});

		// Each space, colon and hyphen becomes one underscore: "Up: 1" has a colon then a space,
		// giving "Up__1".
		assertEquals("Level_Up__1_2", firebase().get(0).first);
		assertEquals("Level_Up__1_2", firebase().get(0).second.getString("event"));
		assertEquals("won_it__3_0", firebase().get(0).second.getString("value"));
		assertEquals("Shop_Buy", firebase().get(1).first);
		// Parameter keys are passed through uncleaned, space included.
		assertEquals(5, firebase().get(1).second.getInt("item count"));
		assertEquals("Shop_Buy", firebase().get(2).first);
		assertEquals("red_gem_x", firebase().get(2).second.getString("item name"));
		assertEquals("Level Up: 1-2", facebook().get(0).first);
		// Facebook keeps the raw event name but gets the cleaned value.
		assertEquals("won_it__3_0", facebook().get(0).second.getString("value"));
		assertEquals("Shop-Buy", facebook().get(2).first);
	}

	@Test
	public void levelTutorialAndAdEventsReachFacebook() {
		analytics.sendEventAchieveLevel("Stage 5");
		analytics.sendEventTutorialComplete();
		analytics.logAdClickEvent("banner");
		analytics.logAdImpressionEvent("interstitial");

		assertEquals("achieved_level", facebook().get(0).first);
		assertEquals("Stage 5", facebook().get(0).second.getString("level"));
		assertEquals("completed_tutorial", facebook().get(1).first);
		assertEquals(1, facebook().get(1).second.getInt("success"));
		assertEquals("AdClick", facebook().get(2).first);
		assertEquals("banner", facebook().get(2).second.getString("ad_type"));
		assertEquals("AdImpression", facebook().get(3).first);
		assertEquals("interstitial", facebook().get(3).second.getString("ad_type"));
	}
}
