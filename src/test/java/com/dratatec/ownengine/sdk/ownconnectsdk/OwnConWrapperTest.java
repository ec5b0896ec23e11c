package com.dratatec.ownengine.sdk.ownconnectsdk;

import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownconnectsdk.Connect;
import com.dratatec.ownconnectsdk.R;
import com.dratatec.ownconnectsdk.SDKMethods;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ownconnectstub.OwnConnectServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OwnConWrapperTest {
	private OwnConnectServer server;
	private MainActivity activity;
	private OwnConWrapper wrapper;

	@Before
	public void launch() {
		server = OwnConnectServer.start();
		Connect.host = server.url();
		activity = Game.launch().get();
		wrapper = OwnConWrapper.getInstance();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The one argument of the n-th call (from 1) to that native callback, once it came. */
	private static String nativeArg(String callback, int n) {
		Game.await(() -> Game.nativeCalls("OwnConWrapper." + callback).size() >= n);
		return (String) Game.nativeCalls("OwnConWrapper." + callback).get(n - 1).args[0];
	}

	/** A guest gets a new user code; after the saved account logs in, the code asked for is the account's. */
	@Test
	public void userCodeAndLoginReachNative() throws Exception {
		assertFalse(wrapper.isLogin());
		wrapper.tryGetUserCode("OnPointMecha");
		assertTrue(nativeArg("onSuccessUserCode", 1).startsWith("U"));

		server.register("pilot", "secret", "U777");
		SDKMethods.sharedpreferences.edit()
				.putString(new String(SDKMethods.deobfuscate(new int[]{1327617974, 1784913295, -1933653314, -1141865578,
						-1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22})), "pilot")
				.putString(new String(SDKMethods.deobfuscate(new int[]{467229702, 1321457247, -353946348, -1554194686, -1407782976,
						1100061675, -1907882434, 1693367961}, new int[]{6, 17, 12, 14, 9, 6, 21, 24})), "secret")
				.commit();
		wrapper.openLogin("pilot@mail.example", "en", "", false);
		assertEquals("pilot", new JSONArray(nativeArg("onSuccessLogin", 1)).getString(0));
		assertTrue(wrapper.isLogin());

		wrapper.tryGetUserCode("OnPointMecha");
		assertEquals("U777", nativeArg("onSuccessUserCode", 2));
	}

	/** An unknown user code with no saved account fails through the login callback, with the server's code. */
	@Test
	public void failedUserCodeCheckReachesTheLoginFailure() {
		wrapper.openLogin("", "en", "U999", false);
		assertEquals(activity.getString(R.string.ein3), SDKMethods.getInstance().checkErrorCode(nativeArg("onFailedLogin", 1)));
	}

	/** The wrapper hands its three arguments on in order, as SDKMethods.setPlayerName(userCode, playerName, gender) takes them;
	 * a refusal reaches native as a JSON array of the English and the Indonesian note. */
	@Test
	public void playerNameReachesNativeOnSuccessAndRefusal() throws Exception {
		wrapper.tryGetUserCode("OnPointMecha");
		String code = nativeArg("onSuccessUserCode", 1);

		wrapper.setPlayerName(code, "Ace", "M");
		JSONArray named = new JSONArray(nativeArg("onSuccessSetName", 1));
		assertEquals(code, named.getString(1));
		assertEquals("Ace", named.getString(2));

		wrapper.setPlayerName(code, "", "M");
		JSONArray notes = new JSONArray(nativeArg("onFailedSetName", 1));
		assertEquals(2, notes.length());
		assertEquals(activity.getString(R.string.ein4), SDKMethods.getInstance().checkErrorCode(notes.getString(0)));
	}
}
