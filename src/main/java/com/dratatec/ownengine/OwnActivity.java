/*
 * Hosts the engine. It loads two native libraries when the class loads, and in onCreate it sets up
 * a fullscreen immersive window, measures the screen and initializes OwnConWrapper, AssetsLoader,
 * Helper and the native side. Pause and resume are passed on to the background music player and
 * the game controller whenever they exist. A granted storage permission resumes Helper's pending
 * save or share.
 */
package com.dratatec.ownengine;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dratatec.ownengine.io.AssetsLoader;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;
import com.dratatec.ownengine.sound.OwnBGMPlayer;

public class OwnActivity extends Activity {
	private Point size;

	static {
        // The libraries load once, when the class loads, before any native method here or in
        // Helper can be called.
        System.loadLibrary("ownlibxml");
		System.loadLibrary("ownengine");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OwnConWrapper.Initialize(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
        size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // getRealSize covers the whole display, including the areas of the system bars
                // that the immersive window hides. getMetrics, the fallback, may report a smaller
                // area.
                getWindowManager().getDefaultDisplay().getRealSize(size);
            } catch (NoSuchMethodError e){
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                size.x = metrics.widthPixels;
                size.y = metrics.heightPixels;
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        }

		setImmersive();

		AssetsLoader.Initialize(this);
		Helper.Initialize(this);
        // loadJNIHelper runs last, after size, AssetsLoader and Helper are set up.
        loadJNIHelper(this);
	}

	public int getWidthScreen() {
        return size.x;
    }

	public int getHeightScreen() {
        return size.y;
    }

  	public void setImmersive() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                          View.SYSTEM_UI_FLAG_FULLSCREEN |
                          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	public void exitGame() {
		// Killing the process ends it at once, with no onPause or onDestroy callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player and controller may not exist yet, so each is checked before use.
		if(OwnBGMPlayer.getInstance() != null)
			OwnBGMPlayer.getInstance().onPause();

		if(OwnGameController.Instance != null) {
			OwnGameController.Instance.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(OwnBGMPlayer.getInstance() != null)
			OwnBGMPlayer.getInstance().onResume();

		if(OwnGameController.Instance != null)
			OwnGameController.Instance.resume();
	}

	/**
	 * Helper asks for the storage permission with 2101 for a save and 2100 for a share; once it is
	 * granted, the pending one is finished.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, because each request asks for one permission. On a
		// denial, the pending bitmap stays in Helper until a later call.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
		if (requestCode == 2101)
			Helper.getInstance().resumeSave();
		else if (requestCode == 2100)
			Helper.getInstance().resumeShare();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive flags can be cleared while focus is lost, so they are set again each time
		// focus returns.
		if(hasFocus)
			setImmersive();
	}

    public native void loadJNIHelper(Activity activity);
}
