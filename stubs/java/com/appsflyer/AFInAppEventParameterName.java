// Stand-in for AppsFlyer's AFInAppEventParameterName: the event parameter names the game logs.
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String REVENUE = "revenue";
    public static final String CONTENT_ID = "content_id";
    public static final String CURRENCY = "currency";

    private AFInAppEventParameterName() {}
}
