/*
 * Holds the entry points the native game calls: finishing with a score, opening a support email,
 * time helpers, saving the bundle_aktif flag and checking connectivity. The connectivity check
 * runs off the calling thread and reports back through the native connected or notConnected
 * methods.
 */
package com.dratatec.onpointmecha;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.dratatec.ownengine.Helper;

import java.net.InetAddress;
import java.util.Calendar;

public class JavaHelper
{
	private static JavaHelper Instance;

	private String namaGame;

	private MainActivity activity;
	/**
	 * getTimeMillis reuses this one Calendar. set() leaves its millisecond field at the value it
	 * had when the Calendar was created.
	 */
	private Calendar calgtm = Calendar.getInstance();

	public static JavaHelper getInstance()
	{
		return Instance;
	}

	public static void Initialize(MainActivity activity)
	{
		Instance = new JavaHelper(activity);
	}

	public JavaHelper(MainActivity activity)
	{
		this.activity = activity;
		this.namaGame = "On Point Mecha";
	}

	public void sendResult(int skor)
	{
		System.out.println("PRINT SCORE JAVA "+skor);
		activity.setResult(skor);
		activity.finish();
		Helper.getInstance().doExit();
	}

	public void sendEmailToGameMaster()
	{
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@studio.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, namaGame+" Contact");
		// The mail composer opens only if some app handles mailto; otherwise nothing happens.
		if (i.resolveActivity(activity.getPackageManager()) != null)
			activity.startActivity(i);
	}

	public long getTimeMillis(int yy, int mm, int dd, int hh, int mi, int ss)
	{
		// The month is zero-based, as in Calendar, so 0 is January.
		calgtm.set(yy, mm, dd, hh, mi, ss);
		return calgtm.getTimeInMillis();
	}

	public void setBundleAktif(boolean aktif)
	{
		// AppOpenManager.Initialize must have run first. AppOpenManager.onStart reads this key on
		// the next foreground start.
		SharedPreferences.Editor prefs = AppOpenManager.getInstance().getMyApplication().getSharedPreferences("OPM_DATA", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("bundle_aktif",aktif);
		prefs.apply();
	}

	public long getCurrentElapsedRealtime()
	{
		return SystemClock.elapsedRealtime();
	}
	//---------------------------CEK INTERNET CONNECTION
	public boolean isInternetAvailable() 
	{
		try
		{
			InetAddress address = InetAddress.getByName("google.com");
			// A failed lookup, or any other exception, returns false.
			return !address.equals("");
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public void cekInternetConnection()
	{
		// The DNS lookup blocks, so it runs on a new thread, and the native callbacks are called
		// on that thread.
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(isInternetAvailable())
					connected();
				else
					notConnected();
			}
		}).start();
	}
	
	public native void connected();
	public native void notConnected();
}
