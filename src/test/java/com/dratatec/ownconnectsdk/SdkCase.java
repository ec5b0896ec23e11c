package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ownconnectstub.OwnConnectServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A game that uses the SDK as a library: an activity, SDKMethods initialized on it, every listener set, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {
	protected OwnConnectServer server;
	protected Activity game;
	protected SDKMethods sdk;
	/** Each callback the listeners got, in order: its name, then its arguments. */
	private final List<Object[]> got = new ArrayList<>();

	@Before
	public void startSdk() throws Exception {
		server = OwnConnectServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SDKMethods.Initialize(game);
		Connect.host = server.url();
		SDKMethods.idUser = -1;
		SDKMethods.isLogin = false;
		sdk = SDKMethods.getInstance();
		for (Method set : SDKMethods.class.getMethods()) {
			Class<?>[] type = set.getParameterTypes();
			if (set.getName().startsWith("set") && type.length == 1 && type[0].isInterface()) {
				set.invoke(sdk, Proxy.newProxyInstance(type[0].getClassLoader(), type,
						(proxy, callback, args) -> {
							got.add(new Object[]{callback.getName(), args});
							return null;
						}));
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
		Connect.host = null;
	}

	/** Saves an account where login reads it, as the login screen does. */
	protected void saveAccount(String name, String password) {
		SDKMethods.sharedpreferences.edit().putString(new String(SDKMethods.deobfuscate(new int[]{1327617974, 1784913295,
				-1933653314, -1141865578, -1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22})), name)
				.putString(new String(SDKMethods.deobfuscate(new int[]{467229702, 1321457247, -353946348, -1554194686,
						-1407782976, 1100061675, -1907882434, 1693367961}, new int[]{6, 17, 12, 14, 9, 6, 21, 24})), password).commit();
	}

	/** Waits for the next callback, which must be the one named; gives its arguments. */
	protected Object[] answer(String callback) {
		Game.await(() -> !got.isEmpty());
		Object[] call = got.remove(0);
		assertEquals(callback, call[0]);
		return (Object[]) call[1];
	}

	/** Waits for the next callback, which must be that failure; gives the message its code maps to. */
	protected String failure(String callback) {
		return sdk.checkErrorCode((String) answer(callback)[0]);
	}

	/** The first argument of the next callback, as text. */
	protected String reply(String callback) {
		return String.valueOf(answer(callback)[0]);
	}

	protected String message(int id) {
		return game.getString(id);
	}

	/** Waits for the next activity started, which must be of that class. */
	protected Intent started(Class<? extends Activity> screen) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Game.await(() -> app.peekNextStartedActivity() != null);
		Intent next = app.getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
