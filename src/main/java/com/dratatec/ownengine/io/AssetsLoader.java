package com.dratatec.ownengine.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dratatec.ownengine.OwnActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's files for the Java and native sides. getInstance returns null until Initialize
 * runs, which OwnActivity.onCreate does.
 */
public class AssetsLoader {
	private static AssetsLoader Instance;

	public static AssetsLoader getInstance() {
		return Instance;
	}

	public static void Initialize(OwnActivity activity) {
		Instance = new AssetsLoader(activity);
	}

	private OwnActivity activity;

	private AssetsLoader(OwnActivity activity) {
		this.activity = activity;
	}

	/**
	 * Decodes an image from the assets, e.g. "images/share.png". A missing or unreadable asset
	 * gives null.
	 */
	public Bitmap loadImageBmp(String assetPath) {
		try (InputStream stream = activity.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The image for the native side: row 0 holds the ARGB pixels, top row first, and row 1 holds
	 * the width and the height. A 2x3 image gives {{6 pixels}, {2, 3}}.
	 */
	public int[][] convertBmp(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		return new int[][]{pixels, {width, height}};
	}

	/**
	 * The path of a file in the app's documents folder, where MediaPlayer and SoundPool load the
	 * game's sounds from.
	 */
	public String getFullPathForDoc(String path) {
		return new File(activity.getFilesDir(), path).getAbsolutePath();
	}
}
