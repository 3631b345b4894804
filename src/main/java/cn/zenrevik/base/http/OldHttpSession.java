package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * The HTTP session HttpClient uses when OkHttp is switched off: HttpURLConnection, one request at a
 * time per session. With the file TCP proxy on (setFileTcpProxy), a GET first goes through
 * FileTcpProxy and falls back to a direct connection when the proxy fails.
 *
 * Async requests run on the NET pool and report to the listener the way OkHttpSession does:
 * onFailure(total) when the body starts, onDataChunk while it is read, onComplete when it has been
 * read, onSuccess when the request failed and onStart when it was cancelled. With a handler the
 * listener is called on the handler's thread, otherwise on the worker thread.
 */
public class OldHttpSession implements OkHttpRequest {
    private static final String TAG = "OldHttpSession";
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final int BUFFER_SIZE = 8192;

    private final Map<String, String> headers = new LinkedHashMap<>();
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;
    private Handler handler;
    private Proxy sessionProxy;
    private String proxyHeaderHost;
    private String proxyType;
    private String proxyOriginalHost;
    private boolean tryFileTcp;
    private String fileTcpUrl;
    private long timeout = DEFAULT_TIMEOUT;

    // ── sync requests ────────────────────────────────────────────────────────

    public HttpResult get(String url) {
        if (tryFileTcp) {
            HttpResult proxied = FileTcpProxy.getInstance().fetch(TextUtils.isEmpty(fileTcpUrl) ? url : fileTcpUrl, this);
            if (proxied.ok) {
                return proxied;
            }
            KwLogger.info(TAG, "file tcp proxy failed, direct: " + proxied.errorDescribe);
        }
        return execute(url, null);
    }

    public HttpResult post(String url, byte[] data) {
        return execute(url, data == null ? new byte[0] : data);
    }

    /**
     * The body of a GET of url as text in the given charset.
     */
    public String getResponseField(String url, String charset) {
        return get(url).dataToString(charset);
    }

