// Stand-in for AppsFlyer's AFInAppEventType: the in-app event names the game logs.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String PURCHASE = "purchase";

    private AFInAppEventType() {}
}
