// Stand-in for Google Mobile Ads' AdRequest: there is no ad server, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
