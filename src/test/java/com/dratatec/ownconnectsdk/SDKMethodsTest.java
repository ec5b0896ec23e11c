/*
 * Tests each SDK server call against the test server inherited from SdkCase: a good request checks
 * the reply text its success callback receives, and a bad one checks the failure message. In these
 * tests an unknown or null user code gives ein3, and a request refused for a known user gives
 * ein4. PaidStore issues signed purchases for the purchase test and is reset after each test. The
 * last test points Connect.host at a closed port, then at a server answering non-JSON, and expects
 * the connection-failure message on every listener.
 */
package com.dratatec.ownconnectsdk;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Each server call reaches its listener with a reply made from its request, or with its failure. */
public class SDKMethodsTest extends SdkCase {

	@After
	public void unpaid() {
		// Clears purchases PaidStore has issued so they do not carry into the next test.
		PaidStore.reset();
	}

	/**
	 * The first callback argument, read as a JSON array.
	 */
	private JSONArray array(String callback) {
		return (JSONArray) answer(callback)[0];
	}

	@Test
	public void leaderboardSubmitsAndListsScores() {
		server.register("a", "p", "UA");
		server.register("b", "p", "UB");
		sdk.submitScore("UA", 7, "Ann", 500);
		assertEquals("[1,7,500,1]", reply("isSubmitLBSuccess"));
		sdk.submitScore("UB", 7, "Bob", 800);
		assertEquals("[1,7,800,1]", reply("isSubmitLBSuccess"));
		sdk.getScore("UA", "g", 1, "en");
		// Scores come sorted highest first, each row ending in its rank: 800 is rank 1 and 500
		// rank 2; the user query returns only the caller's row with that rank.
		assertEquals("[1,[[7,\"Bob\",800,1],[7,\"Ann\",500,2]],1]", reply("loadLBScore"));
		sdk.getUserScore("UA", "g", 1, "en");
		assertEquals("[1,[[7,\"Ann\",500,2]],1]", reply("loadUserScore"));

		sdk.submitScore("none", 7, "X", 1);
		assertEquals(message(R.string.ein3), failure("isSubmitLBFailed"));
		sdk.getScore("none", "g", 1, "en");
		assertEquals(message(R.string.ein3), failure("isGetLBScoreFailed"));
		sdk.getUserScore("none", "g", 1, "en");
		assertEquals(message(R.string.ein3), failure("isGetUserScoreFailed"));
	}

	@Test
	public void savedDataComesBackAsSentOrAsNothingSaved() {
		server.register("a", "p", "UA");
		sdk.getSavedData2("UA", "g");
		JSONArray none = array("loadSavedData");
		assertEquals(1, none.length());
		assertTrue(new String(SDKMethods.deobfuscate(new int[]{1521325951, -1569895358, 1892011972},
				new int[]{10, 16, 24})).equals(none.opt(0)));
		sdk.sendSavedData2("UA", "g", "[1,\"café\",{\"x\":[2]}]");
		assertEquals("[1,3]", reply("isSendSavedDataSuccess"));
		sdk.getSavedData2("UA", "g");
		// Non-ASCII text and nested objects come back exactly as sent.
		assertEquals("[1,\"café\",{\"x\":[2]}]", reply("loadSavedData"));

		sdk.sendSavedData2("none", "g", "[]");
		assertEquals(message(R.string.ein3), failure("isSendSavedDataFailed"));
		sdk.getSavedData2("none", "g");
		assertEquals(message(R.string.ein3), failure("isGetSavedDataFailed"));
	}

