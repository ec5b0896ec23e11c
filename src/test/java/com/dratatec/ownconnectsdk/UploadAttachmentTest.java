/*
 * Drives the attachment screen in its register mode from camera result to finish. Setup starts a
 * camera request, and the test answers it with a small bitmap. The upload button then encodes the
 * picture into a static field and ends the screen with RESULT_OK.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadAttachmentTest {

	/** In the register mode a camera picture is previewed, encoded at the screen's width and kept for the caller with RESULT_OK. */
	@Test
	public void registerModeKeepsTheCameraPictureForTheCaller() {
		Intent intent = new Intent()
				.putExtra(new String(SDKMethods.deobfuscate(new int[]{1420953392,-434116199,-529354575,-364455317},new int[]{15,20,16,6})),
						new String(SDKMethods.deobfuscate(new int[]{1653799598,-482978417,-858871481,1624417035,-342029094,-1910694106,-1722607244,-674401566,1091445241,809077817,150965911,-2080338639,418304057,-1748411794,-637081447,-565576153},new int[]{19,12,17,17,19,14,6,8,24,10,5,5,13,6,9,22})))
				.putExtra(new String(SDKMethods.deobfuscate(new int[]{28936040,900412233,375847834,1380792492},new int[]{10,23,3,13})),
						new String(SDKMethods.deobfuscate(new int[]{-1335631261,815772838,-759580702,-1531555824,-1854774459,-1672859403},new int[]{16,23,10,12,16,7})));
		UploadAttachment upload = Robolectric.buildActivity(UploadAttachment.class, intent).setup().get();
		ShadowActivity screen = shadowOf(upload);
		ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
		// Setup alone must have asked for a picture with request code 1888; that same intent is
		// answered below.
		assertEquals(1888, camera.requestCode);

		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		screen.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra(new String(SDKMethods.deobfuscate(
				new int[]{1693146272,-569595123,-171015231,-862342990},new int[]{24,3,13,7})), photo));
		// assertSame proves the preview holds the very bitmap from the result, not a copy.
		assertSame(photo, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.imageView)).getDrawable()).getBitmap());
		// Cleared first so the check reads the value this click writes, not one left by an earlier
		// run.
		UploadAttachment.uploadAtcStrReal = null;
		upload.findViewById(R.id.buttonUpload).performClick();

		Game.await(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		byte[] jpeg = Base64.decode(UploadAttachment.uploadAtcStrReal, Base64.DEFAULT);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int width = upload.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, sent.getWidth());
		// The 40x30 photo is scaled to the screen width with its 4:3 shape kept, so a
		// 480-pixel-wide screen must give 480x360.
		assertEquals(width * 3 / 4, sent.getHeight());
	}
}
