package com.dratatec.ownengine.sdk.ads;

import com.dratatec.ownengine.OwnActivity;

/**
 * Keeps the ad setup that the game hands over at start. Nothing asks it for more yet.
 */
public class AdsManager {
	private static AdsManager Instance;

	public static void Initialize(OwnActivity activity, AdsBuilderHelper builderHelper, String appId, boolean enabled) {
		Instance = new AdsManager(activity, builderHelper, appId, enabled);
	}

	private OwnActivity activity;
	private AdsBuilderHelper builderHelper;
	private String appId;
	private boolean enabled;

	private AdsManager(OwnActivity activity, AdsBuilderHelper builderHelper, String appId, boolean enabled) {
		this.activity = activity;
		this.builderHelper = builderHelper;
		this.appId = appId;
		this.enabled = enabled;
	}
}
