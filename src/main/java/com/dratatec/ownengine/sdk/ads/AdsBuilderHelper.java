package com.dratatec.ownengine.sdk.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * Given by the game to AdsManager: builds the request for each ad.
 */
public interface AdsBuilderHelper {
	AdRequest buildRequest();
}
