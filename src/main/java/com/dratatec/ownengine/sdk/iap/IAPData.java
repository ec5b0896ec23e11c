/*
 * Holds one in-app product's state. This covers its id, whether the purchase is permanent, the
 * display price and raw micros and currency code, title and description, and the billing
 * SkuDetails. It also carries flags for load completion, a pending request and ownership. setPrice
 * normalises the displayed price through resetCurrency. resetCurrency keeps only digits and
 * separators and puts the supplied symbol where the original currency text stood.
 */
package com.dratatec.ownengine.sdk.iap;

import com.android.billingclient.api.SkuDetails;

public class IAPData {
    private String iapID;
    private boolean isForever;

    private String price;
    private long priceMicros;
    private String priceCode;

    private String title;
    private String desc;

    private SkuDetails skuDetails;
    private boolean isFinishLoaded;

    private boolean requesting;
    private boolean bought;

    public IAPData(String iapID, boolean forever) {
        this.iapID = iapID;
        // Shown as the price until setPrice is called.
        this.price = "N/A";
        this.isForever = forever;

        this.title = "";
        this.desc = "";

        this.isFinishLoaded = false;
        this.skuDetails = null;

        this.bought = false;
        this.requesting = false;
    }

    public void setPriceData(final String code, final long micros) {
        this.priceCode = code;
        this.priceMicros = micros;
    }

    public long getPriceMicros() { return priceMicros; }
    public String getPriceCode() { return priceCode; }
    public boolean isRequesting() { return requesting; }
    public void setRequesting(boolean value) { requesting = value; }
    public boolean isBought() { return bought; }
    public void setBought(boolean value) { bought = value; }

    public void setSkuDetails(SkuDetails details) { this.skuDetails = details; }
    public SkuDetails getSkuDetails() { return skuDetails; }

    public boolean isFinishLoaded() {
        return isFinishLoaded;
    }

    public void setFinishLoaded(boolean isFinishLoaded) {
        this.isFinishLoaded = isFinishLoaded;
    }

    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getIapID() { return iapID; }

    public String getPrice() {
        return price;
    }
    public boolean isForever() { return isForever; }

    public void setPrice(String price, final String symbol) {
        // Non-breaking spaces become ordinary spaces first. If the result of resetCurrency is
        // empty, for example for an empty price, the cleaned input is kept as the display price.
        price = price.replace("\u00a0", " ");
        String rPrice = resetCurrency(price, symbol);
        if (rPrice.compareTo("") == 0) {
            this.price = price;
        } else {
            this.price = rPrice;
        }
    }

    /**
     * Example: "US$1.99" with "$" gives "$1.99", because the non-numeric run starts at index 0.
     * "1,99 €" with "€" gives "1,99 €", because the first non-numeric character comes after the
     * digits. "Rs.100" gives the symbol followed by "100", since the dot follows currency text.
     */
    public String resetCurrency(String rawPrice, final String currency) {
        int isFirst = 1;
        String newPrice = "";
        String currencyStr = "";
        int hasCurrency = 0;
        // a '.' directly after a currency character is dropped
        int isPost = 1;
        for (int i=0; i<rawPrice.length(); i++) {
            // Digits, spaces, dots and commas count as part of the number; every other character
            // is treated as currency text.
            if (Character.isDigit(rawPrice.charAt(i)) || rawPrice.charAt(i) == ' ' || rawPrice.charAt(i) == '.' || rawPrice.charAt(i) == ',') {
                // isNum
                if (isPost != 0 || rawPrice.charAt(i) != '.') {
                    newPrice += rawPrice.charAt(i);
                    isPost = 1;
                }
            } else {
                // notNum
                if (hasCurrency == 0) {
                    // Only the first non-numeric character decides placement: the symbol goes in
                    // front when it sits at index 0 and is appended otherwise.
                    isFirst = i == 0 ? 1 : 0;
                    hasCurrency = 1;
                }
                currencyStr  = currencyStr + rawPrice.charAt(i);
                isPost = 0;
            }
        }

        // A price with no currency text at all is returned without any symbol added.
        if (hasCurrency != 0) {
            if (isFirst == 1) {
                newPrice = currency + newPrice;
            } else {
                newPrice = newPrice + currency;
            }
        }

        return newPrice;
    }
}
