// Stand-in for Google Play Billing's BillingClient. There is no store: the client connects at once,
// and it knows only the in-app products that a run adds with addProduct, as the store's console
// would. It answers unpaid: nothing is owned, and a billing flow ends with USER_CANCELED and no
// purchase. Only a test, in this package, may make it paid (see paid and issue). Results reach their
// listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {}
    }

    private static final Map<String, SkuDetails> catalogue = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();

    /** Set by tests alone: while true, a billing flow ends with its product bought. */
    static volatile boolean paid;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Lists an in-app product in the store, as its console would; price is the formatted price. */
    public static void addProduct(String sku, String title, String description, String price,
                                  String priceCurrencyCode, long priceAmountMicros) {
        synchronized (catalogue) {
            catalogue.put(sku, new SkuDetails(sku, title, description, price, priceCurrencyCode, priceAmountMicros));
        }
    }

    /** Tests only: the store issues an owned, signed purchase of sku, as once it is paid for. */
    static Purchase issue(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        synchronized (owned) {
            owned.add(purchase);
        }
        return purchase;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResult.OK));
    }

    public boolean isReady() {
        return ready;
    }

    /** Every product here is an in-app product, so another type finds none; unknown skus are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (catalogue) {
            for (String sku : params.skus) {
                if (SkuType.INAPP.equals(params.type) && catalogue.containsKey(sku)) {
                    found.add(catalogue.get(sku));
                }
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResult.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>());
        }
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase bought = paid ? issue(params.skuDetails.getSku()) : null;
        main.post(() -> {
            if (bought != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResult.OK), Collections.singletonList(bought));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResult.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResult.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null) {
            synchronized (owned) {
                owned.remove(purchase);
            }
        }
        main.post(() -> consumeListener.onConsumeResponse(result(purchase), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        final Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(purchase)));
    }

    private static Purchase ownedPurchase(String token) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult result(Purchase ownedPurchase) {
        return new BillingResult(ownedPurchase != null ? BillingResult.OK : BillingResult.ITEM_NOT_OWNED);
    }
}
