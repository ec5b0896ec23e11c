/*
 * Callbacks for getting, updating and checking a user code and for setting the player name. The
 * update and name failures get two notes.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface UserCodeListener {
    void getUserCodeSuccess(String userCode);
    void isGetUserCodeFailed(String noteEnglish);
    void isupdateUserCodeSuccess(JSONArray userEmail);
    void isupdateUserCodeFailed(String noteEnglish, String noteIndonesia);
    void isSetPlayerNameSuccess(JSONArray arr);
    void isSetPlayerNameFailed(String noteEnglish, String noteIndonesia);
    void isCheckUserCodeFailed(String noteEnglish);
}
