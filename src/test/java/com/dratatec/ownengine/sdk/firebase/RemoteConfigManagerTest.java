package com.dratatec.ownengine.sdk.firebase;

import android.os.Looper;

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
	/** Defaults put before startInitialize (the last put of a key wins) are served; the fetch finishes with nothing new. */
	@Test
	public void defaultsAreServedOnceTheFetchFinishes() {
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
	}
}
