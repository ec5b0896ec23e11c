// Stand-in for AppsFlyer's AppsFlyerLib: there is no AppsFlyer server, so logged in-app events are
// recorded for the process (events() reads them).
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();

    private AppsFlyerLib() {}

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (events) {
            events.add(Pair.create(eventName, new HashMap<>(eventValues)));
        }
    }

    public static List<Pair<String, Map<String, Object>>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
