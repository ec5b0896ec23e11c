/*
 * Success and failure callbacks for two gift requests; the failures get a message.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

/**
 * playerClaimGiftSuccess gets an int gift code with a JSONArray.
 */
public interface FriendlyGiftListener {
    void friendGetGiftSuccess(JSONArray jArrayOutput);
    void friendGetGiftFailed(String msg);
    void playerClaimGiftSuccess(int giftCode, JSONArray itemCode);
    void playerClaimGiftFailed(String msg);
}
