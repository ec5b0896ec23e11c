// Stand-in for Firebase Analytics: there is no analytics server, so the screens set and the events
// logged are recorded for the process (screens() and events() read them).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private static final List<String> screens = new ArrayList<>();
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        synchronized (screens) {
            screens.add(screenName);
        }
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(Pair.create(name, new Bundle(params)));
        }
    }

    public static List<String> screens() {
        synchronized (screens) {
            return new ArrayList<>(screens);
        }
    }

    public static List<Pair<String, Bundle>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
