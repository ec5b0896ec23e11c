/*
 * Success and failure callbacks for submitting a score and loading both score lists.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface ScoreListener {
    void isSubmitLBSuccess(JSONArray jArray);
    void isSubmitLBFailed(String msg);
    void loadLBScore(JSONArray jArray);
    void isGetLBScoreFailed(String msg);
    void loadUserScore(JSONArray jArray);
    void isGetUserScoreFailed(String msg);
}
