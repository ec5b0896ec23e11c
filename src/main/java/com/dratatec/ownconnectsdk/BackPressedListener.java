/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.dratatec.ownconnectsdk;

public interface BackPressedListener {
}