	/** The purchase check: only a purchase the store issued passes, with and without loading; an altered or unsigned one is refused. */
	@Test
	public void iapRecordsOnlyPurchasesTheStoreIssued() {
		server.register("a", "p", "UA");
		Purchase bought = PaidStore.own("gems");
		String json = bought.getOriginalJson(), signature = bought.getSignature();
		sdk.sendIAP(json, signature, "UA", "gems", "device", 2, "IDR", "15000");
		// Element 1 of the success array is the purchase's id, reused in the later expectations.
		int id = array("isSendIAPSuccess").optInt(1);
		Dialog loading = ShadowDialog.getLatestDialog();
		// sendIAP shows a progress dialog during the check and dismisses it afterwards.
		assertTrue("shown while the check ran, then dismissed", loading instanceof ProgressDialog && !loading.isShowing());
		sdk.sendIAPWithoutLoading(json, signature, "UA", "gems", "device", 2, "IDR", "15000");
		assertEquals("[1," + id + "]", reply("isSendIAPSuccess"));
		// The no-loading form shows no dialog, so the latest dialog is still the earlier one.
		assertSame(loading, ShadowDialog.getLatestDialog());
		sdk.getIAPData("UA", "g");
		assertEquals("[1,[[" + id + ",\"gems\",2,\"IDR\",\"15000\"]]]", reply("loadIAPData"));

		// Editing the purchase JSON breaks its signature, so it is refused with ein4, as is the
		// empty signature below.
		sdk.sendIAP(json.replace("gems", "gold"), signature, "UA", "gold", "device", 2, "IDR", "15000");
		assertEquals(message(R.string.ein4), failure("isSendIAPFailed"));
		sdk.sendIAPWithoutLoading(json, "", "UA", "gems", "device", 2, "IDR", "15000");
		assertEquals(message(R.string.ein4), failure("isSendIAPFailed"));
		sdk.getIAPData(null, "g");
		assertEquals(message(R.string.ein3), failure("isGetIAPDataFailed"));
	}

	@Test
	public void refundIsPendingUntilNotified() {
		int refund = server.addRefund("UA", "gems");
		sdk.cekTokenRefund("UA", "g");
		// The pending refund is listed until it is notified, after which the list is empty;
		// notifying it again fails with ein4.
		assertEquals("[[" + refund + ",\"gems\"]]", reply("isCekTokenRefundSuccess"));
		sdk.notifySuccessRefund("UA", "g", new int[]{refund});
		assertEquals("[1,[" + refund + "]]", reply("notifySuccessRefundSuccess"));
		sdk.cekTokenRefund("UA", "g");
		assertEquals("[]", reply("isCekTokenRefundSuccess"));
		sdk.getRefundUser("UA", 1);
		assertEquals("[1,[[" + refund + ",\"gems\",1]],1]", reply("loadRefundData"));

		sdk.notifySuccessRefund("UA", "g", new int[]{refund});
		assertEquals(message(R.string.ein4), failure("notifySuccessRefundFailed"));
		sdk.cekTokenRefund(null, "g");
		assertEquals(message(R.string.ein3), failure("isCekTokenRefundFailed"));
		sdk.getRefundUser(null, 1);
		assertEquals(message(R.string.ein3), failure("isGetRefundDataFailed"));
	}

	@Test
	public void voucherIsCheckedForItsCategory() {
		server.register("a", "p", "UA");
		server.addVoucher("V1", 2, "gems100");
		// The voucher was added for category 2, so checking it as category 3 fails and category 2
		// returns its bundle name.
		sdk.checkVoucher("V1", "UA", 3, "fb", "token");
		assertEquals(message(R.string.ein4), failure("isVoucherNotValid"));
		sdk.checkVoucher("V1", "UA", 2, "fb", "token");
		assertEquals("gems100", reply("isVoucherValid"));
	}

	@Test
	public void playSessionOpensAndClosesItsLog() {
		server.register("a", "p", "UA");
		sdk.sendEventBukaGame("UA", "g");
		// Opening a session yields a log id; closing echoes it with the last number passed, and
		// closing the same log again fails.
		int log = (Integer) answer("getIdLogMain")[0];
		sdk.sendEventTutupGame("UA", 1, log, 40, 60);
		assertEquals("[1," + log + ",60]", reply("isUpdateLogMainSuccess"));

		sdk.sendEventTutupGame("UA", 1, log, 40, 60);
		assertEquals(message(R.string.ein4), failure("isUpdateLogMainFailed"));
		sdk.sendEventBukaGame("none", "g");
		assertEquals(message(R.string.ein3), failure("isInsertLogMainFailed"));
	}

	@Test
	public void userCodeFormsUpdateAndPlayerName() {
		int id = server.register("a", "p", "UA");
		sdk.getUserCode("UA");
		assertEquals("UA", reply("getUserCodeSuccess"));
		// Asking with an unknown code plus a registered user's id still returns that user's code,
		// and two calls with the same pair of numbers return the same code.
		sdk.getUserCode("other", id);
		assertEquals("UA", reply("getUserCodeSuccess"));
		sdk.getUserCode("", 555L, 1L);
		String device = reply("getUserCodeSuccess");
		sdk.getUserCode("", 555L, 1L);
		assertEquals(device, reply("getUserCodeSuccess"));
		sdk.getUserCode(null);
		assertEquals(message(R.string.ein3), failure("isGetUserCodeFailed"));

		// After renaming UA to UNEW the old code is unknown, so the second rename fails with ein3;
		// the player name is then set on the new code.
		sdk.updateUserCode("UA", "UNEW", 1);
		assertEquals("[1,\"UNEW\"]", reply("isupdateUserCodeSuccess"));
		sdk.updateUserCode("UA", "UX", 1);
		assertEquals(message(R.string.ein3), failure("isupdateUserCodeFailed"));
		sdk.setPlayerName("UNEW", "Ann", "f");
		assertEquals("[1,\"UNEW\",\"Ann\",\"f\"]", reply("isSetPlayerNameSuccess"));
		sdk.setPlayerName(device, "Ann", "m");
		assertEquals(message(R.string.ein4), failure("isSetPlayerNameFailed"));
	}

