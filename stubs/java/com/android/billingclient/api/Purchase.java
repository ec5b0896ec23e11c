// Stand-in for Google Play Billing's Purchase: an owned product. Its original JSON is signed with
// HMAC-SHA256 under a key made fresh for each process, so verify accepts only purchases that this
// billing stand-in issued.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Purchase {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private final String sku;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    volatile boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.originalJson = "{\"sku\":" + JSONObject.quote(sku) + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken) + "}";
        this.signature = sign(originalJson);
    }

    /** True only for the original JSON and signature of a purchase that this stand-in issued. */
    public static boolean verify(String originalJson, String signature) {
        return originalJson != null && signature != null
                && MessageDigest.isEqual(sign(originalJson).getBytes(StandardCharsets.UTF_8),
                        signature.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String json) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** No payload is ever given with a purchase here. */
    public String getDeveloperPayload() {
        return "";
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
