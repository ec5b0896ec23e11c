package com.dratatec.onpointmecha;

import android.app.Application;

/**
 * The application class. It creates the AppOpenManager when the application starts, so the
 * manager sees every activity and the process's return to the foreground.
 */
public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		AppOpenManager.Initialize(this);
	}
}
