/*
 * A lazily created singleton of helpers: saving and loading strings through OwnSaveData, sharing
 * text with a send intent, checking installed packages, and downloading images. Saving, loading
 * and sharing all reach the activity through OwnGameController.Instance, so a controller must be
 * built first. Each download runs on its own new thread and reports to native code from that
 * thread, not from the UI or GL thread. The three download methods differ only in which pair of
 * native callbacks they use and whether a failure passes the URL.
 */
package com.dratatec.ownengine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dratatec.ownengine.io.AssetsLoader;
import com.dratatec.ownengine.io.OwnSaveData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class OwnUtilities {

	public native void onSuccessDownloadImage(String propName, int[][] imageData);
	public native void onFailedDownloadImage();

	public native void onSuccessDownloadImage2(String propName, int[][] imageData);
	public native void onFailedDownloadImage2(String propName);
	
	public native void onSuccessDownloadImage3(String propName, int[][] imageData);
	public native void onFailedDownloadImage3(String propName);
	
	private static OwnUtilities Instance;

	/**
	 * Creates the object on the first call and returns that same object on later calls.
	 */
	public static OwnUtilities getInstance() {
		if(Instance == null){
			Instance = new OwnUtilities();
		}
		return Instance;
	}

	private OwnUtilities(){

	}
	
	public void doSave(String key, String value, String name) {
		new OwnSaveData(OwnGameController.Instance.getActivity(), key, name).save(value);
	}

	public String doLoad(String key, String name) {
		return new OwnSaveData(OwnGameController.Instance.getActivity(), key, name).load();
	}
	
	public void shareText(String string){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, string);
		sendIntent.setType("text/plain");
		// Request code 2102 comes back to the activity's onActivityResult when the share finishes.
		OwnGameController.Instance.getActivity().startActivityForResult(sendIntent, 2102);
	}
	
	public void downloadImageFromLink(final String url){
		
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp;

				// Try-with-resources closes the stream on both success and failure. A malformed
				// URL throws MalformedURLException, which is an IOException, so it also ends in
				// the failure callback.
				try (InputStream stream = new URL(url).openStream()) {
					bmp = BitmapFactory.decodeStream(stream);
					onSuccessDownloadImage(url, AssetsLoader.getInstance().convertBmp(bmp));
				} catch (IOException e) {
					e.printStackTrace();
					// This failure callback carries no URL, so native code cannot tell which of
					// several running downloads failed.
					onFailedDownloadImage();
				}	
			}
		});
		th.start();
	}
	
	public void downloadImageFromLink2(final String url){
		
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp;

				try (InputStream stream = new URL(url).openStream()) {
					bmp = BitmapFactory.decodeStream(stream);
					onSuccessDownloadImage2(url, AssetsLoader.getInstance().convertBmp(bmp));
				} catch (IOException e) {
					e.printStackTrace();
					onFailedDownloadImage2(url);
				}	
			}
		});
		th.start();
	}
	
	public void downloadImageFromLink3(final String url){
		
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp;

				try (InputStream stream = new URL(url).openStream()) {
					bmp = BitmapFactory.decodeStream(stream);
					onSuccessDownloadImage3(url, AssetsLoader.getInstance().convertBmp(bmp));
				} catch (IOException e) {
					e.printStackTrace();
					onFailedDownloadImage3(url);
				}	
			}
		});
		th.start();
	}
	
	/**
	 * Returns true when getPackageInfo finds the package; NameNotFoundException is the only case
	 * that returns false.
	 */
	public boolean isInstallApp(OwnActivity activ, String packageName){
		PackageManager pm = activ.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return false;
	}
}
