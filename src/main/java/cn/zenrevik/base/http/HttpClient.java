/*
 * Holds one OkHttpSession and one OldHttpSession per client and routes every request, header,
 * timeout and proxy setting to just one of them. The choice comes from server config at
 * construction, or is forced to the old session. Synchronous get and post results are passed
 * through logRequest. logRequest filters out excluded hosts, image content and signed or lyric
 * data before logging the URL and, when allowed, the body. cancelAll cancels only the active
 * session and records the cancellation in a flag.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.http.ok.OkHttpSession;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KuwoHost;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Facade that sends each call to OkHttpSession or OldHttpSession, depending on okHttpMode.
 */
public class HttpClient {
    /**
     * Static, and every constructor assigns it, so it holds the backend of the most recently
     * created HttpClient. Each instance keeps its own choice in okHttpMode.
     */
    public static boolean useOkHttp;
    /**
     * Fixed at construction, and every instance method branches on it. Settings applied to the
     * inactive session are never made, so switching backends would need a new client.
     */
    private final boolean okHttpMode;
    static String TAG = "HttpSession";
    private final OldHttpSession oldSession;
    private final OkHttpSession okSession;
    /**
     * volatile because isCancelled reads it without taking the lock. Nothing here ever sets it
     * back to false.
     */
    private volatile boolean cancelled;
    private boolean verbose = false;

    /**
     * Passed to logRequest as log_utf8, so it switches the body log to a byte-array form rather
     * than turning logging on or off.
     */
    private boolean logEnabled = false;

    /**
     * Both sessions are always created, even though only the one picked by okHttpMode is used.
     */
    public HttpClient() {
        okHttpMode = ConfMgr.getServerBoolean("KEY_APP_USE_OK_TEST", AppConfig.useOkHttpByDefault());
        useOkHttp = okHttpMode;
        oldSession = new OldHttpSession();
        okSession = new OkHttpSession();
    }

    /**
     * Passing true forces the old session for this HttpClient.
     */
    public HttpClient(boolean udp) {
        if (udp) {
            okHttpMode = false;
        } else {
            okHttpMode = ConfMgr.getServerBoolean("KEY_APP_USE_OK_TEST", AppConfig.useOkHttpByDefault());
        }
        useOkHttp = okHttpMode;
        oldSession = new OldHttpSession();
        okSession = new OkHttpSession();
    }

