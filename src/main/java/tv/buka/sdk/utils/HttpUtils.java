/*
 * Both requests share TIMEOUT and the read helper. getUrl blocks its caller and returns the body
 * directly. startPostAsyncRequest does the network work on a fresh thread and posts the outcome
 * through a main-looper Handler. There, a null result from an exception or a non-200 code becomes
 * requestDidFailed, and anything else becomes requestDidSuccess with the caller's tag.
 */
package tv.buka.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tv.buka.sdk.listener.NetWorkListener;

/**
 * Plain HTTP for the SDK: GET on the calling thread, POST (JSON body) on a new thread with the
 * answer handed to the listener on the main thread.
 */
public class HttpUtils {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    /**
     * The body of a GET, or null when the request fails or the code is not 200.
     */
    public static String getUrl(String url, String charset) {
        try {
            // openConnection does not contact the server; the request goes out when
            // getResponseCode is called.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Every code other than 200, including other 2xx codes, also yields null.
            return conn.getResponseCode() == 200 ? read(conn.getInputStream(), charset) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void startPostAsyncRequest(final String url, final String body, final int tag, final NetWorkListener listener) {
        // Created on the calling thread but bound to the main looper, so the callbacks run on the
        // main thread whichever thread started the request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    // Needed so the connection accepts a request body through getOutputStream.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // The body is always encoded as UTF-8, matching the Content-Type header; a
                    // null body throws inside the try and ends in requestDidFailed.
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    if (conn.getResponseCode() == 200) {
                        res = read(conn.getInputStream(), "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because res is assigned twice and the inner Runnable
                // may only capture effectively final variables.
                final String result = res;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the request still runs and its result is dropped.
                        if (listener == null) {
                            return;
                        }
                        // An empty 200 body reads as "", not null, so it counts as success.
                        if (result == null) {
                            listener.requestDidFailed(tag);
                        } else {
                            listener.requestDidSuccess(result, tag);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        in.close();
        // Decodes once at the end, so a multibyte character split across chunks still decodes
        // whole; an unknown charset name throws, which getUrl turns into null.
        return out.toString(charset);
    }
}