	@Test
	public void friendlyGiftIsClaimedByTheFriend() {
		server.register("a", "p", "UA");
		server.register("b", "p", "UB");
		sdk.friendGetGift("UA", "UB", "1");
		// Element 1 of the success array is the gift's id; the claim returns it with the sender's
		// code, and a second claim fails.
		int gift = array("friendGetGiftSuccess").optInt(1);
		sdk.playerClaimGift("UB", String.valueOf(gift));
		Object[] claim = answer("playerClaimGiftSuccess");
		assertEquals(gift, claim[0]);
		assertEquals("[\"UA\"]", claim[1].toString());

		sdk.playerClaimGift("UB", String.valueOf(gift));
		assertEquals(message(R.string.ein4), failure("playerClaimGiftFailed"));
		sdk.friendGetGift("none", "UB", "1");
		assertEquals(message(R.string.ein3), failure("friendGetGiftFailed"));
	}

	@Test
	public void languageOptionFailsOnlyInMaintenance() {
		// The language answer follows the server's flag; in maintenance the call fails with the
		// maintenance message.
		server.setIndonesian(true);
		sdk.cekOpsiBahasa();
		assertEquals(true, answer("isOpsiBahasaIndonesia")[0]);
		server.setIndonesian(false);
		sdk.cekOpsiBahasa();
		assertEquals(false, answer("isOpsiBahasaIndonesia")[0]);
		server.setMaintenance(true);
		sdk.cekOpsiBahasa();
		assertEquals(message(R.string.maintenance), failure("isGetOpsiBahasaFailed"));
	}

	@Test
	public void memePostsLikesAndCensus() {
		server.register("a", "p", "UA");
		server.register("b", "p", "UB");
		sdk.setSensusTabul1("UA", 5, "20");
		assertEquals("[1,5,1]", reply("setSensusTabul1Success"));
		sdk.setSensusTabul1("UB", -1, "30");
		assertEquals(message(R.string.ein4), failure("isSetSensusTabul1Failed"));

		sdk.submitPostMeme("UA", 11, 4, "nice");
		int first = array("isSubmitPostMemeSuccess").optInt(1);
		sdk.submitPostMeme("UB", 12, 5, "wow");
		int second = array("isSubmitPostMemeSuccess").optInt(1);
		sdk.likePostMeme("UB", first, 1);
		assertEquals(true, answer("isLikePostMemeSuccess")[0]);
		sdk.getListPostMeme("UA", 1, 1, 0);
		Object[] list = answer("isGetListPostMemeSuccess");
		// Rows are listed in posting order; the number after the text is 1 for the post that got
		// the one like and 0 for the other.
		assertEquals("[[" + first + ",\"UA\",11,4,\"nice\",1,false],[" + second + ",\"UB\",12,5,\"wow\",0,false]]", list[0].toString());
		assertEquals(1, list[1]);
		sdk.refreshListPostMeme("UA", 1, 1);
		assertEquals("[[" + second + ",\"UB\",12,5,\"wow\",0,false]]", answer("isRefreshListPostMemeSuccess")[0].toString());

		sdk.submitSensusTabul2("UA", 11, 77);
		assertEquals("[1,11,77,1]", reply("submitSensusTabul2Success"));
		sdk.submitSensusTabul2("UA", 11, 78);
		// A second census submission for the same item fails; the failure carries an error code
		// that checkErrorCode turns into ein4, plus a number.
		Object[] again = answer("isSubmitSensusTabul2Failed");
		assertEquals(message(R.string.ein4), sdk.checkErrorCode((String) again[0]));
		assertEquals(5, again[1]);
		sdk.getDataSensusTabul2("UA", 11);
		Object[] census = answer("getDataSensusTabul2Success");
		assertEquals("[77]", census[0].toString());
		assertEquals(5, census[1]);

		sdk.submitPostMeme("none", 1, 1, "");
		assertEquals(message(R.string.ein3), failure("isSubmitPostMemeFailed"));
		sdk.likePostMeme("UA", -1, 1);
		assertEquals(message(R.string.ein4), failure("isLikePostMemeFailed"));
		sdk.getListPostMeme("none", 1, 0, 0);
		assertEquals(message(R.string.ein3), failure("isGetListPostMemeFailed"));
		sdk.refreshListPostMeme("none", 1, 0);
		assertEquals(message(R.string.ein3), failure("isRefreshListPostMemeFailed"));
		sdk.getDataSensusTabul2("none", 11);
		assertEquals(message(R.string.ein3), failure("isGetDataSensusTabul2Failed"));
	}

