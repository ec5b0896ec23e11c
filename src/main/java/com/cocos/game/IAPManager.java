/*
 * Runs in-app purchase handling for the fixed product IDs in sku and reports to the script layer
 * through JsbBridge, as a singleton built by Initialize. The constructor queues doQueryPendingItem
 * and then connects mBillingClient. Once the connection callback fires, the queued task runs on a
 * new thread and issues two queries. Both query callbacks end in finishRecekIAP, which waits for
 * both flags and sends the shop list as finishInitIAP. Entries arriving through
 * onPurchasesUpdated, onResume or purchaseItem pass through tryProsesPurchase and tryConsume to
 * purchaseSuccess, which can send onbought and rebuilds the shop list.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.cocos.lib.JsbBridge;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import l.b_2;
import l.e_2;
import l.h;
import l.j_2;
import l.k;
import l.l_2;

import org.json.JSONObject;

public class IAPManager implements k {
    private a_2 mBillingClient;
    private String curSKUId;
    /**
     * Assigned by the mBillingClient.e callback only when its result's b() is 0; null until then.
     */
    private List<f> mProductDetailsList;

    /**
     * Query task waiting for the connection callback; doQueryPendingItem stores it when not
     * connected, and the callback clears it after starting it.
     */
    private Runnable pendingTask = null;
    /**
     * Latest list from the inapp queries; purchaseSuccess removes each handled entry from it.
     */
    private List<h> purchaseList;
    private static IAPManager Instance;

    /**
     * Both flags must be true before finishRecekIAP builds anything, because the two query
     * callbacks can arrive in either order; neither is reset, so later calls rebuild from whatever
     * lists are current.
     */
    private boolean finishQueryProduct = false;
    private boolean finishQueryPurchase = false;

    /**
     * doQueryPendingItem reads exactly indices 0 to 5, so this array must keep at least six
     * entries.
     */
    private String[] sku = {"diamond_1", "diamond_2", "diamond_3", "diamond_4", "diamond_5", "spesial_bundle"};

    /**
     * Lets finishRecekIAP call onResume(false) only after the first complete shop build.
     */
    boolean firstOnly = true;

    private String myGameId;

    private Activity activity;

    /**
     * Set by purchaseItem; the next onResume clears it and skips its query that one time.
     */
    boolean isProsesBuying = false;

    private boolean billingServiceIsConnected;

    private IAPManager(Activity iapManager, String appId, String[] produk, String packageName) {
        this.activity = iapManager;
        curSKUId = null;
        myGameId = "-1";
        // Runs while billingServiceIsConnected still holds its default false, so the query task is
        // only stored in pendingTask and is started later by the callback registered below. It
        // cannot run yet, because mBillingClient is still null at this point.
        doQueryPendingItem();
        billingServiceIsConnected = false;

        a_2.a_3 paramsBuilder = a_2.d(activity);
        paramsBuilder.b();
        // Hands this instance, which implements k, to the builder before a() creates
        // mBillingClient.
        paramsBuilder.c(this);
        mBillingClient = paramsBuilder.a();

        mBillingClient.g(new l.c_2() {
            @Override
            public void a(@NonNull com.android.billingclient.api.d_2 iAPShopItem2) {
                billingServiceIsConnected = true;
                // Starts the pending query on a new thread because it sleeps 5 seconds first, then
                // clears it so a later reconnect does not start it again.
                if (pendingTask != null) {
                    (new Thread(pendingTask)).start();
                    pendingTask = null;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingServiceIsConnected = false;
            }
        });
    }

    /**
     * Must run before getInstance is used; each call builds a new client and replaces the
     * singleton.
     */
    public static void Initialize(Activity iapManager, String appId, String[] produk, String packageName) {
        IAPManager.Instance = new IAPManager(iapManager, appId, produk, packageName);
    }

    public static IAPManager getInstance() {
        return IAPManager.Instance;
    }

    /**
     * Builds parameters from purchaseToken and passes them, with a listener, to mBillingClient.b.
     * When the listener's first argument has b() equal to 0, it calls purchaseSuccess on the
     * singleton. The method returns false on every path, and exceptions are only printed.
     */
    private boolean tryConsume(h purchase, String purchaseToken, String orderId, String sku, boolean doNoticeToServerKnb) {
        try {
            Objects.requireNonNull(purchase);
            for (int i = 0; i < mProductDetailsList.size(); i++) {
                if (mProductDetailsList.get(i).c().compareTo(sku) == 0) {
                    mProductDetailsList.get(i).b();
                    break;
                }
            }

            l.d_2.a_2 consumeParamsBuilder = l.d_2.b();
            consumeParamsBuilder.b(purchaseToken);
            l.d_2 consumeParams = consumeParamsBuilder.a();
            e_2 listener = new e_2() {
                @Override
                public void a(@NonNull com.android.billingclient.api.d_2 iAPShopItem2, @NonNull String s) {
                    if (iAPShopItem2.b() == 0) {
                        // Goes through getInstance, so it acts on whichever instance Initialize
                        // created last.
                        getInstance().purchaseSuccess(purchase, doNoticeToServerKnb, sku);
                    }
                }
            };

            mBillingClient.b(consumeParams, listener);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    // query for sync product and purchase info
    public void doQueryPendingItem() {
        // Wraps both queries in one Runnable that sleeps 5000 ms first. When connected it starts
        // at once on a new thread; otherwise it replaces pendingTask and waits for the connection
        // callback.
        Runnable queryTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);

                    g.a_2 queryProductDetailsParamsBuilder = g.a();
                    g.b_2.a_2 temp = null;
                    ImmutableList productList;

                    // query produk in app
                    temp = g.b_2.a();
                    // Six entries, each pairing one sku ID with the type string inapp; the product
                    // count is fixed by this sequence and by the six-argument ImmutableList.of.
                    temp.b(sku[0]);
                    temp.c("inapp");
                    g.b_2 product1 = temp.a();
                    temp = g.b_2.a();
                    temp.b(sku[1]);
                    temp.c("inapp");
                    g.b_2 product2 = temp.a();
                    temp = g.b_2.a();
                    temp.b(sku[2]);
                    temp.c("inapp");
                    g.b_2 product3 = temp.a();
                    temp = g.b_2.a();
                    temp.b(sku[3]);
                    temp.c("inapp");
                    g.b_2 product4 = temp.a();
                    temp = g.b_2.a();
                    temp.b(sku[4]);
                    temp.c("inapp");
                    g.b_2 product5 = temp.a();
                    temp = g.b_2.a();
                    temp.b(sku[5]);
                    temp.c("inapp");
                    g.b_2 product6 = temp.a();
                    productList = ImmutableList.of(product1, product2, product3, product4, product5, product6);

                    queryProductDetailsParamsBuilder.b(productList);
                    g queryProductDetailsParams = queryProductDetailsParamsBuilder.a();
                    mBillingClient.e(queryProductDetailsParams, new l.g() {
                        @Override
                        public void a(@NonNull com.android.billingclient.api.d_2 iAPShopItem2, @Nullable List<f> list) {
                            // check billingResult
                            // process returned productDetailsList
                            if (iAPShopItem2.b() == 0) {
                                // Reached only when b() is 0; on any other value
                                // finishQueryProduct stays false, and this run never sends
                                // finishInitIAP.
                                mProductDetailsList = list;
                                finishQueryProduct = true;
                                finishRecekIAP();
                            }
                        }
                    });

                    a_2 queryPurchaseClient = mBillingClient;
                    l_2.a_2 mQPARBuilder = l_2.a();
                    mQPARBuilder.b("inapp");
                    // Unlike the product callback, this one stores the list and sets its flag
                    // whatever addResult holds.
                    queryPurchaseClient.f(mQPARBuilder.a(), new j_2() {
                        @Override
                        public void a(@NonNull com.android.billingclient.api.d_2 addResult, @NonNull List<h> list) {
                            purchaseList = list;
                            finishQueryPurchase = true;

                            finishRecekIAP();
                        }
                    });
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };

        if (billingServiceIsConnected) {
            (new Thread(queryTask)).start();
        } else {
            pendingTask = queryTask;
        }
    }

    /**
     * Builds a JSON array string by concatenation, with one {type, price} object per entry in
     * mProductDetailsList. price comes from b().a() of the entry, or is x1 when a listed entry
     * with c() of 1 names the same ID. Example:
     * [{"type":"diamond_1","price":"..."},{"type":"diamond_2","price":"x1"}]. That string becomes
     * the iap field of a JSON object, so the script must parse it a second time.
     */
    public void finishRecekIAP() {
        if (finishQueryPurchase && finishQueryProduct) {
            // check if it has been purchased
            String shopInfo = "[";
            for (int i = 0; i < mProductDetailsList.size(); i++) {
                int isPurchased = 0;
                String sisaRekeningstring = mProductDetailsList.get(i).b().a();
                if (purchaseList != null) {
                    for (int x = 0; x < purchaseList.size(); x++) {
                        for (String productId : purchaseList.get(x).b()) {
                            if (productId.compareTo(mProductDetailsList.get(i).c()) == 0) {
                                // Only entries whose c() is 1 mark a product; the inner break
                                // leaves the ID loop, and the check below then leaves the list
                                // loop at the first match.
                                if (purchaseList.get(x).c() == 1) {
                                    isPurchased = 1;
                                    sisaRekeningstring = "x1";
                                    break;
                                }
                            }
                        }
                        if (isPurchased == 1) break;
                    }
                }

                shopInfo = shopInfo + "{\"type\":\"" + mProductDetailsList.get(i).c() + "\",";
                shopInfo = shopInfo + "\"price\":\"" + sisaRekeningstring + "\"}";
                // Comma between items but not after the last one; an empty mProductDetailsList
                // yields [].
                if (i != mProductDetailsList.size() - 1) {
                    shopInfo = shopInfo + ",";
                }
            }
            shopInfo = shopInfo + "]";
            // update UI and internal state based on productDetailsList
            try {
                JSONObject json = new JSONObject();
                json.put("iap", shopInfo);
                JsbBridge.sendToScript("finishInitIAP", json.toString());
            } catch (Exception ignored) {
            }

            // onResume's callback can lead through tryProsesPurchase and purchaseSuccess back into
            // finishRecekIAP, so firstOnly keeps this automatic restore query to a single run.
            if (firstOnly) {
                onResume(false);
                firstOnly = false;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull com.android.billingclient.api.d_2 iAPShopItem2, @Nullable List<h> list) {
        // Only entries with c() of 1 are processed, each with doNoticeToServerKnb true; both other
        // branches send the same empty onFailedIAP, so the script cannot tell a b() of 1 from
        // other codes.
        if (iAPShopItem2.b() == 0 && list != null) {
            // process the purchased items
            for (h purchase : list) {
                if (purchase.c() == 1) {
                    tryProsesPurchase(purchase, true);
                }
            }
        } else if (iAPShopItem2.b() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            JsbBridge.sendToScript("onFailedIAP", "");
        } else {
            // Handle any other error codes.
            JsbBridge.sendToScript("onFailedIAP", "");
        }
    }

    // Query purchase for restore
    public void onResume(boolean doShowMessage) {
        // Skips the query once, right after purchaseItem set isProsesBuying, clearing that flag.
        // Otherwise it re-queries inapp entries. With doShowMessage and an empty list, the script
        // gets a NotifBeliIAP notice. Otherwise, when addResult.b() is 0, each entry whose c() is
        // 1 goes to tryProsesPurchase.
        if (mBillingClient != null) {
            if (this.isProsesBuying) {
                this.isProsesBuying = false;
                return;
            }
            l_2.a_2 queryPurchaseParamsBuilder = l_2.a();
            queryPurchaseParamsBuilder.b("inapp");
            mBillingClient.f(queryPurchaseParamsBuilder.a(), new j_2() {
                @Override
                public void a(@NonNull com.android.billingclient.api.d_2 addResult, @NonNull List<h> list) {
                    purchaseList = list;
                    finishQueryPurchase = true;
                    // With doShowMessage false, an empty list falls to the else branch, where the
                    // loop has nothing to process.
                    if (doShowMessage && purchaseList.size() == 0) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("title", "Informasi");
                            json.put("desc", "Tidak ada transaksi yang belum dipulihkan.");
                            JsbBridge.sendToScript("NotifBeliIAP", json.toString());
                        } catch (Exception ignored) {
                        }
                    } else {
                        if (addResult.b() == 0) {
                            // process the purchased items
                            for (h purchase : list) {
                                if (purchase.c() == 1) {
                                    tryProsesPurchase(purchase, true);
                                }
                            }

                        }
                    }
                }
            });
        }
    }

    public void purchaseFailed() {
        JsbBridge.sendToScript("onFailedIAP", "");
    }

    // Start the purchase flow for the requested product
    public void purchaseItem(String sku) {
        // sku is a JSON string whose sku field holds the product ID. If purchaseList already has
        // an entry with c() of 1 for that ID, that entry goes to tryProsesPurchase and no new flow
        // starts. Otherwise the matching f entry is wrapped into c_2 parameters and passed to
        // mBillingClient.c with the activity. Any exception, such as malformed JSON or a product
        // list that is still null, is swallowed without a reply to the script.
        try {
            JSONObject json = new JSONObject(sku);
            String SKUID = json.getString("sku");
            // Set before any early return, so the next onResume skips its query once even when no
            // flow is launched.
            this.isProsesBuying = true;

            // check if it has been purchased
            boolean alreadyPurchased = false;
            if (purchaseList != null) {
                for (h purchase : purchaseList) {
                    if (purchase.c() == 1) {
                        for (String purchaseProductId : purchase.b()) {
                            if (purchaseProductId.compareTo(SKUID) == 0) {
                                tryProsesPurchase(purchase, true);
                                alreadyPurchased = true;
                                break;
                            }
                        }
                    }
                    if (alreadyPurchased) {
                        break;
                    }
                }
            }

            if (alreadyPurchased) {
                // ignore purchase
                return;
            }

            curSKUId = SKUID;
            f productInfo = null;
            for (f productDetails : mProductDetailsList) {
                if (productDetails.c().compareTo(SKUID) == 0) {
                    productInfo = productDetails;
                    break;
                }
            }

            if (productInfo != null) {
                com.android.billingclient.api.c_2.b_2.a_2 productDetailsParamsBuilder =
                        com.android.billingclient.api.c_2.b_2.a();
                productDetailsParamsBuilder.b(productInfo);
                ImmutableList productDetailsParamsList =
                        ImmutableList.of(productDetailsParamsBuilder.a());

                com.android.billingclient.api.c_2.a_2 billingFlowParamsBuilder =
                        com.android.billingclient.api.c_2.a();
                billingFlowParamsBuilder.b(productDetailsParamsList);
                com.android.billingclient.api.c_2 billingFlowParams = billingFlowParamsBuilder.a();

                // Launch the billing flow
                mBillingClient.c(activity, billingFlowParams);
            } else {
                // An ID with no matching product only logs; the script gets no onFailedIAP here.
                Log.d("FAILED IAP", "PD IS NULL");
            }
        } catch (Exception ignored) {
        }
    }

    public void purchaseSuccess(h purchase, boolean doProcessToServer, String SKUID) {
        // The handled entry leaves purchaseList first, so the finishRecekIAP rebuild below no
        // longer shows x1 for its ID unless another matching entry remains.
        purchaseList.remove(purchase);

        if (doProcessToServer) {
            if (SKUID.compareTo("spesial_bundleb") == 0) {
                AdsManager.Instance.addFreeAds(259200L); // 3 hari
            }
            JsbBridge.sendToScript("onbought", SKUID);
        }
        finishRecekIAP();
    }

    public void setMyGameId(String paramMyGameId) {
        this.myGameId = paramMyGameId;
    }

    /**
     * When e() is false, acknowledges through mBillingClient.a with the token, and its listener
     * consumes every ID of the entry whatever result it receives. When e() is true and
     * doNoticeToServerKnb is true, each ID is consumed directly. When e() is true and
     * doNoticeToServerKnb is false, only the first ID is examined: IDs not found in
     * mProductDetailsList are ignored, prereg_rew_1 gets a welcome notice and a consume, and any
     * other ID gets a restore notice without a consume.
     */
    public void tryProsesPurchase(h purchase, boolean doNoticeToServerKnb) {
        Objects.requireNonNull(purchase);
        List<String> productIds = purchase.b();
        String purchaseToken = purchase.d();
        String orderId = purchase.a();

        if (!purchase.e()) {
            // Acknowledge purchase
            l.a_2.a_3 acknowledgePurchaseParamsBuilder =
                    l.a_2.b();
            acknowledgePurchaseParamsBuilder.b(purchaseToken);
            l.a_2 acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.a();

            b_2 acknowledgePurchaseResponseListener = new b_2() {
                @Override
                public void a(com.android.billingclient.api.d_2 iAPShopItem2) {
                    for (String productId : productIds) {
                        tryConsume(purchase, purchaseToken, orderId, productId, doNoticeToServerKnb);
                    }
                }
            };

            mBillingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            if (!doNoticeToServerKnb) {
                f restoredProduct = null;
                for (f productDetails : mProductDetailsList) {
                    if (productDetails.c().compareTo(purchase.b().get(0)) == 0) {
                        restoredProduct = productDetails;
                        break;
                    }
                }
                // nothing to report for products that are not on sale
                if (restoredProduct == null) {
                    return;
                }
                if (purchase.b().get(0).compareTo("prereg_rew_1") == 0) { // pre-registration reward
                    try {
                        JSONObject json = new JSONObject();
                        json.put("title", "Selamat datang!");
                        if (purchase.b().get(0).compareTo("prereg_rew_1") == 0) // android pre-reg reward
                            json.put("desc", "Terima kasih telah pre-register kamu mendapatkan\n1 kantung peridot dan 3 kartu tante eksis!");
                        json.put("ext", purchase.b().get(0));
                        JsbBridge.sendToScript("NotifBeliIAP", json.toString());
                        // Consumes with doNoticeToServerKnb false, so the resulting
                        // purchaseSuccess call sends no onbought for this reward.
                        tryConsume(purchase, purchaseToken, orderId, "prereg_rew_1", doNoticeToServerKnb);
                    } catch (Exception ignored) {
                    }
                } else {
                    // try to display info for restore
                    try {
                        JSONObject json = new JSONObject();
                        json.put("title", "Transaksi Dipulihkan!");
                        // The restore notice ends with the a() text of the matching f entry.
                        json.put("desc", "Kamu berhasil memulihkan transaksi:\n" + restoredProduct.a());
                        JsbBridge.sendToScript("NotifBeliIAP", json.toString());
                    } catch (Exception ignored) {
                    }
                }
            } else {
                for (String productId : productIds) {
                    tryConsume(purchase, purchaseToken, orderId, productId, doNoticeToServerKnb);
                }
            }
        }
    }
}
