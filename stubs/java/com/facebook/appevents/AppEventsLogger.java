// Stand-in for Facebook's AppEventsLogger: there is no Facebook server, so logged events are
// recorded for the process (events() reads them). An event logged with a value to sum records it
// in its bundle as the double "_valueToSum".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        Bundle params = new Bundle();
        params.putDouble("_valueToSum", valueToSum);
        logEvent(eventName, params);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (events) {
            events.add(Pair.create(eventName, new Bundle(parameters)));
        }
    }

    public static List<Pair<String, Bundle>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
