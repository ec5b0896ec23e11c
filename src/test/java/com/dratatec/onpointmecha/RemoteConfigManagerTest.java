package com.dratatec.onpointmecha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
	/** With no newer values fetched, the game reads its defaults once the fetch has finished. */
	@Test
	public void launchFetchesAndTheGameReadsItsDefaults() {
		Game.launch();
		RemoteConfigManager config = RemoteConfigManager.getInstance();

		assertTrue(config.isFinishFetch());
		assertEquals("false", config.getString("isIndo"));
		assertEquals("false", config.getString("isPunyaFBAds"));
		assertFalse(config.getBoolean("isIndo"));
		assertEquals(0, config.getLong("isPunyaFBAds"));
	}
}
