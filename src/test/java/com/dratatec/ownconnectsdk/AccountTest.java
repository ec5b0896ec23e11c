/*
 * Tests the account flows of the SDK against the test server inherited from SdkCase: login from a
 * saved account or from a user code, logoff, the contact screen and the registration screen. Each
 * test calls an sdk method, then reads what reached the listener through answer, reply or failure,
 * and the next started activity through started. Login state is read from static fields of
 * SDKMethods (idUser, isLogin, username, userCode, idGame, sharedpreferences), which the flows set
 * and clear.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ownconnectstub.OwnConnectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and its screen, logoff, the contact screen, the registration screen. */
public class AccountTest extends SdkCase {
	/**
	 * Key of the boolean extra that tells the login screen whether the user code has an account.
	 */
	private static final String HAS_ACCOUNT = new String(SDKMethods.deobfuscate(new int[]{788016007, -2043759978,
			-1506273559, -1144725905, 467753031, -1483358751, -596740296, -1916242519, 788308478, 1869559204, -736661813,
			2015074112, -135345414, 619588726, 977324316}, new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23}));
	/**
	 * Key of the string extra carrying the user code to the login screen.
	 */
	private static final String USER_CODE = new String(SDKMethods.deobfuscate(new int[]{-1298949207, 723558862,
			490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10}));

	/**
	 * Expects the view with that id to be a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loginScreenStoresTheAccountThatLoginReadsAndShowsSuccess() {
		int id = server.register("ana", "pw1", "U7");
		sdk.login("ana@mail", "en", "", false);
		// The login screen is built from the intent the login call started, so its extras are the
		// ones the SDK sent.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		((EditText) screen.findViewById(R.id.editUsername)).setText("ana");
		((EditText) screen.findViewById(R.id.editPassword)).setText("pw1");
		screen.findViewById(R.id.buttonLogin).performClick();

		assertTrue(screen.isFinishing());
		assertEquals("ana@mail", ((JSONArray) answer("isLoginSuccess")[0]).optString(SDKMethods.IDJSONLOGIN_EMAIL));
		assertEquals(id, SDKMethods.idUser);
		assertTrue(SDKMethods.isLogin);
		assertEquals("ana", SDKMethods.username);
		assertEquals("U7", SDKMethods.userCode);
		assertEquals(OwnConnectServer.GAME_ID, SDKMethods.idGame);
		// The successful click started the login screen again; built from that intent, it shows
		// the success message.
		LoginActivity success = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		assertEquals(message(R.string.loginberhasil), text(success, R.id.textLoginMessage));
	}

	/** Banned and not activated accounts keep their id but stay logged out; a refused one gets its code; each is sent to the login screen. */
	@Test
	public void savedAccountLoginBranches() {
		int ben = server.register("ben", "pw", "UB");
		server.register("ana", "pw", "UA");
		saveAccount("ben", "pw");
		// With these status flags the saved login is answered as banned; with both false below it
		// is answered as not activated.
		server.setStatus("ben", true, true);
		sdk.login("", "en", "", true);
		answer("isLoginBanned");
		assertEquals(message(R.string.ein1), ShadowToast.getTextOfLatestToast());
		assertEquals(ben, SDKMethods.idUser);
		assertFalse(SDKMethods.isLogin);
		started(LoginActivity.class);

		server.setStatus("ben", false, false);
		sdk.login("", "en", "", true);
		answer("isLoginNotActivated");
		assertEquals(message(R.string.ein2), ShadowToast.getTextOfLatestToast());
		assertFalse(SDKMethods.isLogin);
		started(LoginActivity.class);

		// The same user saved with a wrong password fails with ein3.
		saveAccount("ben", "wrong");
		sdk.login("", "en", "", true);
		assertEquals(message(R.string.ein3), failure("isLoginFailed"));
		started(LoginActivity.class);

		SQLiteDatabase db = new DBHelper(game).getWritableDatabase();
		// Pass 0 inserts k0, then logs in a different user than the last one, which clears the
		// table; pass 1 inserts k1 and logs in the same user, which keeps it, leaving one row.
		for (int i = 0; i < 2; i++) {
			db.execSQL("INSERT INTO sdk_data VALUES ('k" + i + "', 'v')");
			saveAccount("ana", "pw");
			sdk.login("", "en", "", false);
			answer("isLoginSuccess");
		}
		assertNull("only a re-login opens the success screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("another user's login clears the local data, the same user's keeps it", 1, DatabaseUtils.queryNumEntries(db, "sdk_data"));
	}

	@Test
	public void withoutSavedAccountTheUserCodeDecidesTheLoginScreen() {
		server.register("cat", "pw", "U9");
		// No saved account, and the code belongs to a registered user, so the login screen opens
		// flagged as having an account and carrying the code.
		sdk.login("", "en", "U9", false);
		Intent intent = started(LoginActivity.class);
		assertTrue(intent.getBooleanExtra(HAS_ACCOUNT, false));
		assertEquals("U9", intent.getStringExtra(USER_CODE));

		// A code issued for a new player opens the login screen flagged as having no account.
		sdk.getUserCode("new player");
		String guest = reply("getUserCodeSuccess");
		sdk.login("", "en", guest, false);
		assertFalse(started(LoginActivity.class).getBooleanExtra(HAS_ACCOUNT, true));

		sdk.login("", "en", "unknown", false);
		assertEquals(message(R.string.ein3), failure("isCheckUserCodeFailed"));
	}

	@Test
	public void logoffClearsTheSavedAccount() {
		server.register("dan", "pw", "U5");
		saveAccount("dan", "pw");
		sdk.login("", "en", "", false);
		answer("isLoginSuccess");
		// Logging off with the user's code clears the saved preferences and the login flag.
		sdk.logoff("U5", 0);
		answer("isSignOffSuccess");
		assertEquals(message(R.string.logoffberhasil), ShadowToast.getTextOfLatestToast());
		assertFalse(SDKMethods.isLogin);
		assertTrue(SDKMethods.sharedpreferences.getAll().isEmpty());

		sdk.logoff("nobody", 0);
		assertEquals(message(R.string.ein3), failure("isSignOffFailed"));
	}

	/** contactUs hands the user on: its buttons open their screens with it, and logout signs it off and opens the login screen. */
	@Test
	public void contactScreenButtonsAndLogout() {
		server.register("eve", "pw", "U3");
		saveAccount("eve", "pw");
		// Set beforehand so the check that logout resets it to -1 tests something.
		SDKMethods.idUser = 12;
		sdk.contactUs("U3", 1);
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, started(ContactActivity.class)).setup().get();
		contact.findViewById(R.id.buttonContactUs).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started(ReportActivity.class)).setup().get();
		assertEquals("U3", text(report, R.id.textScreenUser));
		// The same contact screen's second button opens the password screen, also given the user
		// code.
		contact.findViewById(R.id.buttonGantiPass).performClick();
		PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, started(PasswordActivity.class)).setup().get();
		assertEquals("U3", text(password, R.id.textScreenUser));

		// Logout signs off on the server, shows the toast, opens the login screen, finishes the
		// contact screen and resets the stored account.
		contact.findViewById(R.id.buttonLogoutContact).performClick();
		answer("isSignOffSuccess");
		assertEquals(message(R.string.logoffberhasil), ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		assertTrue(contact.isFinishing());
		assertTrue(SDKMethods.sharedpreferences.getAll().isEmpty());
		assertEquals(-1, SDKMethods.idUser);
	}

	@Test
	public void registrationScreenOpensWithTheAddress() {
		sdk.registrasi("fay@mail", "pw");
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
		assertEquals("fay@mail", text(screen, R.id.textScreenUser));
	}
}
