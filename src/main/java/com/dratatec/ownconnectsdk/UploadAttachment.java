/*
 * Lets the user pick an image with a content chooser or take one with the camera, shows it, and on
 * the upload button encodes it as Base64 JPEG in a background task. onCreate reads two string
 * extras into mode and source. source decides which picker opens at once. mode decides whether
 * limit or maxWidth and maxHeight are read, and whether the task fills its JSON payload.
 * onActivityResult stores the image in bitmap, which the upload click hands to ImageUploadTask.
 * Under the matching mode, onPostExecute copies the payload string into the static
 * uploadAtcStrReal, sets RESULT_OK and finishes.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAttachment extends Activity {
    public static String uploadAtcStr;
    /**
     * Set by onPostExecute to the screen-width Base64 image, or to null when reading it from the
     * payload fails; being static, it keeps its value after the activity finishes.
     */
    public static String uploadAtcStrReal;

    ProgressDialog progressDialog;

    private ImageView imageView;
    private Button chooseButton, cameraButton, uploadButton;
    private EditText captionEdit;
    private Bitmap bitmap;
    private Uri imageUri;
    /**
     * Request code for the gallery chooser, while the camera uses the literal 1888;
     * onActivityResult tells the two results apart by these values.
     */
    private int pickImageRequestCode = 1;
    private int limit = 0;
    private int maxWidth = 0, maxHeight = 0;

    private String source, mode, caption;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Connect.setContext(this);
        setContentView(R.layout.activity_uploadattachment);

        uploadButton = findViewById(R.id.buttonUpload);
        chooseButton = findViewById(R.id.buttonChoose);
        cameraButton = findViewById(R.id.buttonCamera);
        imageView = findViewById(R.id.imageView);
        captionEdit = findViewById(R.id.caption);

        Intent iit = getIntent();
        // Both extras are required, because mode.equals and source.equals are called on them below
        // with no null check.
        mode        = iit.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1420953392,-434116199,-529354575,-364455317},new int[]{15,20,16,6})));
        source      = iit.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{28936040,900412233,375847834,1380792492},new int[]{10,23,3,13})));

        // Only two mode values read further extras; any other mode leaves limit, maxWidth and
        // maxHeight at 0.
        if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{834994444,1182914530,481332214,-1904046119,-997136329,-1308702914,-951350120,-1957923642,-1169001548,1876643530,2111714214,295598105},new int[]{2,20,15,21,5,9,20,19,3,11,3,14})))) {
            limit       = iit.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{2041878788,-1200413687,-1756049557,1748261839,528949564,1098629928,620337254,295242167},new int[]{15,11,16,24,12,3,6,14})), 0);
        } else if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{641763524,1159258778,-2009975351,946191133,-1902375815,-1286970704,1918122842,1583311233,1889390635,519190233},new int[]{9,1,21,3,21,19,7,8,10,17})))) {
            maxWidth    = iit.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{70408789,-818798426,1080552096,1477876968,1705242344,776702411},new int[]{6,15,5,6,24,2})), 0);
            maxHeight   = iit.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{-2064669025,2018521687,581298677,-2083232371,460231206,-2000438733,-1536256236},new int[]{4,7,19,8,22,17,16})), 0);
        }

        // The matching source gets its button listener and then fires it at once, so the picker
        // opens as the activity starts without a tap; a source matching neither value wires no
        // picker button.
        if (source.equals(new String(SDKMethods.deobfuscate(new int[]{1336764171,-623351163,-1855775969,-2020361370,2039895961,359805377,2034915409},new int[]{8,14,6,3,12,16,24})))) {
            chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_GET_CONTENT with a MIME type asks any app that can supply that kind
                    // of content; the pick comes back to onActivityResult under
                    // pickImageRequestCode.
                    Intent intent = new Intent();
                    intent.setType(new String(SDKMethods.deobfuscate(new int[]{11840435,165825960,2074182996,-951415568,-1317327384,1587001644,-208464608},new int[]{15,5,10,5,11,15,7})));
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, new String(SDKMethods.deobfuscate(new int[]{-676696829,-713347392,-829351133,1966787474,482749905,-1367031908,1092644640,-1474440428,215194246,-2107957357,1329192235,2002755849,-1498996092,-1165282575},new int[]{13,11,6,9,17,21,16,23,17,11,6,20,12,7}))), pickImageRequestCode);
                }
            });
            chooseButton.callOnClick();
        } else if (source.equals(new String(SDKMethods.deobfuscate(new int[]{-1335631261,815772838,-759580702,-1531555824,-1854774459,-1672859403},new int[]{16,23,10,12,16,7})))) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(new String(SDKMethods.deobfuscate(new int[]{1713060196,1021083196,-1315868517,-1785489888,1597403066,-556106170,-566704065,-777665264,590722502,-925283277,-1995027264,1274177926,801988963,1536627485,-1906208799,-1014591090,225618384,1037724594,2037353752,244237175,297319281,1716820659,1993570320,1317970964,1192716537,-1805918346,-1485826073,-2138929523,2080063931,2075738725,-2140100111,-500529961,-607189724,1683477373},new int[]{20,17,18,11,8,14,9,13,10,14,12,8,8,15,16,2,2,14,16,3,10,12,14,4,5,20,6,9,8,10,9,15,4,20})));
                    // 1888 is the camera request code that onActivityResult checks; the photo
                    // comes back in the result extras.
                    startActivityForResult(i, 1888);
                }
            });
            cameraButton.performClick();
        }



        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caption = captionEdit.getText().toString();
                // The task gets the bitmap reference as it is at click time, so a later pick does
                // not change an upload already running.
                new ImageUploadTask().execute(bitmap);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A chooser can return RESULT_OK without data or without a Uri, so both are checked before
        // the image is loaded.
        if ((requestCode == pickImageRequestCode) && (resultCode == Activity.RESULT_OK) && (data != null) && (data.getData() != null)) {
            imageUri = data.getData();

            try {
                // On IOException an earlier image is dropped too, so it is not uploaded in place of this one.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // The upload button and preview are made visible only here and in the camera
                // branch, so uploading is offered once an image has loaded; the caption field is
                // hidden at the same time.
                captionEdit.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
                uploadButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        } else if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // The camera hands back a Bitmap object in the extras under a fixed key rather than a
            // Uri, so it is used directly without a content resolver.
            Bitmap photo = (Bitmap) data.getExtras().get(new String(SDKMethods.deobfuscate(new int[]{1693146272,-569595123,-171015231,-862342990},new int[]{24,3,13,7})));

            captionEdit.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            bitmap = photo;
            imageView.setImageBitmap(photo);
        } else if(resultCode==Activity.RESULT_CANCELED) {
            finish();
        }
    }

    //public method to convert bitmap to Base64 String
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 0, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Quality 50 trades size against detail for the screen-width copy, which is the one that goes
     * into the payload.
     */
    public String getStringImageReal(Bitmap bmp){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    protected void onDestroy ()
    {
        super.onDestroy ();
        // The dialog is dismissed so it does not outlive the window it belongs to.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the activity even while an upload is running; the dialog is dismissed first.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * AsyncTask runs buildPayload on a worker thread with the picked bitmap as its only parameter,
     * while onPreExecute and onPostExecute run on the main thread.
     */
    final class ImageUploadTask extends AsyncTask<Bitmap, Void, JSONArray> {
        @Override
        protected final JSONArray doInBackground(final Bitmap... params) {
            return buildPayload(params);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable. It is kept in the outer field so
            // onDestroy and onBackPressed can dismiss it.
            progressDialog = ProgressDialog.show(UploadAttachment.this, getString(R.string.uploading), getString(R.string.loadingBody), true, true);
        }

        @Override
        protected final void onPostExecute(final JSONArray result) {
            super.onPostExecute(result);

            // buildPayload fills the array only under this same mode test, so index 0 exists here.
            // Under any other mode nothing is stored and no result is set before finish.
            if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{1653799598,-482978417,-858871481,1624417035,-342029094,-1910694106,-1722607244,-674401566,1091445241,809077817,150965911,-2080338639,418304057,-1748411794,-637081447,-565576153},new int[]{19,12,17,17,19,14,6,8,24,10,5,5,13,6,9,22})))) {
                String resultReal = null;
                try {
                    resultReal = result.getJSONObject(0).getString(new String(SDKMethods.deobfuscate(new int[]{282528664,1339242844,-1455989775,1350892236,765750379,-328831600,295091695,-291462714,-1059953191,1444757900,-1046487790},new int[]{12,7,6,1,18,5,18,9,17,2,6})));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When the JSON read fails, resultReal is still null, and that null is stored and
                // RESULT_OK still set.
                uploadAtcStrReal = resultReal;
                setResult(RESULT_OK);
            }
            finish();
        }

        /**
         * Scales the image to the display width and keeps its aspect ratio. For example, a
         * 1000x750 image on a 1080-pixel-wide display gives skala 1.08 and a size of 1080x810,
         * which is then encoded at quality 50.
         */
        private JSONArray buildPayload(final Bitmap... p) {
            final Bitmap bitmap = p[0];
            int bmpOriH = bitmap.getHeight();
            int bmpOriW = bitmap.getWidth();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            // Images are scaled up as well as down: a 540-wide image on a 1080 display gives skala
            // 2.0. Math.ceil rounds fractions up, so a very flat image still keeps a height of at
            // least 1.
            double skala = (double) width/ (double) bmpOriW;

            int newHeight = (int) Math.ceil(skala * bmpOriH);
            int newWidth = (int) Math.ceil(skala * bmpOriW);

            // The filter argument is false, so the screen-width copy is resized without bilinear
            // filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            String real = getStringImageReal(scaled);

            // The thumbnail is forced to 100x100 whatever the aspect ratio, and uses filtering.
            Bitmap thumbNail = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            String encodedImageThumbNail = getStringImage(thumbNail);

            JSONArray params = new JSONArray();
            // Under any other mode the array stays empty.
            if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{1653799598,-482978417,-858871481,1624417035,-342029094,-1910694106,-1722607244,-674401566,1091445241,809077817,150965911,-2080338639,418304057,-1748411794,-637081447,-565576153},new int[]{19,12,17,17,19,14,6,8,24,10,5,5,13,6,9,22})))) {
                final JSONObject posting = new JSONObject();
                try {
                    posting.put(new String(SDKMethods.deobfuscate(new int[]{282528664,1339242844,-1455989775,1350892236,765750379,-328831600,295091695,-291462714,-1059953191,1444757900,-1046487790},new int[]{12,7,6,1,18,5,18,9,17,2,6})), real);
                    params.put(posting);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return params;
        }
    }
}
