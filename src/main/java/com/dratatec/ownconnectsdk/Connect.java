/*
 * Keeps the latest context for dialogs and reads the host from the first one. post takes that
 * context when it is called, optionally shows a dialog, runs request on a new thread and answers
 * through the main looper. request turns every failure into failure's array, so the callback gets
 * an array in every case.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's link to its server. Each request POSTs its named values form-encoded to a URL on a
 * background thread; the reply, a JSON array, goes to AsyncResponse.processFinish on the main
 * thread. A request that can't reach the server, or whose reply is no JSON array, hands on a
 * one-element array holding an error code that SDKMethods.checkErrorCode knows.
 */
public class Connect {

    /** Base URL of the server; set from R.string.ownconnect_host by the first setContext. */
    public static String host;

    /**
     * The context most recently given to setContext; post shows its dialog only when this is an
     * Activity.
     */
    private static Context context;

    /**
     * failure appends one of these to the error prefix: 1 when the connection or a stream throws,
     * and 2 for a non-200 status or a reply that isn't a JSON array.
     */
    private static final int ERROR_UNREACHABLE = 1;
    private static final int ERROR_BAD_REPLY = 2;

    public static void setContext(Context context) {
        Connect.context = context;
        // Only the first non-null context sets host; later calls change the dialog context but
        // keep the host.
        if (host == null && context != null) {
            host = context.getString(R.string.ownconnect_host);
        }
    }

    /** Shows a loading dialog on the current screen while the request runs. */
    public static void getDataWithPOSTJson(AsyncResponse asyncResponse, String url, String[] names, String[] values) {
        post(asyncResponse, url, names, values, true);
    }

    public static void getDataWithPOSTJsonWithoutLoading(AsyncResponse asyncResponse, String url, String[] names, String[] values) {
        post(asyncResponse, url, names, values, false);
    }

    private static void post(final AsyncResponse asyncResponse, final String url, final String[] names,
                             final String[] values, final boolean loading) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Captured now, so a later setContext doesn't change which screen gets this request's
        // dialog.
        final Context screen = context;
        // A one-slot array lets both lambdas share the dialog; it stays null when no dialog was
        // shown.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        if (loading && screen instanceof Activity) {
            // This is posted before the thread starts, and main-looper messages run in order, so
            // the show always runs before the dismiss check below.
            mainHandler.post(() -> {
                Activity activity = (Activity) screen;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog[0] = ProgressDialog.show(activity, null, activity.getString(R.string.loadingBody), true);
                }
            });
        }
        new Thread(() -> {
            final JSONArray output = request(url, names, values);
            // Dismissal and the callback both run on the main thread; a JSONException thrown by
            // the callback is only printed.
            mainHandler.post(() -> {
                if (dialog[0] != null && dialog[0].isShowing()) {
                    dialog[0].dismiss();
                }
                try {
                    asyncResponse.processFinish(output);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }).start();
    }

    private static JSONArray request(String url, String[] names, String[] values) {
        String reply;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs names[i] with values[i]; for example {"a","b"} and {"x y","1"} give
            // "a=x+y&b=1".
            for (int i = 0; i < names.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s for each read; a timeout is an IOException, so it
            // becomes code 1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as a bad reply, even when its body is JSON.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return failure(ERROR_BAD_REPLY);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The whole body is read before decoding, so a multi-byte UTF-8 character split
                // across two 8 KB chunks still decodes whole.
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                reply = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return failure(ERROR_UNREACHABLE);
        }
        try {
            // A reply that is a JSON object or plain text fails here and becomes code 2.
            return new JSONArray(reply);
        } catch (JSONException e) {
            return failure(ERROR_BAD_REPLY);
        }
    }

    /**
     * Returns a one-element array holding the fixed prefix from SDKMethods followed by n, so code
     * 2 ends in "2".
     */
    private static JSONArray failure(int n) {
        JSONArray output = new JSONArray();
        output.put(new String(SDKMethods.deobfuscate(new int[]{1436016070}, new int[]{18})) + n);
        return output;
    }
}
