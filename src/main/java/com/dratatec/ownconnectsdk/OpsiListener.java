/*
 * Two callbacks: a boolean for the language option, or a failure message.
 */
package com.dratatec.ownconnectsdk;

public interface OpsiListener {
    void isOpsiBahasaIndonesia(boolean isIndonesia);
    void isGetOpsiBahasaFailed(String msg);
}
