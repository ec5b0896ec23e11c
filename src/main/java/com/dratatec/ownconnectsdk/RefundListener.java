/*
 * Two callbacks: the refund data as a JSONArray, or a failure message.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface RefundListener {
    void loadRefundData(JSONArray jArray);
    void isGetRefundDataFailed(String msg);
}