    /**
     * Renders the UTF-8 bytes as a bracketed number list, e.g. "ab" becomes "[97, 98]". Null stays
     * null.
     */
    static String utf8BytesToString(String from) {
        return from == null ? null : Arrays.toString(from.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Plain substring tests over the whole URL, so a match in the path or query excludes it as
     * well as one in the host.
     */
    private static boolean isExcludedUrl(String url) {
        return url != null &&
                (url.contains("cdn.") ||
                        url.contains("mlyric.") ||
                        url.contains("media1.example") ||
                        url.contains("media2.example") ||
                        url.contains("clipstream") ||
                        url.contains("media3.example"));
    }

    /**
     * Callers pass hr.host as rowdata. The checks run in order: null URL, excluded host, image
     * content hint, then "sig=" or "lrcx" data. Any hit skips all logging, including the URL line.
     */
    public static void logRequest(String url, String data, String rowdata, boolean log_utf8) {
        if (url == null) {
            return;
        }
        // 排除不记录日志的域名
        if (isExcludedUrl(url)) {
            return;
        }

        if (!TextUtils.isEmpty(rowdata)) {
            if (rowdata.contains("image") || rowdata.contains("jpeg")) {
                return;
            }
        }

        if (data != null && (data.startsWith("sig=") || data.contains("lrcx"))) {
            return;
        }
        // Caps the logged body at 1048576 characters plus an end marker, e.g. a 2,000,000-char
        // body logs its first 1,048,576 chars then "  end###".
        if (data != null && data.length() > 1048576) {
            data = data.substring(0, 1 * 1024 * 1024) + "  end###";
        }

        if (log_utf8) {
            KwLogger.info(TAG, " URL:" + url);
            // For URLs that KuwoHost.isWbdUrl accepts, only the URL is logged and never the body.
            if (!KuwoHost.isWbdUrl(url)) {
                data = utf8BytesToString(data);
                KwLogger.debug(TAG, " Data:" + data);
            }
        } else {
            KwLogger.info(TAG, " URL:" + url);
            if (!KuwoHost.isWbdUrl(url)) {
                KwLogger.debug(TAG, " Data:" + data);
            }
        }
    }

    public void setHeaders(Map<String, String> headers) {
        if (okHttpMode) {
            this.okSession.setHeaders(headers);
        } else {
            this.oldSession.setHeaders(headers);
        }
    }

    public void startRequest(String url, int proxy, String postBody, HttpListener hl) {
        if (okHttpMode) {
            // The OkHttp path sets a 600000 ms (10 minute) read timeout on every start call,
            // replacing any value set earlier through setTimeout.
            this.okSession.setReadTimeout(600000);
            this.okSession.asyncGetFile(url, postBody, proxy, 0, CommandWord.OTHER, hl);
        } else {
            this.oldSession.asyncRequest(url, proxy, postBody, hl);
        }
    }

    /**
     * Same as startRequest, but the caller's CommandWord is passed on instead of
     * CommandWord.OTHER.
     */
    public void startRequestWithWord(String url, int proxy, String param, CommandWord cw, HttpListener hl) {
        if (okHttpMode) {
            this.okSession.setReadTimeout(600000);
            this.okSession.asyncGetFile(url, param, proxy, 0, cw, hl);
        } else {
            this.oldSession.asyncRequestWithWord(url, proxy, param, cw, hl);
        }
    }

    /**
     * Same as startRequest with proxy fixed at 0.
     */
    public void startSimpleRequest(String url, String postBody, HttpListener hl) {
        if (okHttpMode) {
            this.okSession.setReadTimeout(600000);
            this.okSession.asyncGetFile(url, postBody, 0, 0, CommandWord.OTHER, hl);
        } else {
            this.oldSession.asyncRequest(url, 0, postBody, hl);
        }
    }

    public void postBytes(String url, HttpListener hl, byte[] data) {
        if (okHttpMode) {
            this.okSession.asyncPost(url, data, hl);
        } else {
            this.oldSession.asyncPost(url, hl, data);
        }
    }

    public void downloadFile(String url, HttpListener hl) {
        if (okHttpMode) {
            this.okSession.asyncGet(url, hl);
        } else {
            this.oldSession.asyncGet(url, hl);
        }
    }

    /**
     * The lock makes flag setting and cancel one step per client. Only the active session is
     * cancelled, and the result is always true.
     */
    public boolean cancelAll() {
        synchronized (this) {
            cancelled = true;
            if (okHttpMode) {
                this.okSession.cancel();
                KwLogger.debug(TAG, "okhttp request cancel");
            } else {
                this.oldSession.cancel();
                KwLogger.debug(TAG, "httpsession request cancel");
            }
        }
        return true;
    }

    /** Whether cancelAll has been called on this client. */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The logged body is hr.dataToUtf8String(), which is null when the request failed. A failed
     * result therefore logs the URL with a null body.
     */
    public HttpResult syncGet(String url) {
        HttpResult hr = null;
        if (okHttpMode) {
            hr = this.okSession.get(url);
        } else {
            hr = this.oldSession.get(url);
        }
        if (hr != null) {
            String body = hr.dataToUtf8String();
            logRequest(url, body, hr.host, logEnabled);
        }
        return hr;
    }

    /**
     * Returns null on failure, but an empty array when the request succeeded with no data, so
     * callers can tell the two apart.
     */
    public byte[] syncGetBytes(String url) {
        HttpResult hr = null;
        if (okHttpMode) {
            hr = this.okSession.get(url);
        } else {
            hr = this.oldSession.get(url);
        }
        if (hr != null && hr.isOk()) {
            byte[] buffer = hr.data;
            if (buffer == null) {
                buffer = new byte[0];
            }
            return buffer;
        } else {
            return null;
        }
    }

    /**
     * Both sessions are returned as OkHttpRequest, which is the same type the listener callbacks
     * receive.
     */
    public OkHttpRequest getSession() {
        if (okHttpMode) {
            return this.okSession;
        } else {
            return this.oldSession;
        }
    }

    /**
     * Reads a field from the active session's last response; the else branch is the fallthrough
     * return.
     */
    public String getHeaderValue(String key, String header) {
        if (okHttpMode) {
            return this.okSession.getResponseField(key, header);
        }
        return this.oldSession.getResponseField(key, header);
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public HttpResult syncPost(String url, byte[] data) {
        HttpResult hr = null;
        if (okHttpMode) {
            hr = this.okSession.postBytes(url, data);
        } else {
            hr = this.oldSession.post(url, data);
        }
        if (hr != null) {
            String body = hr.dataToUtf8String();
            logRequest(url, body, hr.host, logEnabled);
        }
        return hr;
    }

    /**
     * In OkHttp mode, url is ignored and only RESUA_PROXY has an effect; every other type is a
     * no-op. The old session gets both arguments.
     */
    public void setProxyType(String url, ProxyType type) {
        if (okHttpMode) {
            if (type == ProxyType.RESUA_PROXY) {
                this.okSession.setResFileProxy();
            }
        } else {
            this.oldSession.setProxyType(url, type);
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setHandler(Handler h) {
        if (okHttpMode) {
            this.okSession.setHandler(h);
        } else {
            this.oldSession.setHandler(h);
        }
    }

    /**
     * Both branches forward the value to setProxyHeaderHost rather than to a header named Referer.
     */
    public void setReferer(String referer) {
        if (okHttpMode) {
            this.okSession.setProxyHeaderHost(referer);
        } else {
            this.oldSession.setProxyHeaderHost(referer);
        }
    }

    public void setHeader(String key, String value) {
        if (okHttpMode) {
            this.okSession.setHeader(key, value);
        } else {
            this.oldSession.setHeader(key, value);
        }
    }

    public void setProxy(Proxy proxy) {
        if (okHttpMode) {
            this.okSession.setSessionProxy(proxy);
        } else {
            this.oldSession.setSessionProxy(proxy);
        }
    }

    /**
     * The OkHttp session takes the value as int for connect, write and read timeouts, so a long
     * above Integer.MAX_VALUE wraps. The old session keeps the full long. Later start calls in
     * OkHttp mode still override the read timeout.
     */
    public void setTimeout(long timeout) {
        if (okHttpMode) {
            this.okSession.setConnectTimeout((int) timeout);
            this.okSession.setWriteTimeout((int) timeout);
            this.okSession.setReadTimeout((int) timeout);
        } else {
            this.oldSession.setTimeout(timeout);
        }
    }

    /**
     * Besides storing the flag that isVerbose returns, this turns the file TCP route on or off
     * with resPayUrl. In OkHttp mode the same URL is also set as the CDN URL.
     */
    public void setVerbose(boolean b, String resPayUrl) {
        this.verbose = b;
        if (okHttpMode) {
            this.okSession.setTryFileTcp(b);
            this.okSession.setFileTcpUrl(resPayUrl);
            this.okSession.setCDNUrl(resPayUrl);
        } else {
            this.oldSession.setFileTcpProxy(b, resPayUrl);
        }
    }
}
