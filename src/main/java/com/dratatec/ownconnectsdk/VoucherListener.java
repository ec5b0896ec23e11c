/*
 * Two callbacks, each with a message: valid or not valid.
 */
package com.dratatec.ownconnectsdk;

public interface VoucherListener {
    void isVoucherValid(String msg);
    void isVoucherNotValid(String msg);
}
