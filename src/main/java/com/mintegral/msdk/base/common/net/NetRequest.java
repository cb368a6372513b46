/*
 * Each request call runs one HTTP GET on a new thread. The URL is SdkController's server address,
 * then the path, then "?" and the params' query. The listener hears onStart first. After that it
 * hears either onFailed, with a non-200 status or -1 for any exception, or whatever onAnswer
 * passes on. onAnswer is the hook that subclasses override to turn the parsed JSON answer into
 * another result or a failure.
 */
package com.mintegral.msdk.base.common.net;

import android.content.Context;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.common.net.listener.ResponseListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP GET of the server address given at start, the path and the params, on a thread of
 * its own, and calls the listener there.
 */
public class NetRequest {

    public NetRequest(Context context) {
    }

    public void request(final String path, final RequestParams params, final ResponseListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onStart();
                JSONObject answer;
                try {
                    // With server "S/", path "u1/load" and params user_id=abc, the URL is
                    // "S/u1/load?user_id=abc". The path is simply appended, so the server address
                    // must end with "/".
                    URL url = new URL(SdkController.getInstance().getServerUrl() + path + "?" + params.toQuery());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        int status = connection.getResponseCode();
                        // Only 200 counts as an answer. The status goes to onFailed and the body
                        // is not read.
                        if (status != HttpURLConnection.HTTP_OK) {
                            listener.onFailed(status);
                            return;
                        }
                        answer = new JSONObject(read(connection.getInputStream()));
                    } finally {
                        // This runs on every way out of the inner try, including the early return
                        // for a bad status.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure before the answer is parsed is reported as -1: a bad URL, no
                    // connection, a read error, malformed JSON or null params.
                    listener.onFailed(-1);
                    return;
                }
                // This call sits outside the try, so an exception thrown by onAnswer or by the
                // listener is not turned into onFailed.
                onAnswer(answer, listener);
            }
        }.start();
    }

    /**
     * Hands the answer to the listener as the result. A subclass may turn it into another result.
     */
    protected void onAnswer(JSONObject answer, ResponseListener listener) {
        listener.onSuccess(answer);
    }

    /**
     * The stream is read to its end in 4096-byte chunks and decoded once as UTF-8, so a multi-byte
     * character split across chunks still decodes. The stream is closed even when reading throws.
     */
    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
