package com.dratatec.onpointmecha;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
	private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

	/** A new install: no ad on screen from an earlier test, no launch counted yet. */
	@Before
	public void newInstall() {
		while (AppOpenAd.closeShowing()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		app.getSharedPreferences("OPM_DATA", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * One launch of the game in a new process: the process lifecycle as a new process has it (Robolectric
	 * keeps it, with the managers of earlier tests observing it), then MainApplication creates the
	 * AppOpenManager again, and MainActivity is launched.
	 */
	@SuppressWarnings("unchecked")
	private ActivityController<MainActivity> launchProcess() throws ReflectiveOperationException {
		ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
		LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
		List<LifecycleObserver> observers = new ArrayList<>();
		for (Map.Entry<LifecycleObserver, ?> entry : (Iterable<Map.Entry<LifecycleObserver, ?>>) field(LifecycleRegistry.class, "mObserverMap").get(registry))
			observers.add(entry.getKey());
		observers.forEach(registry::removeObserver);
		registry.setCurrentState(Lifecycle.State.CREATED);
		for (String counter : new String[]{"mStartedCounter", "mResumedCounter"})
			field(ProcessLifecycleOwner.class, counter).setInt(owner, 0);
		for (String sent : new String[]{"mPauseSent", "mStopSent"})
			field(ProcessLifecycleOwner.class, sent).setBoolean(owner, true);
		app.onCreate();
		return Game.launch();
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The game goes to the background (past the process lifecycle's delay) and comes back. */
	private static void backgroundAndReturn(ActivityController<MainActivity> game) {
		game.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		game.restart().resume();
	}

	@Test
	public void adIsShownOnLaunchFromTheThirdLaunchOn() throws Exception {
		for (int launch = 1; launch <= 4; launch++) {
			launchProcess();
			assertEquals("launch " + launch, launch >= 3, AppOpenAd.closeShowing());
		}
	}

	/** Each return shows an ad: the one loaded at launch, then the one reloaded after the first was closed. */
	@Test
	public void adIsShownOnReturnToForegroundAndReloadedAfterDismissal() throws Exception {
		ActivityController<MainActivity> game = launchProcess();
		assertFalse(AppOpenAd.closeShowing());
		for (int back = 1; back <= 2; back++) {
			backgroundAndReturn(game);
			assertTrue("return " + back, AppOpenAd.closeShowing());
		}
	}

	/** Once the bundle is bought (JavaHelper.setBundleAktif), no ad on return nor on a counted launch. */
	@Test
	public void bundleFlagKeepsAdsAway() throws Exception {
		ActivityController<MainActivity> game = launchProcess();
		JavaHelper.getInstance().setBundleAktif(true);

		backgroundAndReturn(game);
		assertFalse(AppOpenAd.closeShowing());
		launchProcess();
		launchProcess();
		assertFalse(AppOpenAd.closeShowing());
	}
}
