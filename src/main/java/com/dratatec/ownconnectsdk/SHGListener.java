/*
 * Two callbacks: the gacha result as a JSONArray, or a failure message.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface SHGListener {
    void getDataGachaSuccess(JSONArray hasilVoucher);
    void isGetDataGachaFailed(String msg);
}
