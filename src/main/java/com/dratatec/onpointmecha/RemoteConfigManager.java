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
    private boolean finishFetch = false;
    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigManager Instance;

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
        hashMap.put("isIndo","false");
        hashMap.put("isPunyaFBAds","false");
        remoteConfig.setDefaults(hashMap);
        remoteConfig.fetch(10800L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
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

    public long getLong(String keyName){
        long a;
        a= remoteConfig.getLong(keyName);
        return a;
    }

    public String getString(String keyName){
        String a;
        a=remoteConfig.getString(keyName);
        return a;
    }

    public boolean getBoolean(String keyName){
        boolean a;
        a=remoteConfig.getBoolean(keyName);
        return a;
    }

    public boolean isFinishFetch() {
        return finishFetch;
    }

    public boolean isFetchDelegateCalled() {
        return fetchDelegateCalled;
    }

    public void tryDelegateFetchFinish(){
    }

}
