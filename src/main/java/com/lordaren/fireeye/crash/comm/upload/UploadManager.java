package com.lordaren.fireeye.crash.comm.upload;

import android.text.TextUtils;

import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends crash data to the crash server with an HTTP POST and tells the app's
 * UploadHandleListener how it went. Without an upload address nothing is sent and the upload
 * counts as failed.
 */
public class UploadManager {
    private static final int TIMEOUT_MS = 15000;
    private static final UploadManager INSTANCE = new UploadManager();

    private volatile String uploadUrl;
    private volatile UploadHandleListener listener;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setUploadListener(UploadHandleListener listener) {
        this.listener = listener;
    }

    /**
     * Posts data and blocks until the server answers; true when it answered 2xx. Call it off the
     * main thread.
     */
    public boolean upload(int requestKey, byte[] data) {
        UploadHandleListener l = listener;
        if (l != null) {
            l.onUploadStart(requestKey);
        }
        String url = uploadUrl;
        if (TextUtils.isEmpty(url) || data == null) {
            notifyEnd(l, requestKey, -1, 0, 0, false, TextUtils.isEmpty(url) ? "no upload url" : "no data");
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            long received = 0;
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        received += n;
                    }
                } finally {
                    in.close();
                }
            }
            boolean success = code >= 200 && code < 300;
            notifyEnd(l, requestKey, code, data.length, received, success, success ? "" : "http " + code);
            return success;
        } catch (Exception e) {
            ELog.warn("crash upload failed: %s", e.toString());
            notifyEnd(l, requestKey, -1, 0, 0, false, e.toString());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void notifyEnd(UploadHandleListener l, int requestKey, int responseKey, long sent,
                                  long received, boolean success, String msg) {
        if (l != null) {
            l.onUploadEnd(requestKey, responseKey, sent, received, success, msg);
        }
    }
}
