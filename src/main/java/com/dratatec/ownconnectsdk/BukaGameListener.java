/*
 * Two callbacks: one receives an int log id, the other a failure message.
 */
package com.dratatec.ownconnectsdk;

public interface BukaGameListener {
    void getIdLogMain(int idLog);
    void isInsertLogMainFailed(String msg);
}
