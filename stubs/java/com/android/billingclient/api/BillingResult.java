// Stand-in for Google Play Billing's BillingResult: a response code, 0 when the call went through.
package com.android.billingclient.api;

public class BillingResult {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 2;

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
