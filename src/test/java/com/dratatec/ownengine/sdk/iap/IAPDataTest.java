package com.dratatec.ownengine.sdk.iap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IAPDataTest {
	private static String shown(String storePrice, String currency) {
		IAPData data = new IAPData("item", false);
		data.setPrice(storePrice, currency);
		return data.getPrice();
	}

	/** The store's symbol becomes one copy of the currency code, before or after the amount as the symbol stood. */
	@Test
	public void setPriceReplacesTheSymbolWithTheCurrencyCode() {
		assertEquals("N/A", new IAPData("item", true).getPrice());
		assertEquals("INR100", shown("Rs.100", "INR"));
		assertEquals("1,99 EUR", shown("1,99\u00a0€", "EUR"));
		assertEquals("USD 4.99", shown("US$ 4.99", "USD"));
		assertEquals("", shown("", "USD"));
	}
}
