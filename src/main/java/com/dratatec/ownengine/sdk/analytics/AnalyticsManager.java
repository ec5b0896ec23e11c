/*
 * Forwards app analytics to Firebase Analytics and the Facebook app-events logger through one
 * process-wide instance that Initialize creates; getInstance returns null until then. setScreen
 * reports the current screen to Firebase and logs how long the previous screen was shown, in
 * seconds, as a Facebook event named after that screen. The sendEvent overloads rewrite spaces,
 * colons and hyphens as underscores in the Firebase event name and string values, while Facebook
 * gets the unmodified name with the same bundle. The remaining methods log fixed Facebook-only
 * events.
 */
package com.dratatec.ownengine.sdk.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dratatec.ownengine.OwnActivity;

public class AnalyticsManager {
    private static AnalyticsManager Instance;

    public static AnalyticsManager getInstance() { return Instance; }
    /**
     * Calling this again replaces the instance, which also discards the pending screen timing held
     * in lastName and clockMilis.
     */
    public static void Initialize(OwnActivity activity) { Instance = new AnalyticsManager(activity); }
    public static boolean isInitialized() { return (Instance != null); }

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger fbLogger;

    private OwnActivity activity;

    /**
     * Name of the screen currently shown and the wall-clock time it was entered; an empty name
     * means no screen has been set yet.
     */
    private String lastName;
    private long clockMilis;

    private AnalyticsManager(OwnActivity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        fbLogger = AppEventsLogger.newLogger(activity);
        this.activity = activity;

        lastName = "";
        clockMilis = 0;
    }

    public void setScreen(final String screenName) {
        // Only the Firebase call is posted to the UI thread; the timing bookkeeping below runs
        // immediately on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firebaseAnalytics.setCurrentScreen(activity, screenName, null);
            }
        });

        // The first call has no previous screen and logs nothing. Example: "Menu" set at 1000 ms,
        // then "Game" at 4500 ms, logs event "Menu" with value 3.5.
        if (lastName.compareTo("") != 0) {
            fbLogger.logEvent(lastName, (System.currentTimeMillis() - clockMilis) / 1000.0f);
        }

        lastName = screenName;
        clockMilis = System.currentTimeMillis();
    }

    public void sendEvent(String eventName, String value) {
        // Each of the three characters becomes an underscore, so "Level 1-Boss:Win" becomes
        // "Level_1_Boss_Win".
        String name = eventName.replaceAll(" ", "_").replaceAll(":", "_").replaceAll("-", "_");

        Bundle bundle = new Bundle();
        bundle.putString("event", name);
        bundle.putString("value", value.replaceAll(" ", "_").replaceAll(":", "_").replaceAll("-", "_"));
        firebaseAnalytics.logEvent(name, bundle);

        // Facebook receives the original eventName, while the bundle's "event" entry holds the
        // rewritten one.
        fbLogger.logEvent(eventName, bundle);
    }

    public void sendEvent(String eventName, String[] names, int[] values) {
        String name = eventName.replaceAll(" ", "_").replaceAll(":", "_").replaceAll("-", "_");

        Bundle bundle = new Bundle();
        // names and values are paired by index, so values needs at least names.length entries. A
        // repeated name overwrites the earlier value.
        for (int i=0; i<names.length; i++) {
            bundle.putInt(names[i], values[i]);
        }
        firebaseAnalytics.logEvent(name, bundle);

        fbLogger.logEvent(eventName, bundle);
    }

    public void sendEvent(String eventName, String[] names, String[] values) {
        String name = eventName.replaceAll(" ", "_").replaceAll(":", "_").replaceAll("-", "_");

        Bundle bundle = new Bundle();
        for (int i=0; i<names.length; i++) {
            // Only the values are rewritten; the keys in names go into the bundle as given.
            bundle.putString(names[i], values[i].replaceAll(" ", "_").replaceAll(":", "_").replaceAll("-", "_"));
        }
        firebaseAnalytics.logEvent(name, bundle);

        fbLogger.logEvent(eventName, bundle);
    }

    public void sendEventAchieveLevel(String levelName) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, levelName);
        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void sendEventTutorialComplete() {
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    public void logAdClickEvent(String adType) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        fbLogger.logEvent("AdClick", params);
    }

    public void logAdImpressionEvent(String adType) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        fbLogger.logEvent("AdImpression", params);
    }
}
