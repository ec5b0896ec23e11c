// Stand-in for Facebook's AppEventsConstants: the standard event and parameter names the game logs.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_SUCCESS = "success";

    private AppEventsConstants() {}
}
