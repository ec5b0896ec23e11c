/*
 * Shows a full-screen app open ad each time the process comes to the foreground, and from the
 * third launch on also shows one as soon as the first ad loads. The constructor registers for
 * activity callbacks, which keep currentActivity current, and for process lifecycle events, whose
 * start event runs onStart. showAdIfAvailable either shows the cached ad or calls fetchAd, and
 * dismissing an ad starts the next load. The bundle_aktif flag in the OPM_DATA preferences, which
 * JavaHelper writes, turns the foreground ads off.
 */
package com.dratatec.onpointmecha;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver
{
	private static final String LOG_TAG = "AppOpenManager";

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AppOpenAd appOpenAd = null;
	private AppOpenAd.AppOpenAdLoadCallback loadCallback;
	private final MainApplication myApplication;
	private Activity currentActivity;

	private long loadTime = 0;
	/**
	 * Launch counter read from OPM_DATA. It is saved only while below 3, so every later launch
	 * reads 2 and raises it to 3. Zero means no launch ad is pending.
	 */
	private int ctrOpen;
	private boolean bundleAktif;
	private long startTime;

	/**
	 * Static, so every instance shares it. It turns true only when the SDK reports the ad on
	 * screen.
	 */
	private static boolean isShowingAd = false;

	private static AppOpenManager Instance;

	public static AppOpenManager getInstance()
	{
		return Instance;
	}

	public static void Initialize(MainApplication myApplication)
	{
		Instance = new AppOpenManager(myApplication);
	}

	public AppOpenManager(MainApplication myApplication)
	{
		this.myApplication = myApplication;
		this.myApplication.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		SharedPreferences prefs = myApplication.getSharedPreferences("OPM_DATA", Context.MODE_PRIVATE);
		ctrOpen = prefs.getInt("ctr_open", 0);
		bundleAktif = prefs.getBoolean("bundle_aktif", false);

		ctrOpen++;
		// Example: the first launch reads 0 and saves 1, and the second saves 2. The third and
		// later launches read 2, reach 3 and record startTime, which opens the six-second window
		// checked in fetchAd.
		if(ctrOpen < 3)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ctr_open", ctrOpen);
			editor.apply();
		}
		else
			startTime = System.currentTimeMillis();

		// With bundle_aktif set, the launch ad is off for this process, even on the third launch.
		if (bundleAktif)
			ctrOpen = 0;
	}

	public MainApplication getMyApplication()
	{
		return myApplication;
	}

	public void fetchAd()
	{
		Log.d("APPOPENADS","FETCH: " + System.currentTimeMillis());
		if (isAdAvailable())
		{
			return;
		}
		loadCallback =
				new AppOpenAd.AppOpenAdLoadCallback()
				{
					@Override
					public void onAppOpenAdLoaded(AppOpenAd ad)
					{
						appOpenAd = ad;
						loadTime = (new Date()).getTime();
						// The launch ad shows only if loading finished inside the window.
						// Resetting ctrOpen keeps later loads in this process from showing it
						// again.
						if(ctrOpen >= 3)
						{
							// The elapsed milliseconds use integer division, so any load up to
							// 6999 ms still passes.
							if((System.currentTimeMillis() - startTime)/1000 <= 6)
							{
								showAdIfAvailable();
								ctrOpen = 0;
							}
						}
					}

					@Override
					public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {}
				};
		AdRequest request = getAdRequest();
		AppOpenAd.load(
				myApplication, AD_UNIT_ID, request,
				AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
	}

	/** Creates and returns ad request. */
	private AdRequest getAdRequest()
	{
		return new AdRequest.Builder().build();
	}

	private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
	{
		long dateDifference = (new Date()).getTime() - this.loadTime;
		long numMilliSecondsPerHour = 3600000;
		// For 4 hours the limit is 14,400,000 ms.
		return (dateDifference < (numMilliSecondsPerHour * numHours));
	}

	public boolean isAdAvailable()
	{
		return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
	}

	public void showAdIfAvailable()
	{
		Log.d("APPOPENADS","TRYSHOW: " + System.currentTimeMillis());
		if (!isShowingAd && isAdAvailable())
		{
			Log.d(LOG_TAG, "Will show ad.");

			FullScreenContentCallback fullScreenContentCallback =
					new FullScreenContentCallback()
					{
						@Override
						public void onAdDismissedFullScreenContent()
						{
							// The ad must be cleared before fetchAd, because fetchAd returns at
							// once while an ad is still cached.
							appOpenAd = null;
							isShowingAd = false;
							fetchAd();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {}

						@Override
						public void onAdShowedFullScreenContent()
						{
							isShowingAd = true;
						}
					};
			appOpenAd.show(currentActivity, fullScreenContentCallback);
		} else {
			Log.d(LOG_TAG, "Can not show ad.");
			fetchAd();
		}
	}

	/** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart()
	{
		SharedPreferences prefs = myApplication.getSharedPreferences("OPM_DATA", Context.MODE_PRIVATE);
		// Read again on every foreground start, so a value written by JavaHelper.setBundleAktif
		// takes effect without a restart.
		bundleAktif = prefs.getBoolean("bundle_aktif", false);

		if(!bundleAktif)
		{
			showAdIfAvailable();
			Log.d(LOG_TAG, "onStart");
		}
	}

	/** ActivityLifecycleCallback methods. */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityStarted(Activity activity)
	{
		currentActivity = activity;
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		currentActivity = activity;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
		// Cleared when any activity is destroyed, not only the current one.
		currentActivity = null;
	}
}
