package com.dratatec.onpointmecha;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidStore;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.dratatec.ownengine.io.AssetsLoader;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sound.OwnBGMPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import nativestub.NativeRecorder;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@After
	public void unpaid() {
		PaidStore.reset();
	}

	/** The canvas is 768 wide with the screen's aspect; the GL view fills the full-screen window. */
	@Test
	public void launchSetsUpTheGameOnAFullScreenCanvas() {
		MainActivity activity = Game.launch().get();

		// MainApplication's AppOpenManager belongs to the running application.
		assertSame(RuntimeEnvironment.getApplication(), AppOpenManager.getInstance().getMyApplication());
		assertSame(activity, MainActivity.mainActivity);
		// The first loadJNIHelper call gets the activity itself.
		assertSame(activity, Game.nativeCalls("OwnActivity.loadJNIHelper").get(0).args[0]);
		Object[] canvas = Game.nativeCalls("OwnGameController.setBesarCanvas").get(0).args;
		assertEquals(768, canvas[0]);
		// The canvas height is an int, so the ratio is allowed one pixel of error. On a 1080x1920
		// screen the height is 1920/1080 × 768 ≈ 1365.3, and 1365/768 ≈ 1.7773 misses 1.7778 by
		// less than 1/768.
		assertEquals((double) activity.getHeightScreen() / activity.getWidthScreen(), (Integer) canvas[1] / 768.0, 1 / 768.0);
		View surface = activity.mainGame.getmGLSurfaceView();
		assertSame(activity.mainGame.getWrapper(), surface.getParent());
		// The hierarchy is content, then its first child, then the wrapper, then the GL surface.
		assertSame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), surface.getParent().getParent());
		assertEquals(activity.getWidthScreen(), surface.getWidth());
		assertEquals(activity.getHeightScreen(), surface.getHeight());
		// A nonzero result of the bit test means the window has FLAG_FULLSCREEN.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void launchMessageFromDrataTecTellsNativeItWasOpenedFromOutside() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		Game.launch(intent.putExtra("Message", "DrataTec#gift#U100001"));
		// The gift-style message makes MainGame call setCallDibukaDariluar once.
		assertEquals(1, Game.nativeCalls("MainGame.setCallDibukaDariluar").size());

		Game.launch(intent.putExtra("Message", "Another studio"));
		// The count is expected back at zero after the second launch, so the test relies on each
		// launch starting an empty record.
		assertEquals(0, Game.nativeCalls("MainGame.setCallDibukaDariluar").size());
	}

	/** Pause stops the music and the GL side; resume restarts them with the seconds paused and drops a pending notification alarm. */
	@Test
	public void pauseAndResumeReachMusicNativeAndTheNotificationAlarm() {
		ActivityController<MainActivity> game = Game.launch();
		MainActivity activity = game.get();
		OwnBGMPlayer.initialize(activity.getAssets(), activity);
		OwnBGMPlayer player = OwnBGMPlayer.getInstance();
		// ShadowMediaPlayer only plays paths that have registered media info; this registers a
		// 60-second track at the path where the documents folder keeps it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AssetsLoader.getInstance().getFullPathForDoc("theme.ogg")),
				new ShadowMediaPlayer.MediaInfo(60000, 10));
		int theme = player.addMusic("theme.ogg");
		player.changeMusic(theme);
		// An alarm one hour (3600000 ms) ahead, checked below to be scheduled before the pause and
		// gone after the resume.
		NotificationController.getInstance().startServiceAlarm("Title", "Content", 3600000L, false);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Clears the launch's native calls so the counts below come only from the pause and the
		// resume.
		NativeRecorder.clear();

		game.pause();
		assertTrue(player.isFinish(theme));
		assertEquals(1, Game.nativeCalls("OwnGameController.glPaused").size());
		assertEquals(1, Game.nativeCalls("MainActivity.onGamePaused").size());

		// Three seconds pass while the game is paused, and glResume should receive them as 3f.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		game.resume();
		assertFalse(player.isFinish(theme));
		assertEquals(3f, (Float) Game.nativeCalls("OwnGameController.glResume").get(0).args[0], 0.001f);
		assertEquals(1, Game.nativeCalls("MainActivity.onGameResumed").size());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void backGoesToNativeAndTheActivityStays() {
		MainActivity activity = Game.launch().get();
		// The back key is sent as a down event and then an up event, as a real press would send
		// it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertEquals(1, Game.nativeCalls("MainActivity.onBackPressedNative").size());
		assertFalse(activity.isFinishing());
	}

	/** Revenue in units from the store's micros; a purchase of an item the game never registered is not reported. */
	@Test
	public void purchaseIsReportedToAppsFlyerWithItsRevenue() {
		MainActivity activity = Game.launch().get();
		// The price is 4990000 micros, which the purchase event must report as 4.99.
		BillingClient.addProduct("opm.gems.small", "Gems (On Point Mecha)", "100 gems", "$4.99", "USD", 4990000L);
		IAPManager iap = IAPManager.getInstance();
		iap.addItemToQuery("opm.gems.small", false);
		iap.doQueryPendingItem();
		// The query finishes asynchronously, so the test waits until the item's data has loaded
		// before buying.
		Game.await(() -> iap.getIAPData("opm.gems.small").isFinishLoaded());
		// Events logged during launch are counted first, so only this test's purchases are
		// compared.
		int before = AppsFlyerLib.events().size();

		activity.onSuccess(PaidStore.own("opm.gems.small"));
		// No IAP data was queried for this sku, so it must add no event.
		activity.onSuccess(PaidStore.own("opm.unregistered"));

		List<Pair<String, Map<String, Object>>> events = AppsFlyerLib.events();
		// One event: only the registered item is reported.
		assertEquals(before + 1, events.size());
		assertEquals(AFInAppEventType.PURCHASE, events.get(before).first);
		Map<String, Object> params = events.get(before).second;
		assertEquals(4.99f, (Float) params.get(AFInAppEventParameterName.REVENUE), 1e-6f);
		assertEquals("opm.gems.small", params.get(AFInAppEventParameterName.CONTENT_ID));
		assertEquals("USD", params.get(AFInAppEventParameterName.CURRENCY));
	}
}
