package com.dratatec.ownengine.sdk.iap;

import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownconnectsdk.Connect;
import com.dratatec.ownconnectsdk.IAPListener;
import com.dratatec.ownconnectsdk.SDKMethods;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import ownconnectstub.OwnConnectServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {
	private OwnConnectServer server;
	private MainActivity activity;
	private IAPManager iap;

	@Before
	public void launch() {
		server = OwnConnectServer.start();
		Connect.host = server.url();
		BillingClient.addProduct("gems_100", "100 Gems (On Point Mecha)", "A pile of gems", "Rp\u00a015.000", "IDR", 15000000000L);
		BillingClient.addProduct("no_ads", "No Ads (On Point Mecha)", "Play without ads", "$0.99", "USD", 990000L);
		BillingClient.addProduct("free_pack", "Free Pack", "A gift", "Free", "USD", 0L);
		activity = Game.launch().get();
		iap = IAPManager.getInstance();
	}

	@After
	public void stop() {
		PaidStore.reset();
		server.stop();
	}

	/** The native game registers items and queries them; this waits for their store details. */
	private void register(String sku, boolean forever) {
		iap.addItemToQuery(sku, forever);
		iap.doQueryPendingItem();
		Game.await(() -> iap.getIAPData(sku).isFinishLoaded());
	}

	private List<Purchase> owned() {
		return BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
	}

	private static void awaitBought() {
		Game.await(() -> Game.nativeCalls("IAPManager.IAPDataBought").size() == 1);
	}

	/** The purchases the server has filed under MainActivity's API key: rows [id, game id, amount, currency, token]. */
	private JSONArray filed() {
		JSONArray[] reply = new JSONArray[1];
		SDKMethods.getInstance().setIapListener((IAPListener) Proxy.newProxyInstance(IAPListener.class.getClassLoader(),
				new Class<?>[]{IAPListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("loadIAPData"))
						reply[0] = (JSONArray) args[0];
					return null;
				}));
		SDKMethods.getInstance().getIAPData("IAP_SECRET_PLACEHOLDER", "1");
		Game.await(() -> reply[0] != null);
		SDKMethods.getInstance().setIapListener(iap);
		return reply[0].optJSONArray(1);
	}

	/** A paid consumable is validated on the server with the amount and currency of its shown price, reported, then consumed. */
	@Test
	public void boughtConsumableIsValidatedThenConsumed() throws Exception {
		register("gems_100", false);
		assertEquals("gems_100", Game.nativeCalls("IAPManager.IAPDataFinish").get(0).args[0]);
		assertEquals("100 Gems ", iap.getIAPDataTitle("gems_100"));
		assertEquals("A pile of gems", iap.getIAPDataDesc("gems_100"));
		assertEquals("IDR 15.000", iap.getIAPDataPrice("gems_100"));

		PaidStore.setPaid(true);
		iap.buyIAP("gems_100");
		awaitBought();
		assertTrue(owned().isEmpty());
		assertFalse(iap.getIAPData("gems_100").isBought());
		List<Pair<String, Map<String, Object>>> reported = AppsFlyerLib.events();
		assertEquals("gems_100", reported.get(reported.size() - 1).second.get(AFInAppEventParameterName.CONTENT_ID));
		JSONArray sale = filed().getJSONArray(0);
		assertEquals(15000, sale.getInt(2));
		assertEquals("IDR", sale.getString(3));
	}

	/** A forever item tells native at once and stays owned; recekBoughtIAP turns true once the owned one is validated again. */
	@Test
	public void foreverItemStaysOwnedAndIsFoundBoughtOnRecheck() throws Exception {
		register("no_ads", true);
		PaidStore.setPaid(true);
		iap.buyIAP("no_ads");
		awaitBought();
		assertEquals(1, owned().size());
		assertTrue(owned().get(0).isAcknowledged());
		JSONArray sale = filed().getJSONArray(0);
		assertEquals(99, sale.getInt(2));
		assertEquals("USD", sale.getString(3));

		assertFalse(iap.recekBoughtIAP("no_ads"));
		Game.await(() -> iap.getIAPData("no_ads").isBought());
		assertTrue(iap.recekBoughtIAP("no_ads"));
		assertEquals(1, Game.nativeCalls("IAPManager.IAPDataBought").size());
	}

	/** Unpaid, a billing flow buys nothing; an item owned already is validated again instead of bought twice. */
	@Test
	public void unpaidFlowBuysNothingAndOwnedItemIsRevalidated() {
		register("gems_100", false);
		iap.buyIAP("gems_100");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(owned().isEmpty());
		assertEquals(0, filed().length());
		assertTrue(Game.nativeCalls("IAPManager.IAPDataBought").isEmpty());

		PaidStore.own("gems_100");
		iap.buyIAP("gems_100");
		awaitBought();
		assertTrue(owned().isEmpty());
		assertEquals(1, filed().length());
	}

	/** A price with no digits sends amount 0 and the currency "FAILED " plus the price shown. */
	@Test
	public void priceWithoutDigitsIsSentAsFailed() throws Exception {
		register("free_pack", false);
		PaidStore.setPaid(true);
		iap.buyIAP("free_pack");
		awaitBought();
		JSONArray sale = filed().getJSONArray(0);
		assertEquals(0, sale.getInt(2));
		assertEquals("FAILED " + iap.getIAPDataPrice("free_pack"), sale.getString(3));
	}

	/** Before its details load, an item's price reads "N/A" and starts a query; a later call gets the price. */
	@Test
	public void priceOfAnItemNotLoadedYetIsFetchedOnAsk() {
		iap.addItemToQuery("no_ads", true);
		assertEquals("N/A", iap.getIAPDataPrice("no_ads"));
		Game.await(() -> !iap.getIAPData("no_ads").getPrice().equals("N/A"));
		assertEquals("USD0.99", iap.getIAPDataPrice("no_ads"));
		assertEquals("N/A", iap.getIAPDataPrice("unknown"));
	}
}
