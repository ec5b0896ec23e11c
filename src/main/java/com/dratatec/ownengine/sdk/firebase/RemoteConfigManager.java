/*
 * Wraps Firebase Remote Config in a lazily created shared instance with a one-hour minimum fetch
 * interval. Callers register defaults with putDefaults and then call startInitialize, which
 * applies them and starts an asynchronous fetch-and-activate. isFinish becomes true once that task
 * completes, whether or not it succeeded. isSuccess becomes true only when the task succeeded and
 * activation reported new values. The getters read the active config, which falls back to the
 * registered defaults.
 */
package com.dratatec.ownengine.sdk.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class RemoteConfigManager {
    private static RemoteConfigManager Instance;

    public static RemoteConfigManager getInstance() {
        if (Instance == null) {
            Instance = new RemoteConfigManager();
        }
        return Instance;
    }
    private FirebaseRemoteConfig remoteConfig;

    private HashMap<String, Object> defaults;
    private boolean isFinish;
    private boolean isSuccess;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetches within an hour of the last one are served
        // from the cached config.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        defaults = new HashMap<String, Object>();

        isFinish = false;
        isSuccess = false;

    }

    /**
     * Defaults are only collected here and take effect when startInitialize passes the map to
     * setDefaults. A repeated key keeps the last value.
     */
    public void putDefaults(String key, String value) {
        defaults.put(key, value);
    }

    public void putDefaults(String key, boolean value) {
        defaults.put(key, value);
    }

    public void putDefaults(String key, long value) {
        defaults.put(key, value);
    }

    public void startInitialize() {
        remoteConfig.setDefaults(defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    // A successful fetch whose activation returns false, because the fetched
                    // values were already active, leaves isSuccess false.
                    if (updated) {
                        isSuccess = true;
                    }
                }
                // Set on both success and failure, so callers polling isFinish stop waiting even
                // when the fetch fails.
                isFinish = true;
            }
        });
    }

    public String getString(String key) { return remoteConfig.getString(key); }
    public long getLong(String key) { return remoteConfig.getLong(key); }
    public boolean getBoolean(String key) { return remoteConfig.getBoolean(key); }

    public boolean isFinish() {
        return isFinish;
    }
    public boolean isSuccess() { return isSuccess; }
}
