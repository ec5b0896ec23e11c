// Stand-in for Firebase Remote Config. There is no config server: its console is the static publish
// call, which a run or test uses to publish a value (or withdraw it, with null). A fetch takes in
// what is published; activateFetched makes it the active values and is true only when that changed
// them; fetchAndActivate completes with that answer. Getters give the active value, else the
// default that was set (strings parsed for the number and boolean getters; a missing or unparsable
// value gives "", 0 or false).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Map<String, String> console = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {}

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with these values. */
    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Publishes a value on the console, as text; null withdraws the key. */
    public static void publish(String key, String value) {
        synchronized (console) {
            if (value == null) {
                console.remove(key);
            } else {
                console.put(key, value);
            }
        }
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (console) {
            fetched = new HashMap<>(console);
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true only when that changed the active values. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return changed;
    }

    public Task<Boolean> fetchAndActivate() {
        fetch(0);
        return Tasks.forResult(activateFetched());
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
