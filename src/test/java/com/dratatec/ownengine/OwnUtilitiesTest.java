/*
 * Checks the engine's save/load, text share and image download calls against a launched game
 * activity. Downloads hit a small HttpServer on the loopback address that serves the tiny.png
 * asset. Results are read from the recorded native callbacks and awaited, since they arrive later.
 */
package com.dratatec.ownengine;

import android.content.Intent;

import com.dratatec.onpointmecha.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import nativestub.NativeRecorder;
import testsupport.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OwnUtilitiesTest {
	private HttpServer images;

	@After
	public void stopServer() {
		// Only the download tests start a server, so the field stays null in the others.
		if (images != null)
			images.stop(0);
	}

	/** Serves the test asset tiny.png (2x3) on the loopback address; gives the base URL. */
	private String serveImage(MainActivity activity) throws Exception {
		byte[] png;
		try (InputStream in = activity.getAssets().open("tiny.png")) {
			png = in.readAllBytes();
		}
		// Port 0 lets the system pick a free port, read back below for the URL.
		images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only /tiny.png is served; any other path, such as missing.png, gets the server's 404.
		images.createContext("/tiny.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		images.start();
		return "http://127.0.0.1:" + images.getAddress().getPort() + "/";
	}

	private static NativeRecorder.Call awaitCall(String name) {
		// Waits until exactly one call of that name is recorded, then hands back that call.
		Game.await(() -> Game.nativeCalls(name).size() == 1);
		return Game.nativeCalls(name).get(0);
	}

	/** A value saved under a key and a file name is read back by a later activity; an unsaved one reads as empty. */
	@Test
	public void savedValueSurvivesTheActivity() {
		ActivityController<MainActivity> first = Game.launch();
		OwnUtilities.getInstance().doSave("best", "1200", "progress");
		// The first activity is torn down fully before reading, so the value must come from
		// storage, not memory.
		first.pause().stop().destroy();

		Game.launch();
		assertEquals("1200", OwnUtilities.getInstance().doLoad("best", "progress"));
		// The same key under another file name was never saved and reads as an empty string.
		assertEquals("", OwnUtilities.getInstance().doLoad("best", "settings"));
	}

	@Test
	public void shareTextStartsSendWithTheText() {
		MainActivity activity = Game.launch().get();
		OwnUtilities.getInstance().shareText("Beat my score");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2102, started.requestCode);
		assertEquals(Intent.ACTION_SEND, started.intent.getAction());
		assertEquals("text/plain", started.intent.getType());
		assertEquals("Beat my score", started.intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Each download form hands native the URL and the image as {ARGB pixels top row first, {width, height}}. */
	@Test
	public void downloadedImageReachesNativeAsPixels() throws Exception {
		String url = serveImage(Game.launch().get()) + "tiny.png";
		OwnUtilities.getInstance().downloadImageFromLink(url);
		OwnUtilities.getInstance().downloadImageFromLink2(url);
		OwnUtilities.getInstance().downloadImageFromLink3(url);

		// The three downloads run together; each form's callback is awaited by name, so their
		// arrival order doesn't matter.
		for (String form : new String[]{"", "2", "3"}) {
			NativeRecorder.Call call = awaitCall("OwnUtilities.onSuccessDownloadImage" + form);
			assertEquals(url, call.args[0]);
			int[][] image = (int[][]) call.args[1];
			assertArrayEquals(new int[]{2, 3}, image[1]);
			// Row-major with width 2, so each pair of values is one row of the 2x3 asset, top row
			// first.
			assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 0xFF804020}, image[0]);
		}
	}

	/** A missing image or an unreachable server reaches the failure callbacks; only the first form gets no URL. */
	@Test
	public void failedDownloadCallsTheFailureCallbacks() throws Exception {
		String missing = serveImage(Game.launch().get()) + "missing.png";
		int closedPort;
		// The socket binds a free loopback port and closes at the end of the block, so connecting
		// to that port later finds no listener unless another process has taken it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		OwnUtilities.getInstance().downloadImageFromLink("http://127.0.0.1:" + closedPort + "/tiny.png");
		OwnUtilities.getInstance().downloadImageFromLink2(missing);
		OwnUtilities.getInstance().downloadImageFromLink3(missing);

		// The first form's failure callback carries no arguments at all, unlike forms 2 and 3.
		assertEquals(0, awaitCall("OwnUtilities.onFailedDownloadImage").args.length);
		assertEquals(missing, awaitCall("OwnUtilities.onFailedDownloadImage2").args[0]);
		assertEquals(missing, awaitCall("OwnUtilities.onFailedDownloadImage3").args[0]);
		// A 404 must not also count as a success for the second form.
		assertTrue(Game.nativeCalls("OwnUtilities.onSuccessDownloadImage2").isEmpty());
	}
}
