/*
 * Checks the engine helper's share, screenshot, link, store and exit calls on a launched game
 * activity. Storage-bound calls first request WRITE_EXTERNAL_STORAGE, so tests deliver the
 * permission result by hand through answer, then read the shared picture back from external
 * storage through shared. Pixel buffers from halves are red over blue, so reddish can tell the row
 * order of the written JPEG.
 */
package com.dratatec.ownengine;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.dratatec.onpointmecha.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import testsupport.Game;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	/**
	 * The single permission every storage call asks for; answer compares requests against it and
	 * passes it back in results.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private MainActivity activity;
	private Helper helper;

	@Before
	public void launch() throws Exception {
		// FileProvider keeps the roots it found in a static cache, and each test has a new storage folder.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// The field is private and static, so get(null) below reads it once it is made accessible.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		activity = Game.launch().get();
		helper = Helper.getInstance();
	}

	/** The permission result as the system delivers it, after checking what was asked with which code. */
	private void answer(int requestCode, int result) {
		// Reads the request Robolectric recorded last, so calling answer twice reuses the same
		// record.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(requestCode, asked.requestCode);
		assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
		// Only a grant changes the permissions the app holds, so a later check by Helper sees it;
		// a denial just delivers the result code.
		if (result == PERMISSION_GRANTED)
			shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(requestCode, STORAGE, new int[]{result});
	}

	/** The picture handed to the share chooser, read back from the file its content URI names. */
	private Bitmap shared(String text) {
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must use the app's FileProvider authority and name shareFoto.jpg, the
		// file read back below under GBC_FOTO.
		assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
		assertEquals("shareFoto.jpg", uri.getLastPathSegment());
		return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "GBC_FOTO/shareFoto.jpg").getPath());
	}

	/**
	 * Loose thresholds, since JPEG compression shifts pure red and blue slightly.
	 */
	private static boolean reddish(int color) {
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	/**
	 * Fills the first height/2 rows with one color and the rest with the other, row-major; for
	 * width 4 and height 5 the first color takes 8 entries (rows 0 and 1) and the second 12, so an
	 * odd height gives the extra row to the second.
	 */
	private static int[] halves(int width, int height, int first, int second) {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, 0, width * (height / 2), first);
		Arrays.fill(pixels, width * (height / 2), pixels.length, second);
		return pixels;
	}

	/** The screen buffer comes bottom row first; the share waits for the storage permission (2100) and goes once. */
	@Test
	public void shareScreenFlipsTheBufferAfterStoragePermission() {
		int width = helper.getWidthScreen(), height = helper.getHeightScreen();
		helper.shareScreen(halves(width, height, Color.RED, Color.BLUE), "My mecha");
		// The first started activity is the permission request with code 2100; no chooser follows
		// until the result arrives.
		assertEquals(2100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		answer(2100, PERMISSION_GRANTED);
		Bitmap picture = shared("My mecha");
		assertEquals(width, picture.getWidth());
		// Red was the buffer's top half, so a non-red top and a red bottom show the rows were
		// flipped.
		assertFalse(reddish(picture.getPixel(width / 2, 2)));
		assertTrue(reddish(picture.getPixel(width / 2, height - 3)));

		// A second grant result for the same code must not share again.
		activity.onRequestPermissionsResult(2100, STORAGE, new int[]{PERMISSION_GRANTED});
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** With the permission held, V2 shares rows top-down at the size given, and a custom image comes from the assets; with no image, no chooser opens. */
	@Test
	public void shareScreenV2KeepsRowOrderAndCustomImageIsTheAsset() {
		// Held in advance, so no request is made and the chooser opens at once.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		helper.shareScreenV2(halves(16, 20, Color.RED, Color.BLUE), "v2", 16, 20);
		Bitmap picture = shared("v2");
		assertEquals(20, picture.getHeight());
		// Rows 0 to 9 are red in the 16x20 buffer; red stays at the top here, unlike with
		// shareScreen.
		assertTrue(reddish(picture.getPixel(8, 1)));
		assertFalse(reddish(picture.getPixel(8, 18)));

		helper.shareCustomImage("tiny.png", "custom");
		picture = shared("custom");
		// tiny.png in the assets is 2x3, so these sizes show the asset itself was shared.
		assertEquals(2, picture.getWidth());
		assertEquals(3, picture.getHeight());

		helper.shareCustomImage("missing.png", "none");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** A screenshot is saved only once storage is granted (2101), then native hears of it; a failed write stays silent. */
	@Test
	public void saveScreenshotWritesAfterGrantAndTellsNative() {
		helper.saveScreenshot(halves(16, 16, Color.RED, Color.BLUE), 16, 16, "MechaShots", "shot.jpg");
		File file = new File(Environment.getExternalStorageDirectory(), "MechaShots/shot.jpg");
		answer(2101, PERMISSION_DENIED);
		assertFalse(file.exists());

		// answer reads the same recorded request, so the granted result goes out under 2101 again.
		answer(2101, PERMISSION_GRANTED);
		assertTrue(file.exists());
		assertTrue(reddish(BitmapFactory.decodeFile(file.getPath()).getPixel(8, 1)));
		assertEquals(1, Game.nativeCalls("Helper.onSuccessSaveImage").size());

		helper.saveScreenshot(new int[4], 2, 2, "Missing/Parent", "shot.jpg");
		// The count stays at one: the second save's failed write must not reach native.
		assertEquals(1, Game.nativeCalls("Helper.onSuccessSaveImage").size());
	}

	@Test
	public void openLinkAndSettingsStartTheirScreens() {
		helper.openLink("https://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/news"), view.getData());

		helper.openSettings();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** An app that isn't installed opens its store page with the referrer; once installed, its screen with the message. */
	@Test
	public void openMeGoSwanOpensTheAppOrItsStorePage() {
		assertFalse(helper.isInstallApp("com.example.swan"));
		helper.openMeGoSwan("com.example.swan", "com.example.swan.Main", "DrataTec#gift", "mecha");
		// The referrer value is URL-encoded, so utm_source=mecha appears with %3D in place of the
		// equals sign.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.swan&referrer=utm_source%3Dmecha"),
				shadowOf(activity).getNextStartedActivity().getData());

		PackageInfo swan = new PackageInfo();
		swan.packageName = "com.example.swan";
		// Registers the package with Robolectric's package manager so isInstallApp and the launch
		// path both see it.
		shadowOf(activity.getPackageManager()).installPackage(swan);
		assertTrue(helper.isInstallApp("com.example.swan"));
		helper.openMeGoSwan("com.example.swan", "com.example.swan.Main", "DrataTec#gift", "mecha");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		assertEquals(new ComponentName("com.example.swan", "com.example.swan.Main"), started.intent.getComponent());
		// The launch targets the given package and class with code 5000 and carries the third
		// argument as the Message extra.
		assertEquals("DrataTec#gift", started.intent.getStringExtra("Message"));
	}

	@Test
	public void doExitEndsTheProcess() {
		helper.doExit();
		// Robolectric's ShadowProcess records the kill instead of ending the JVM, so wasKilled can
		// check it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