    /**
     * Reads size bytes of a body from stream into hr (FileTcpProxy hands over the socket's stream
     * after the proxy's status line).
     */
    public boolean readResponse(InputStream stream, int size, HttpResult hr) {
        long start = SystemClock.elapsedRealtime();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 0));
        byte[] buffer = new byte[BUFFER_SIZE];
        int total = 0;
        try {
            while (total < size) {
                if (canceled) {
                    hr.code = -609;
                    hr.errorDescribe = "canceled";
                    return false;
                }
                int read = stream.read(buffer, 0, Math.min(buffer.length, size - total));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                total += read;
            }
        } catch (Exception e) {
            hr.code = -610;
            hr.errorDescribe = "read body:" + e.getMessage();
            hr.exception = HttpUtil.getExceptionName(e);
            return false;
        }
        hr.timeRead = SystemClock.elapsedRealtime() - start;
        hr.contentLength = size;
        if (total != size) {
            hr.code = -611;
            hr.errorDescribe = "body size:" + size + " read:" + total;
            return false;
        }
        hr.data = out.toByteArray();
        hr.code = 200;
        hr.serverResponseCode = 200;
        hr.ok = true;
        return true;
    }

    // ── async requests ───────────────────────────────────────────────────────

    public void asyncGet(String url, HttpListener listener) {
        startAsync(url, null, null, 0, CommandWord.OTHER, listener);
    }

    public void asyncPost(String url, HttpListener listener, byte[] data) {
        startAsync(url, data == null ? new byte[0] : data, null, 0, CommandWord.OTHER, listener);
    }

    /**
     * Downloads url into the file savePath, resuming after localSize bytes already there.
     */
    public void asyncRequest(String url, int localSize, String savePath, HttpListener listener) {
        startAsync(url, null, savePath, localSize, CommandWord.OTHER, listener);
    }

    /**
     * As asyncRequest; the bytes read are counted as traffic of commandWord.
     */
    public void asyncRequestWithWord(String url, int localSize, String savePath, CommandWord commandWord, HttpListener listener) {
        startAsync(url, null, savePath, localSize, commandWord, listener);
    }

    @Override
    public void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    // ── settings ─────────────────────────────────────────────────────────────

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSessionProxy(Proxy proxy) {
        this.sessionProxy = proxy;
    }

    /**
     * The host the proxy forwards to; sent as the Host header.
     */
    public void setProxyHeaderHost(String host) {
        this.proxyHeaderHost = host;
    }

    /**
     * The route the request takes (a resource proxy for originalHost ...); results report it.
     */
    public void setProxyType(String originalHost, ProxyType type) {
        this.proxyOriginalHost = originalHost;
        this.proxyType = type == null ? null : type.name();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Whether a GET goes through the file TCP proxy first, and the url it asks the proxy for.
     */
    public void setFileTcpProxy(boolean enabled, String url) {
        this.tryFileTcp = enabled;
        this.fileTcpUrl = url;
    }

    // ── internals ────────────────────────────────────────────────────────────

    private HttpURLConnection open(String url, HttpResult hr) throws Exception {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (sessionProxy == null ? u.openConnection() : u.openConnection(sessionProxy));
        if (conn instanceof HttpsURLConnection) {
            SSLSocketFactory factory = SslHelper.getSSLSocketFactory();
            if (factory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
            }
        }
        int t = timeout > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(timeout, 0);
        conn.setConnectTimeout(t);
        conn.setReadTimeout(t);
        conn.setRequestProperty("Connection", "Keep-Alive");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        if (!TextUtils.isEmpty(proxyHeaderHost)) {
            conn.setRequestProperty("Host", proxyHeaderHost);
        }
        hr.url = url;
        hr.host = u.getHost();
        if (proxyType != null) {
            hr.proxyType = proxyType;
            hr.proxy = proxyOriginalHost;
        }
        connection = conn;
        return conn;
    }

    /**
     * One GET (post == null) or POST, body read into memory.
     */
    private HttpResult execute(String url, byte[] post) {
        HttpResult hr = new HttpResult();
        hr.url = url;
        long start = SystemClock.elapsedRealtime();
        hr.requestTime = start;
        hr.startTime = start;
        HttpURLConnection conn = null;
        try {
            conn = open(url, hr);
            if (post != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            new TimeoutUrlConnection(conn, (int) Math.min(timeout, Integer.MAX_VALUE)).connect();
            if (post != null) {
                OutputStream os = conn.getOutputStream();
                os.write(post);
                os.flush();
                os.close();
            }
            int code = conn.getResponseCode();
            hr.timeConnect = SystemClock.elapsedRealtime() - start;
            hr.code = code;
            hr.serverResponseCode = code;
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            long readStart = SystemClock.elapsedRealtime();
            hr.data = in == null ? null : StreamUtils.readAllBytes(in);
            StreamUtils.closeQuietly(in);
            hr.timeRead = SystemClock.elapsedRealtime() - readStart;
            hr.ok = code >= 200 && code < 300;
            if (!hr.ok) {
                hr.errorDescribe = "response not Successful " + conn.getResponseMessage();
            }
        } catch (Exception e) {
            KwLogger.warn(TAG, "request " + url + " e: " + e.getMessage());
            hr.ok = false;
            hr.code = canceled ? -1 : 1002;
            hr.errorDescribe = e.getMessage();
            hr.exception = HttpUtil.getExceptionName(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
            hr.totalTime = SystemClock.elapsedRealtime() - start;
        }
        return hr;
    }

    private void startAsync(final String url, final byte[] post, final String savePath, final int localSize,
                            final CommandWord commandWord, final HttpListener listener) {
        canceled = false;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                runAsync(url, post, savePath, localSize, commandWord, listener);
            }
        });
    }

    private void runAsync(String url, byte[] post, String savePath, int localSize, CommandWord commandWord, HttpListener listener) {
        HttpResult hr = new HttpResult();
        hr.url = url;
        long start = SystemClock.elapsedRealtime();
        hr.requestTime = start;
        hr.startTime = start;
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile file = null;
        try {
            conn = open(url, hr);
            boolean toFile = !TextUtils.isEmpty(savePath);
            int startPos = 0;
            if (toFile) {
                File f = new File(savePath);
                // A partial file shorter than localSize is fetched again from the start.
                startPos = f.length() >= localSize ? localSize : 0;
                if (startPos > 0) {
                    conn.setRequestProperty("Range", "bytes=" + startPos + "-");
                }
                conn.setRequestProperty("Accept-Encoding", "identity");
            }
            if (post != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            new TimeoutUrlConnection(conn, (int) Math.min(timeout, Integer.MAX_VALUE)).connect();
            if (post != null) {
                OutputStream os = conn.getOutputStream();
                os.write(post);
                os.close();
            }
            int code = conn.getResponseCode();
            hr.timeConnect = SystemClock.elapsedRealtime() - start;
            hr.code = code;
            hr.serverResponseCode = code;
            if (code < 200 || code >= 300) {
                hr.errorDescribe = "response not Successful " + conn.getResponseMessage();
                notifyFailed(listener, hr);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                // The server sent the whole body, so the file is written again from the start.
                startPos = 0;
            }
            long contentLength = conn.getContentLengthLong();
            hr.contentLength = contentLength;
            int total = contentLength < 0 ? -1 : (int) (startPos + contentLength);
            notifyStart(listener, hr, total);
            in = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream memory = toFile ? null : new ByteArrayOutputStream();
            if (toFile) {
                file = new RandomAccessFile(savePath, "rw");
                file.setLength(startPos);
                file.seek(startPos);
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            int totalRead = 0;
            long readStart = SystemClock.elapsedRealtime();
            while ((read = in.read(buffer)) >= 0) {
                if (canceled) {
                    notifyCanceled(listener);
                    return;
                }
                if (read == 0) {
                    continue;
                }
                TrafficStatisticsUtils.INSTANCE.addTraffic(commandWord, read);
                if (toFile) {
                    file.write(buffer, 0, read);
                } else {
                    memory.write(buffer, 0, read);
                }
                totalRead += read;
                notifyChunk(listener, total, startPos + totalRead, buffer.clone(), read);
            }
            hr.timeRead = SystemClock.elapsedRealtime() - readStart;
            if (contentLength >= 0 && totalRead != contentLength) {
                hr.code = 1008;
                hr.errorDescribe = "contentLength:" + contentLength + " totalRead:" + totalRead;
                notifyFailed(listener, hr);
                return;
            }
            if (!toFile) {
                hr.data = memory.toByteArray();
            }
            hr.ok = true;
            hr.errorDescribe = "success";
            hr.totalTime = SystemClock.elapsedRealtime() - start;
            notifyFinish(listener, hr);
        } catch (Exception e) {
            if (canceled) {
                notifyCanceled(listener);
                return;
            }
            KwLogger.warn(TAG, "async " + url + " e: " + e.getMessage());
            hr.ok = false;
            if (hr.code == 0 || hr.code == 200 || hr.code == 206) {
                hr.code = 1004;
            }
            hr.errorDescribe = e.getMessage();
            hr.exception = HttpUtil.getExceptionName(e);
            notifyFailed(listener, hr);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(file);
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private void notifyStart(final HttpListener listener, final HttpResult hr, final int total) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onFailure(OldHttpSession.this, total, hr);
            }
        });
    }

    private void notifyChunk(final HttpListener listener, final int total, final int offset, final byte[] data, final int length) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onDataChunk(OldHttpSession.this, total, offset, data, length);
            }
        });
    }

    private void notifyFinish(final HttpListener listener, final HttpResult hr) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(OldHttpSession.this, hr);
            }
        });
    }

    private void notifyFailed(final HttpListener listener, final HttpResult hr) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(OldHttpSession.this, hr);
            }
        });
    }

    private void notifyCanceled(final HttpListener listener) {
        if (listener == null) {
            return;
        }
        final Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onStart(OldHttpSession.this);
            }
        };
        deliver(call);
    }

    /**
     * Calls are dropped once the session is cancelled, as OkHttpSession's are.
     */
    private void post(HttpListener listener, final Runnable call) {
        if (listener == null || canceled) {
            return;
        }
        deliver(call);
    }

    private void deliver(final Runnable call) {
        Handler h = handler;
        if (h == null) {
            call.run();
            return;
        }
        MessageManager.getInstance().addSubscriberOnHandler(h, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                call.run();
            }
        });
    }
}
