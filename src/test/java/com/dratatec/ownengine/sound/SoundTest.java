package com.dratatec.ownengine.sound;

import android.os.Looper;

import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownengine.io.AssetsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import testsupport.Game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private static void sound(String name, int millis) {
		String path = AssetsLoader.getInstance().getFullPathForDoc(name);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 10));
	}

	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A looping track (addMusic's default) plays on after each end; a track that doesn't loop stops. */
	@Test
	public void musicLoopsUnlessAddedNotToLoop() {
		MainActivity activity = Game.launch().get();
		OwnBGMPlayer.initialize(activity.getAssets(), activity);
		OwnBGMPlayer player = OwnBGMPlayer.getInstance();
		sound("theme.ogg", 1000);
		sound("jingle.ogg", 1000);
		int theme = player.addMusic("theme.ogg");
		int jingle = player.addNotLoopMusic("jingle.ogg");

		player.changeMusic(theme);
		player.playMusic(jingle, 0.5f);
		for (int round = 0; round < 3; round++) {
			play(1100);
			assertFalse("round " + round, player.isFinish(theme));
		}
		assertTrue(player.isFinish(jingle));
	}
}
