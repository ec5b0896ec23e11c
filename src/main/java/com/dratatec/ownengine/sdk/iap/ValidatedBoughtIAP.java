package com.dratatec.ownengine.sdk.iap;

import com.android.billingclient.api.Purchase;

/**
 * Told by IAPManager when the OwnConnect server has validated a purchase that was just bought.
 */
public interface ValidatedBoughtIAP {
	void onSuccess(Purchase purchased);
}
