// Stand-in for Google Mobile Ads' AdError. The ad stand-ins never fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
