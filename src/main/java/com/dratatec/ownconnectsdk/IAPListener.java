/*
 * Pairs of callbacks for four requests. Each success gets a JSONArray and each failure gets a
 * string.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface IAPListener {
    void isSendIAPSuccess(JSONArray jsonArray);
    void isSendIAPFailed(String s);
    void loadIAPData(JSONArray jsonArray);
    void isGetIAPDataFailed(String s);
    void isCekTokenRefundSuccess(JSONArray jsonArray);
    void isCekTokenRefundFailed(String s);
    void notifySuccessRefundSuccess(JSONArray jsonArray);
    void notifySuccessRefundFailed(String s);
}
