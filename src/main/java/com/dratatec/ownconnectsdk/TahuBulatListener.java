/*
 * Success and failure callbacks for seven requests. Several of them carry more than a single
 * value: isSetSensusTabul1Failed gets two strings, and the second census calls pass an int
 * jumlahBatang with their result.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface TahuBulatListener {
    void setSensusTabul1Success(JSONArray jArrayOutput);
    void isSetSensusTabul1Failed(String msg, String msg2);
    void isSubmitPostMemeSuccess(JSONArray jArrayOutput);
    void isSubmitPostMemeFailed(String msg);
    void isLikePostMemeSuccess(boolean resultLike);
    void isLikePostMemeFailed(String msg);
    /**
     * Both list callbacks pass the total page count with the memes.
     */
    void isGetListPostMemeSuccess(JSONArray memeList, int totalPage);
    void isGetListPostMemeFailed(String msg);
    void isRefreshListPostMemeSuccess(JSONArray memeList, int totalPage);
    void isRefreshListPostMemeFailed(String msg);
    void submitSensusTabul2Success(JSONArray jArrayOutput);
    void isSubmitSensusTabul2Failed(String msg, int jumlahBatang);
    void getDataSensusTabul2Success(JSONArray hasilVoucher, int jumlahBatang);
    void isGetDataSensusTabul2Failed(String msg);
}
