package com.android.billingclient.api;

/** Tests only: makes the billing stand-in paid, as a player who pays would, and back. */
public final class PaidStore {
	private PaidStore() {}

	/** While paid, a billing flow ends with its product bought. */
	public static void setPaid(boolean paid) {
		BillingClient.paid = paid;
	}

	/** An owned purchase of sku, as if bought earlier. */
	public static Purchase own(String sku) {
		return BillingClient.issue(sku);
	}

	/** Unpaid again, with nothing owned. */
	public static void reset() {
		BillingClient.paid = false;
		synchronized (BillingClient.owned) {
			BillingClient.owned.clear();
		}
	}
}
