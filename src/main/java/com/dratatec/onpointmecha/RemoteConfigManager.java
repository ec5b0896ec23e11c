/*
 * Wraps Firebase Remote Config as a single shared instance. initialize builds it, and the
 * constructor sets defaults and starts a fetch at once; the fetch callbacks activate fetched
 * values and set finishFetch. Until then the getters return the defaults set here. getInstance
 * returns null until initialize has run.
 */
package com.dratatec.onpointmecha;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private boolean fetchDelegateCalled;
    /**
     * Becomes true after the fetch ends, whether it succeeded or failed.
     */
    private boolean finishFetch = false;
    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigManager Instance;

    /**
     * Each call replaces the instance and starts a new fetch.
     */
    public static void initialize(){
        Instance = new RemoteConfigManager();
    }

    public static RemoteConfigManager getInstance(){
        return Instance;
    }

    private RemoteConfigManager(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        Map<String,Object> hashMap = new HashMap<>();
        // Defaults are strings; getBoolean reads "false" as false until fetched values are
        // activated.
        hashMap.put("isIndo","false");
        hashMap.put("isPunyaFBAds","false");
        remoteConfig.setDefaults(hashMap);
        // 10800 seconds is three hours: cached values younger than that are used without a new
        // network request.
        remoteConfig.fetch(10800L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    // onComplete runs on success and on failure alike. On success onSuccess also
                    // runs, so activation and tryDelegateFetchFinish happen twice, and on failure
                    // tryDelegateFetchFinish runs twice.
                    @Override
                    public void onComplete(Task<Void> task) {
                        remoteConfig.activateFetched();
                        finishFetch = true;
                        tryDelegateFetchFinish();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        remoteConfig.activateFetched();
                        finishFetch = true;
                        tryDelegateFetchFinish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        finishFetch = true;
                        tryDelegateFetchFinish();
                    }
                });
    }

    /**
     * The getters return the active value for the key, or its default if no value was fetched.
     */
    public long getLong(String keyName){
        return remoteConfig.getLong(keyName);
    }

    public String getString(String keyName){
        return remoteConfig.getString(keyName);
    }

    public boolean getBoolean(String keyName){
        return remoteConfig.getBoolean(keyName);
    }

    public boolean isFinishFetch() {
        return finishFetch;
    }

    public boolean isFetchDelegateCalled() {
        return fetchDelegateCalled;
    }

    /**
     * Runs after each fetch callback; it has no body here.
     */
    public void tryDelegateFetchFinish(){
    }

}
