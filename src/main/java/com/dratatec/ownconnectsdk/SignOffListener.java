/*
 * Two callbacks: success without data, or a failure message.
 */
package com.dratatec.ownconnectsdk;

public interface SignOffListener {
    void isSignOffSuccess();
    void isSignOffFailed(String msg);
}
