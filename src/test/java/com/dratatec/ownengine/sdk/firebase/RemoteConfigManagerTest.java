package com.dratatec.ownengine.sdk.firebase;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
	/**
	 * Defaults put before startInitialize (the last put of a key wins) are served while nothing new is fetched; a value
	 * published on the console later is activated by the next startInitialize, which then succeeds.
	 */
	@Test
	public void defaultsAreServedUntilAFetchActivatesAPublishedValue() {
		Game.launch();
		RemoteConfigManager config = RemoteConfigManager.getInstance();
		config.putDefaults("title", "Mecha");
		config.putDefaults("title", "Mecha Arena");
		config.putDefaults("lives", 3L);
		config.putDefaults("pvp", true);
		config.startInitialize();
		assertFalse(config.isFinish());

		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isFinish());
		assertFalse(config.isSuccess());
		assertEquals("Mecha Arena", config.getString("title"));
		assertEquals(3L, config.getLong("lives"));
		assertTrue(config.getBoolean("pvp"));

		FirebaseRemoteConfig.publish("lives", "5");
		try {
			config.startInitialize();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(config.isSuccess());
			assertEquals(5L, config.getLong("lives"));
			assertEquals("Mecha Arena", config.getString("title"));
		} finally {
			FirebaseRemoteConfig.publish("lives", null);
		}
	}
}
