/*
 * Publishes a value for one remote config key, launches the game, then checks that the fetch has
 * finished and that the manager returns the published value for that key and the default for
 * another, read as string, boolean and long.
 */
package com.dratatec.onpointmecha;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
	/** Once the launch's fetch has finished, the game reads a value published on the console, else its default. */
	@Test
	public void launchFetchesPublishedValuesOverTheDefaults() {
		FirebaseRemoteConfig.publish("isIndo", "true");
		try {
			Game.launch();
			RemoteConfigManager config = RemoteConfigManager.getInstance();

			assertTrue(config.isFinishFetch());
			assertEquals("true", config.getString("isIndo"));
			assertTrue(config.getBoolean("isIndo"));
			assertEquals("false", config.getString("isPunyaFBAds"));
			assertFalse(config.getBoolean("isPunyaFBAds"));
			// The default text "false" is expected to read as 0 when asked for as a long.
			assertEquals(0, config.getLong("isPunyaFBAds"));
		} finally {
			// Runs even when an assertion fails, so the published key does not reach later tests.
			FirebaseRemoteConfig.publish("isIndo", null);
		}
	}
}