	@Test
	public void gachaDrawsItemsOfTheBundle() {
		server.register("a", "p", "UA");
		sdk.getDataGachaSHG("UA", "fb", 3, "token", 4);
		JSONArray items = array("getDataGachaSuccess");
		assertEquals(4, items.length());
		// Bundle 3 with a count of 4 yields four items whose ids divided by 100 give 3, for
		// example 305 / 100 = 3; a count of 0 is refused.
		for (int i = 0; i < items.length(); i++) assertEquals(3, items.optInt(i) / 100);
		sdk.getDataGachaSHG("UA", "fb", 3, "token", 0);
		assertEquals(message(R.string.ein4), failure("isGetDataGachaFailed"));
	}

	/** A server that can't be reached, or answers with no JSON array, gives each listener the connection failure. */
	@Test
	public void unreachableServerOrBadReplyGivesTheConnectionFailure() throws Exception {
		// Binding port 0 gets a free loopback port; closing the socket when the try block ends
		// leaves that port refusing connections.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Connect.host = "http://localhost:" + closed.getLocalPort() + "/";
		}
		String down = message(R.string.e1sd8);
		saveAccount("a", "p");
		sdk.login("", "en", "", false);
		assertEquals(down, failure("isLoginFailed"));
		sdk.logoff("UA", 0);
		assertEquals(down, failure("isSignOffFailed"));
		sdk.getUserCode("UA");
		assertEquals(down, failure("isGetUserCodeFailed"));
		sdk.getSavedData2("UA", "g");
		assertEquals(down, failure("isGetSavedDataFailed"));
		sdk.sendIAP("{}", "", "UA", "gems", "device", 1, "IDR", "1");
		assertEquals(down, failure("isSendIAPFailed"));
		sdk.submitSensusTabul2("UA", 11, 1);
		Object[] census = answer("isSubmitSensusTabul2Failed");
		assertEquals(down, sdk.checkErrorCode((String) census[0]));
		// On a connection failure the census callback's second argument is -1.
		assertEquals(-1, census[1]);
		sdk.submitScore("UA", 7, "Ann", 500);
		assertEquals(down, failure("isSubmitLBFailed"));
		sdk.getScore("UA", "g", 1, "en");
		assertEquals(down, failure("isGetLBScoreFailed"));
		sdk.getUserScore("UA", "g", 1, "en");
		assertEquals(down, failure("isGetUserScoreFailed"));
		sdk.checkVoucher("V1", "UA", 2, "fb", "token");
		assertEquals(down, failure("isVoucherNotValid"));
		sdk.getRefundUser("UA", 1);
		assertEquals(down, failure("isGetRefundDataFailed"));
		sdk.cekOpsiBahasa();
		assertEquals(down, failure("isGetOpsiBahasaFailed"));
		sdk.contactUs("UA", 1);
		Robolectric.buildActivity(ContactActivity.class, started(ContactActivity.class)).setup().get()
				.findViewById(R.id.buttonLogoutContact).performClick();
		assertEquals(down, failure("isSignOffFailed"));

		// Answers every path with status 200 and the six bytes "<html>", which are not a JSON
		// array.
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		html.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes());
			exchange.close();
		});
		html.start();
		Connect.host = "http://localhost:" + html.getAddress().getPort() + "/";
		// With the saved account cleared, login takes the user-code path, so the failure arrives
		// on the user-code check callback.
		SDKMethods.sharedpreferences.edit().clear().commit();
		sdk.login("", "en", "UA", false);
		assertEquals(down, failure("isCheckUserCodeFailed"));
		// Stops the server at once, without waiting for open exchanges.
		html.stop(0);
	}
}
