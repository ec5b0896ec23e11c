/*
 * Starts the game. It loads the native library, sets up Firebase, analytics, ads, billing and Play
 * services, builds MainGame and puts its view on screen. Pause, resume and back presses are passed
 * to native code. Resuming also cancels the scheduled local notification, and each successful
 * purchase is logged to AppsFlyer with its price.
 */
package com.dratatec.onpointmecha;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.firebase.FirebaseApp;
import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.OwnGameController;
import com.dratatec.ownengine.sdk.ads.AdsBuilderHelper;
import com.dratatec.ownengine.sdk.ads.AdsManager;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.iap.IAPData;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sdk.iap.ValidatedBoughtIAP;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends OwnActivity implements ValidatedBoughtIAP
{
	RelativeLayout doubleWrap;
	MainGame mainGame;

	/**
	 * The library loads when the class is first used, before any native method here or in MainGame
	 * can run.
	 */
	static
	{
		System.loadLibrary("native-lib");
	}
	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The delay-based startServiceAlarm in NotificationController reads this static to get its
		// context.
		mainActivity = this;

		RemoteConfigManager.initialize();

		FirebaseApp.initializeApp(this);
		AnalyticsManager.Initialize(this);
		OwnConWrapper.Initialize(this);

		AdsManager.Initialize(this, new AdsBuilderHelper()
		{
			@Override
			public AdRequest buildRequest()
			{
				return new AdRequest.Builder().build();
			}
		}, "ca-app-pub-0000000000000000~0000000000", true);

		IAPManager.Initialzie(this, "com.dratatec.onpointmecha", new String[]{"(On Point Mecha)"}, "IAP_SECRET_PLACEHOLDER");
		IAPManager.getInstance().setListenerBought(this);

		PlayServiceManager.Initialize(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build());
		// Blank values are set first. They remain only if reading or hashing the signatures
		// throws, because the exception is swallowed. With several signatures, the last one wins.
		PlayServiceManager.getInstance().setSignatures("","");
		try
		{
			Signature[] signatures = getPackageManager().getPackageInfo("com.dratatec.onpointmecha", PackageManager.GET_SIGNATURES).signatures;

			for(Signature signature : signatures)
			{
				// "SHA" selects SHA-1, so each digest is 20 bytes.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] shaHash = md.digest();

				StringBuilder sb = new StringBuilder();
				// Each byte becomes two hex digits, joined by colons. Byte -1 masks to 255 and
				// gives ff; byte 5 gives 5, which is padded to 05. The whole string is upper-cased
				// below.
				for (int i = 0; i < shaHash.length; i++) {
					if (i != 0)  sb.append(":");
					int v = shaHash[i] & 0xFF;
					String j = Integer.toHexString(v);
					if (j.length() == 1) {
						j = "0" + j;
					}
					sb.append(j);
				}

				PlayServiceManager.getInstance().setSignatures(sb.toString().toUpperCase(), "5F:EC:48:8C:D1:AA:19:06:83:07:0C:B6:F7:2F:91:DE:78:46:24:29");
			}
		}
		catch (Exception e) {}

		NotificationController.Initialize(this);

		// The canvas is 768 wide, with its height scaled to the screen ratio in integer math. A
		// 1080 by 1920 screen gives 768*1920/1080 = 1365.
		mainGame = new MainGame(this, 768,(768*getHeightScreen())/getWidthScreen());

		doubleWrap = new RelativeLayout(this);
		doubleWrap.addView(OwnGameController.Instance.getWrapper());
		setContentView(doubleWrap);

		// Set up after the content view, so native calls through JavaHelper depend on onCreate
		// having reached this point.
		JavaHelper.Initialize(this);

		// A "Message" extra containing "DrataTec" tells the native game that it was opened from
		// outside. This needs mainGame to exist already.
		if(getIntent().getExtras() != null)
		{
			String message = getIntent().getExtras().getString("Message");

			if(message != null)
			{
				if(message.contains("DrataTec"))
				{
					mainGame.setCallDibukaDariluar();
				}
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		onGamePaused();
	}
	
	@Override
	protected void onResume()
	{
		// Kill notifikasi Local
		Intent alarmIntent = new Intent(MainActivity.this, NotificationReceiver.class);
		// This uses the same receiver class and request code as NotificationController, so it
		// matches the scheduled PendingIntent; extras are not part of the match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), NotificationController.REQUEST_CODE, alarmIntent, 0);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		pendingIntent.cancel();
		// Cancelling through AlarmManager as well stops an alarm that is already queued.
		manager.cancel(pendingIntent);	
		// END KILL
		
		super.onResume();
		onGameResumed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PlayServiceManager.getInstance().handleOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the native side decides what back does.
		onBackPressedNative();
	}

	public native void onGamePaused();
	public native void onGameResumed();
	public native void onBackPressedNative();

	@Override
	public void onSuccess(Purchase purchased)
	{
		Map<String, Object> params = new HashMap<>();
		IAPData iapData = IAPManager.getInstance().getIAPData(purchased.getSku());
		if(iapData != null)
		{
			// Price micros become currency units, so 990000 becomes 0.99. Nothing is logged when
			// the SKU has no IAPData.
			params.put(AFInAppEventParameterName.REVENUE, iapData.getPriceMicros() / 1000000f);
			params.put(AFInAppEventParameterName.CONTENT_ID, iapData.getIapID());
			params.put(AFInAppEventParameterName.CURRENCY, iapData.getPriceCode());
			AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.PURCHASE, params);
		}
	}
}
