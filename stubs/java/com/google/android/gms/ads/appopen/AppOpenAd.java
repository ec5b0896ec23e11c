// Stand-in for Google Mobile Ads' app open ad. There is no ad server: every load delivers an ad, on
// the main thread. show() reports the ad shown; it stays on screen until closeShowing() closes it,
// as the player's close button would, which reports it dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private static AppOpenAd showing;
    private FullScreenContentCallback callback;

    private AppOpenAd() {}

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAppOpenAdLoaded(AppOpenAd ad);

        public abstract void onAppOpenAdFailedToLoad(LoadAdError loadAdError);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAppOpenAdLoaded(new AppOpenAd()));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        this.callback = callback;
        showing = this;
        callback.onAdShowedFullScreenContent();
    }

    /** Closes the ad on screen and reports it dismissed; false when no ad is shown. */
    public static boolean closeShowing() {
        AppOpenAd ad = showing;
        if (ad == null) {
            return false;
        }
        showing = null;
        ad.callback.onAdDismissedFullScreenContent();
        return true;
    }
}
