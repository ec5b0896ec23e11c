// Stand-in for Google Mobile Ads' LoadAdError. Every load delivers an ad, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
