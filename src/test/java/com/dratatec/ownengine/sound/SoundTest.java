package com.dratatec.ownengine.sound;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownengine.io.AssetsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private final List<MediaPlayer> created = new ArrayList<>();
	private MainActivity activity;

	private static void sound(String name, int millis) {
		String path = AssetsLoader.getInstance().getFullPathForDoc(name);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 10));
	}

	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The native game's initialize, with every MediaPlayer made from then on kept for the checks. */
	private OwnBGMPlayer start(ActivityController<MainActivity> controller) {
		activity = controller.get();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		OwnBGMPlayer.initialize(activity.getAssets(), activity);
		return OwnBGMPlayer.getInstance();
	}

	/** The players loaded with that sound; only those playing now when playing is set. */
	private List<ShadowMediaPlayer> players(String name, boolean playing) {
		DataSource source = DataSource.toDataSource(AssetsLoader.getInstance().getFullPathForDoc(name));
		List<ShadowMediaPlayer> found = new ArrayList<>();
		for (MediaPlayer player : created)
			if (source.equals(shadowOf(player).getDataSource()) && (!playing || shadowOf(player).isReallyPlaying()))
				found.add(shadowOf(player));
		return found;
	}

	/** The one player playing that sound, once its load on another thread is done. */
	private ShadowMediaPlayer awaitPlaying(String name) {
		Game.await(() -> players(name, true).size() == 1);
		return players(name, true).get(0);
	}

	/** A looping track (addMusic's default) and a special-loop one play on after each end; a track that doesn't loop stops. */
	@Test
	public void musicLoopsUnlessAddedNotToLoop() {
		OwnBGMPlayer player = start(Game.launch());
		sound("theme.ogg", 1000);
		sound("jingle.ogg", 1000);
		sound("arena.ogg", 1000);
		int theme = player.addMusic("theme.ogg");
		int jingle = player.addNotLoopMusic("jingle.ogg");
		int arena = player.addMusicSpecialLoop("arena.ogg");

		player.changeMusic(theme);
		player.playMusic(jingle, 0.5f);
		player.playMusic(arena, 0.5f);
		for (int round = 0; round < 3; round++) {
			play(1100);
			assertFalse("round " + round, player.isFinish(theme));
			assertFalse("round " + round, player.isFinish(arena));
		}
		assertTrue(player.isFinish(jingle));
	}

	/** The music volume reaches the current track at once, and a track played at its own volume keeps it. */
	@Test
	public void changeMusicStopsTheOldTrackAndVolumeReachesTheCurrentOne() {
		OwnBGMPlayer player = start(Game.launch());
		sound("theme.ogg", 5000);
		sound("battle.ogg", 5000);
		sound("jingle.ogg", 5000);
		int theme = player.addMusic("theme.ogg");
		int battle = player.addMusic("battle.ogg");
		int jingle = player.addNotLoopMusic("jingle.ogg");

		player.changeMusic(theme);
		assertEquals(player.getBGMVolume(), players("theme.ogg", true).get(0).getLeftVolume(), 0f);
		player.changeMusic(battle);
		assertTrue(player.isFinish(theme));
		assertTrue(players("theme.ogg", true).isEmpty());
		assertFalse(player.isFinish(battle));

		player.playMusic(jingle, 0.5f);
		player.setBGMVolume(0.8f);
		for (ShadowMediaPlayer both : players("battle.ogg", false))
			assertEquals(0.8f, both.getLeftVolume(), 0f);
		assertEquals(0.5f, players("jingle.ogg", true).get(0).getLeftVolume(), 0f);
		player.setVolume(jingle, 0.1f);
		assertEquals(0.1f, players("jingle.ogg", true).get(0).getRightVolume(), 0f);

		player.stopCurTrack();
		assertTrue(player.isFinish(battle));
		player.playMusic(new int[]{battle});
		assertFalse(player.isFinish(battle));
	}

	/** Pausing the activity pauses every track; resuming restarts the looping ones only. */
	@Test
	public void pauseHoldsMusicAndResumeRestartsLoopingTracks() {
		ActivityController<MainActivity> controller = Game.launch();
		OwnBGMPlayer player = start(controller);
		sound("theme.ogg", 5000);
		sound("jingle.ogg", 5000);
		int theme = player.addMusic("theme.ogg");
		int jingle = player.addNotLoopMusic("jingle.ogg");
		player.changeMusic(theme);
		player.playMusic(jingle, 0.5f);

		controller.pause();
		assertTrue(player.isFinish(theme));
		assertTrue(player.isFinish(jingle));
		controller.resume();
		assertFalse(player.isFinish(theme));
		assertTrue(player.isFinish(jingle));
	}

	/** Pooled SFX play at the SFX volume; a sequence plays one sound after another on its channel; updateSfx swaps the file. */
	@Test
	public void pooledSfxPlayAtSfxVolumeAndSequencesFollowOn() {
		OwnBGMPlayer player = start(Game.launch());
		for (String name : new String[]{"hit.ogg", "boom.ogg", "ping.ogg", "hit2.ogg"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AssetsLoader.getInstance().getFullPathForDoc(name)),
					new ShadowMediaPlayer.MediaInfo(200, 0));
		int hit = player.addSFX("hit.ogg");
		int boom = player.addSFX("boom.ogg", false);
		int ping = player.addSFX("ping.ogg");
		assertEquals(2, ping);

		player.setSFXVolume(0.7f);
		player.playSFX(hit);
		assertEquals(0.7f, awaitPlaying("hit.ogg").getLeftVolume(), 0f);

		player.playSFXSequence(new int[]{boom, ping, hit});
		ShadowMediaPlayer channel = awaitPlaying("boom.ogg");
		play(250);
		assertSame(channel, awaitPlaying("ping.ogg"));
		play(250);
		awaitPlaying("hit.ogg");

		player.updateSfx(hit, "hit2.ogg");
		player.playSFX(hit);
		awaitPlaying("hit2.ogg");
	}

	/** An SFX added with useSoundPool plays through the SoundPool at the SFX volume and normal speed; no SFX plays while the game is paused. */
	@Test
	public void soundPoolSfxPlaysThroughSoundPoolButNotWhilePaused() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		OwnBGMPlayer player = start(controller);
		Field field = OwnSFXPlayer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(OwnSFXPlayer.getInstance()));
		String path = AssetsLoader.getInstance().getFullPathForDoc("coin.ogg");
		int coin = player.addSFX("coin.ogg", true);

		controller.pause();
		player.playSFX(coin);
		assertFalse(pool.wasPathPlayed(path));

		controller.resume();
		player.setSFXVolume(0.6f);
		player.playSFX(coin);
		assertEquals(0.6f, pool.getPathPlaybacks(path).get(0).leftVolume, 0f);
		assertEquals(1f, pool.getPathPlaybacks(path).get(0).rate, 0f);
		assertTrue(players("coin.ogg", false).isEmpty());
	}

	/** A sound picked from outside plays from the intent's URI at half volume, builds its next copy at each end, and is
	 *  released when another replaces it. */
	@Test
	public void playFromUriPlaysTheIntentDataAndReplacesTheLast() {
		OwnBGMPlayer player = start(Game.launch());
		Uri first = Uri.parse("content://media/external/audio/media/1");
		Uri second = Uri.parse("content://media/external/audio/media/2");
		for (Uri uri : new Uri[]{first, second})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));

		player.playFromURI(activity, new Intent().setData(first), 0);
		ShadowMediaPlayer playing = shadowOf(created.get(created.size() - 2));
		assertEquals(first, playing.getSourceUri());
		assertTrue(playing.isReallyPlaying());
		assertEquals(0.5f, playing.getLeftVolume(), 0f);
		ShadowMediaPlayer following = shadowOf(created.get(created.size() - 1));

		player.playFromURI(activity, new Intent().setData(second), 0);
		assertFalse(playing.isReallyPlaying());
		assertEquals(ShadowMediaPlayer.State.END, following.getState());
		assertEquals(second, shadowOf(created.get(created.size() - 2)).getSourceUri());
		for (int end = 0; end < 4; end++) {
			int made = created.size();
			shadowOf(created.get(made - 2)).invokeCompletionListener(); // the copy playing now ends; the other one follows
			assertEquals(made + 1, created.size());
			assertEquals(second, shadowOf(created.get(made)).getSourceUri());
		}
	}
}
