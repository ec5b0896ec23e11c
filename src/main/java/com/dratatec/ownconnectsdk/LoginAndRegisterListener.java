/*
 * Callbacks for login and registration. Login can end in four ways, registration in two.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface LoginAndRegisterListener {
    void isLoginSuccess(JSONArray arr);
    void isLoginFailed(String noteEnglish);
    void isLoginBanned(JSONArray arrBanned);
    void isLoginNotActivated(JSONArray arr);
    void isRegisterFailed(String s);
    void isRegisterSuccess(JSONArray jsonArray);
}
