package com.dratatec.ownconnectsdk;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives a server reply from Connect on the main thread: the encoded reply and its key, or one
 * error code when the request failed.
 */
public interface AsyncResponse {
    void processFinish(JSONArray output) throws JSONException;
}
