/*
 * Success and failure callbacks for sending and for loading saved data.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface SavedDataListener {
    void isSendSavedDataSuccess(JSONArray jArray);
    void isSendSavedDataFailed(String msg);
    void loadSavedData(JSONArray jOut);
    void isGetSavedDataFailed(String msg);
}
