/*
 * Two callbacks: the update reply as a JSONArray, or a failure message.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface TutupGameListener {
    void isUpdateLogMainSuccess(JSONArray jArray);
    void isUpdateLogMainFailed(String msg);
}
