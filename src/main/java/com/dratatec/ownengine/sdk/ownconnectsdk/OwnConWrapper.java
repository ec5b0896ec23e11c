/*
 * Bridges an external account SDK to native game code through a single instance created by
 * Initialize, which must run before getInstance returns anything but null. The constructor
 * initializes the SDK with the activity and registers this object as both its user-code listener
 * and its login/register listener. Game-side requests such as tryGetUserCode, openLogin and
 * setPlayerName go to the SDK singleton, and the SDK answers asynchronously through the listener
 * overrides. Those overrides pass results on to the native methods, turning JSONArray payloads
 * into their JSON text, while several callbacks are left without a body.
 */
package com.dratatec.ownengine.sdk.ownconnectsdk;

import com.dratatec.ownconnectsdk.LoginAndRegisterListener;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownconnectsdk.UserCodeListener;
import com.dratatec.ownengine.OwnActivity;

import org.json.JSONArray;

public class OwnConWrapper implements UserCodeListener,LoginAndRegisterListener {
    /**
     * Stays null until Initialize runs; each further Initialize call builds a new instance and
     * registers it as the listener again.
     */
    private static OwnConWrapper Instance;

    public static OwnConWrapper getInstance() {
        return Instance;
    }

    public static void Initialize(OwnActivity activity) {
        OwnConWrapper.Instance = new OwnConWrapper(activity);
    }

    /**
     * SDKMethods.Initialize runs before SDKMethods.getInstance is used to register this object in
     * both listener roles.
     */
    private OwnConWrapper(OwnActivity activity) {
        SDKMethods.Initialize(activity);
        SDKMethods.getInstance().setUserCodeListener(this);
        SDKMethods.getInstance().setLoginAndRegisterListener(this);
    }

    public void tryGetUserCode(String gameName)
    {
        // An idUser of -1 is the same "not logged in" value that isLogin tests, so the code is
        // then requested by game name alone rather than for the known user id.
        if(SDKMethods.idUser == -1) {
            SDKMethods.getInstance().getUserCode(gameName);
        } else {
            SDKMethods.getInstance().getUserCode(gameName, SDKMethods.idUser);
        }
    }

    public boolean isLogin(){
        return SDKMethods.idUser != -1;
    }

    public void openLogin(String email, String pass, String message,boolean isCallbackNote){
        SDKMethods.getInstance().login(email,pass,message,isCallbackNote);
    }
    public void setPlayerName(String playername, String userEmail,String userCode){
        SDKMethods.getInstance().setPlayerName(playername,userEmail,userCode);
    }

    public void print(){
    }


    @Override
    public void isGetUserCodeFailed(String noteEnglish) {
        onFailedUserCode(noteEnglish);
    }

    @Override
    public void getUserCodeSuccess(String userCode) {
        onSuccessUserCode(userCode);
    }

    @Override
    public void isupdateUserCodeFailed(String noteEnglish, String noteIndonesia) {

    }

    @Override
    public void isupdateUserCodeSuccess(JSONArray userEmail) {

    }

    @Override
    public void isSetPlayerNameFailed(String noteEnglish, String noteIndonesia) {
        // Both notes travel to native code as one JSON array string, English first and Indonesian
        // second, for example ["Name taken","Nama dipakai"].
        JSONArray arr = new JSONArray();
        arr.put(noteEnglish);
        arr.put(noteIndonesia);
        onFailedSetName(arr.toString());
    }

    @Override
    public void isSetPlayerNameSuccess(JSONArray arr) {
        onSuccessSetName(arr.toString());
    }



    /**
     * A failed user-code check is reported through the same native login-failure callback as a
     * failed login.
     */
    @Override
    public void isCheckUserCodeFailed(String noteEnglish) {
        onFailedLogin(noteEnglish);
    }

    @Override
    public void isLoginSuccess(JSONArray arr) {
        onSuccessLogin(arr.toString());
    }

    @Override
    public void isLoginFailed(String noteEnglish) {
        onFailedLogin(noteEnglish);
    }

    @Override
    public void isLoginBanned(JSONArray arrBanned) {
    }


    @Override
    public void isLoginNotActivated(JSONArray arr) {

    }

    @Override
    public void isRegisterFailed(String s) {

    }

    @Override
    public void isRegisterSuccess(JSONArray jsonArray) {

    }





    /**
     * Implemented in native code; each receives either a plain note or the text of a JSON array.
     */
    public native void onSuccessUserCode(String userCode);
    public native void onFailedUserCode(String noteEnglish);

    public native void onSuccessSetName(String arr);
    public native void onFailedSetName(String arr);

    public native void onSuccessLogin(String arr);
    public native void onFailedLogin(String noteEnglish);

}
