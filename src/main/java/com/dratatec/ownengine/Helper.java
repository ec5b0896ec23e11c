/*
 * Gives the game engine Java-side services on top of the activity: saving and sharing bitmaps
 * built from pixel arrays or assets, opening links, settings and other apps, and exiting. One
 * static instance is created by Initialize from OwnActivity.onCreate, so getInstance returns null
 * before that. On Android M and later, save and share first check WRITE_EXTERNAL_STORAGE. Without
 * it, the bitmap and its names or text are parked in fields and the permission is requested with
 * code 2101 or 2100, and OwnActivity then calls resumeSave or resumeShare once it is granted. A
 * successful save is reported through the native onSuccessSaveImage.
 */
package com.dratatec.ownengine;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dratatec.ownengine.io.AssetsLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Helper {
	private OwnActivity activity;

    /**
     * Pending work held across a permission request. tempBitmap is shared by save and share, so a
     * share started while a save is waiting replaces the bitmap that resumeSave would write.
     */
    private Bitmap tempBitmap;
    private String tempFolderName, tempFileName;
    private String text;

	private static Helper Instance;

	public static Helper getInstance() {
		return Instance;
	}

	public static void Initialize(OwnActivity activity) {
		Instance = new Helper(activity);
	}

	public Helper(OwnActivity activity) {
		this.activity = activity;
	}

	public void saveScreenshot(int[] pixels, int width, int height, String folderName, String fileName) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rows are read top-down with stride width, so pixels needs at least width*height entries.
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempBitmap = bmp;
                tempFolderName = folderName;
                tempFileName = fileName;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2101);
            } else {
                saveImage(bmp, folderName, fileName);
            }
        } else {
            saveImage(bmp, folderName, fileName);
        }
    }

    public void resumeSave() {
        if(tempBitmap != null && tempFolderName != null && tempFileName != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2101);
                } else {
                    saveImage(tempBitmap, tempFolderName, tempFileName);
                }
            } else {
                saveImage(tempBitmap, tempFolderName, tempFileName);
            }
        }
    }

	public void shareScreen(int[] pixels, String share) {
        int max = getWidthScreen() * getHeightScreen();
        int column = getWidthScreen();
        Bitmap bmp = Bitmap.createBitmap(getWidthScreen(), getHeightScreen(), Bitmap.Config.ARGB_8888);
        // Starting at the last row with a negative stride flips the image vertically. For example,
        // with a width of 4 and a height of 3, max is 12 and the offset is 8, so bitmap row 0
        // takes pixels 8..11 and row 2 takes 0..3. pixels must match the measured screen size.
        bmp.setPixels(pixels, max-column, -column, 0, 0, getWidthScreen(), getHeightScreen());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempBitmap = bmp;
                text = share;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2100);
            } else {
                shareIt(bmp, share);
            }
        } else {
            shareIt(bmp, share);
        }

	}

	public void shareScreenV2(int[] pixels, String share, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Unlike shareScreen, rows are taken top-down at the caller's size, with no flip.
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempBitmap = bmp;
                text = share;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2100);
            } else {
                shareIt(bmp, share);
            }
        } else {
            shareIt(bmp, share);
        }

	}

	public void shareCustomImage(String assetsPath, String share) {
		Bitmap image = AssetsLoader.getInstance().loadImageBmp(assetsPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tempBitmap = image;
                text = share;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2100);
            } else {
                shareIt(image, share);
            }
        } else {
            shareIt(image, share);
        }
	}

	public void resumeShare() {
        // Runs only if a share parked both a bitmap and text; if the permission is still missing,
        // it is asked for again.
        if(tempBitmap != null && text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2100);
                } else {
                    shareIt(tempBitmap, text);
                }
            } else {
                shareIt(tempBitmap, text);
            }
        }
    }

    /**
     * Writes the image as JPEG at quality 100 into folderName under the external storage root.
     * mkdir creates only that one level, and an existing file is overwritten. onSuccessSaveImage
     * runs only when writing threw nothing; a failure is only logged.
     */
    public void saveImage(Bitmap finalBitmap, String folderName, String imageName) {
        boolean isSaved = true;
        File myDir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        File file = new File(myDir, imageName);
        try (OutputStream fos = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            isSaved = false;
            e.printStackTrace();
        }

        if(isSaved) {
            onSuccessSaveImage();
        }
    }

	/**
	 * Every share overwrites the same file in the same folder. The content Uri comes from a
	 * FileProvider whose authority is the package name plus ".provider", which must be declared
	 * for the app. The read grant lets the receiving app open the file.
	 */
	public void shareIt(Bitmap finalbitmap, String share){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

        File myDir = new File(Environment.getExternalStorageDirectory(), "GBC_FOTO");
        if (!myDir.exists()) {
            myDir.mkdir();
        }

        File file = new File(myDir, "shareFoto.jpg");
        try (OutputStream fos = new FileOutputStream(file)) {
            finalbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            // Nothing to share: the chooser is not opened with a missing or stale file.
            e.printStackTrace();
            return;
        }

        Uri bmpUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider",
                file);

        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, share);
		sendIntent.setType("image/jpeg");

		// 2101 here is an activity result code, separate from the permission callback that uses
		// the same number. The pending fields are cleared only after the chooser has started.
		activity.startActivityForResult(Intent.createChooser(sendIntent, "Bagikan di.."), 2101);
		this.tempBitmap = null;
		this.text = null;
	}

	public native void onSuccessSaveImage();

	public int getHeightScreen() { return activity.getHeightScreen(); }
	public int getWidthScreen() { return activity.getWidthScreen(); }

	public void openLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	public void doExit() { activity.exitGame(); }

	public void openMeGoSwan(String packageName, String className, String pesan, String utm) {
		// When the package is installed, the named component is launched with the message as an
		// extra under request code 5000. Otherwise the store page opens, with utm appended as
		// given after an encoded "utm_source=".
		if(OwnUtilities.getInstance().isInstallApp(activity, packageName)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, className));
			intent.putExtra("Message", pesan);
			activity.startActivityForResult(intent, 5000);
		} else {
			openLink("https://play.google.com/store/apps/details?id="+packageName+"&referrer=utm_source%3D"+utm);
		}
	}

	public void openSettings() {
		Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		// NEW_TASK opens the app's details screen as its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}

	public boolean isInstallApp(String packageName) {
		return OwnUtilities.getInstance().isInstallApp(activity, packageName);
	}
}
