package cn.zenrevik.base.http.ok;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cn.zenrevik.base.log.LegacyLogger;
import okhttp3.HttpUrl;

/**
 * The settings and running state of one OkHttp request, carried as the request's tag (OkConstKt's
 * e() reads it from a Request, f() puts it on a Request.Builder).
 *
 * The settings are fixed when the config is built. The state the interceptors and the event
 * listener find out while the call runs (fail reason, server address, response time, the TCP
 * proxy's reply) lives in a {@link CallState} that newBuilder() hands on, so a retry of the same
 * call (another url, proxy or range) still reports into it; toBuilder() starts the next request
 * of a session with the same settings and a fresh state.
 */
public final class RequestConfig {

    /** OkHttp gives up after 20 redirects; so do the interceptors. */
    private static final int MAX_REDIRECTS = 20;

    private static final AtomicLong NEXT_TAG_ID = new AtomicLong();

    private final long tagId;
    private final HttpUrl url;
    private final String redirectUrl;
    private final int redirectCount;
    private final long requestTime;
    private final long startTime;
    private final byte[] body;
    private final String savePath;
    private final int startPos;
    private final int fileLength;
    private final CommandWord commandWord;
    private final Map<String, String> headers;
    private final String proxyHeaderHost;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final String proxyType;
    private final Proxy proxy;
    private final boolean tryFileTcp;
    private final String fileTcpUrl;
    private final String cdnUrl;
    private final boolean forceNoProxy;
    private final boolean resume;
    private final CallState state;

    private RequestConfig(Builder b) {
        tagId = b.tagId;
        url = b.url;
        redirectUrl = b.redirectUrl;
        redirectCount = b.redirectCount;
        requestTime = b.requestTime;
        startTime = b.startTime;
        body = b.body;
        savePath = b.savePath;
        startPos = b.startPos;
        fileLength = b.fileLength;
        commandWord = b.commandWord;
        headers = new LinkedHashMap<>(b.headers);
        proxyHeaderHost = b.proxyHeaderHost;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        writeTimeout = b.writeTimeout;
        proxyType = b.proxyType;
        proxy = b.proxy;
        tryFileTcp = b.tryFileTcp;
        fileTcpUrl = b.fileTcpUrl;
        cdnUrl = b.cdnUrl;
        forceNoProxy = b.forceNoProxy;
        resume = b.resume;
        state = b.state != null ? b.state : new CallState();
    }

    /** A builder for a retry of this same call: same settings, same running state. */
    public Builder newBuilder() {
        Builder b = new Builder(this);
        b.state = state;
        return b;
    }

    /** A builder for the next request of the session: same settings, a fresh running state. */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /** Shared by every request a session builds from this one; cancel matches calls by it. */
    public long getTagId() {
        return tagId;
    }

    public HttpUrl getUrl() {
        return url;
    }

    /** The url this request was redirected to, or null when it was not redirected. */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /** When the session made the request (elapsedRealtime). */
    public long getRequestTime() {
        return requestTime;
    }

    /** When this attempt started (elapsedRealtime); a retry starts again. */
    public long getStartTime() {
        return startTime;
    }

    /** Milliseconds from the start of this attempt to its response, or until now while none came. */
    public long getElapsed() {
        long end = state.responseTime > 0 && state.responseTime >= startTime
                ? state.responseTime : SystemClock.elapsedRealtime();
        return Math.max(end - startTime, 0L);
    }

    public byte[] getBody() {
        return body;
    }

    /** Where a download is written; null for a request read into memory. */
    public String getSavePath() {
        return savePath;
    }

    public boolean isProcessFile() {
        return !TextUtils.isEmpty(savePath);
    }

    /** Bytes of the file already on disk; the body is written from here. */
    public int getStartPos() {
        return startPos;
    }

    public int getFileLength() {
        return fileLength;
    }

    /** A download that asked for a range starting inside the file. */
    public boolean isResumable() {
        return startPos > 0;
    }

    public CommandWord getCommandWord() {
        return commandWord;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The Host header sent when the request goes to a proxy address. */
    public String getProxyHeaderHost() {
        return proxyHeaderHost;
    }

    /** Milliseconds, 0 for the client's default. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    /** The ProxyType name of the route this attempt takes, null for a direct request. */
    public String getProxyType() {
        return proxyType;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public boolean isTryFileTcp() {
        return tryFileTcp;
    }

    public String getFileTcpUrl() {
        return fileTcpUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    /** No proxy at all: forced after a proxy refused the request, or the session asked for none. */
    public boolean isNoProxy() {
        return forceNoProxy || proxy == Proxy.NO_PROXY;
    }

    /** A direct request that failed may be retried at the address the DNS proxy gives. */
    public boolean isDnsProxyEnabled() {
        return proxyType == null;
    }

    /** A request already sent over a proxy route may fall back from https to http. */
    public boolean isProxyFallbackAllowed() {
        return proxyType != null;
    }

    public boolean isFollowRedirect() {
        return redirectCount < MAX_REDIRECTS;
    }

    // ── running state ─────────────────────────────────────────────────────────

    /** Stamps when the response arrived; later calls in the same attempt keep the first stamp. */
    public void recordResponse() {
        if (state.responseTime <= 0 || state.responseTime < startTime) {
            state.responseTime = SystemClock.elapsedRealtime();
        }
    }

    public String getFailReason() {
        return state.failReason;
    }

    public void setFailReason(String reason) {
        state.failReason = reason;
    }

    /** The address of the server the connection went to. */
    public String getServerHost() {
        return state.serverHost;
    }

    public void setServerHost(String host) {
        state.serverHost = host;
    }

    /** Notes that the body's bytes are counted into the traffic statistics by whoever reads it. */
    public void markTrafficCounted() {
        state.trafficCounted = true;
    }

    public void setTcpResponse(HttpResponse response) {
        state.tcpResponse = response;
    }

    /** The address of the file TCP proxy that answered. */
    public String getFileTcpHost() {
        HttpResponse tcp = state.tcpResponse;
        return tcp == null ? null : tcp.getServerIp();
    }

    /** The TCP proxy's failure code, or null when it did not fail. */
    public Integer getErrorStatus() {
        HttpResponse tcp = state.tcpResponse;
        return tcp == null || tcp.isSuccess() ? null : tcp.getCode();
    }

    public String getErrorDetail() {
        HttpResponse tcp = state.tcpResponse;
        return tcp == null ? null : tcp.describe();
    }

    public void startProxyTimer() {
        state.proxyTimerStart = SystemClock.elapsedRealtime();
    }

    public void stopProxyTimer() {
        if (state.proxyTimerStart > 0) {
            state.proxyTime = SystemClock.elapsedRealtime() - state.proxyTimerStart;
        }
    }

    /** Logs what the TCP proxy answered, once per call. */
    public void recordTcpResult() {
        HttpResponse tcp = state.tcpResponse;
        if (tcp == null || state.tcpRecorded) {
            return;
        }
        state.tcpRecorded = true;
        LegacyLogger.info("OkFullDebug", "tcp proxy " + proxyType + " host:" + tcp.getServerIp() + " " + tcp.describe()
                + " connect:" + tcp.getConnectTime() + " read:" + tcp.getReadTime());
    }

    /** Closes the TCP proxy's socket and streams once the body has been read. */
    public void releaseTcp() {
        HttpResponse tcp = state.tcpResponse;
        if (tcp != null) {
            tcp.close();
        }
    }

    @Override
    public String toString() {
        return "RequestConfig{tagId=" + tagId + ", url=" + url + ", redirectUrl=" + redirectUrl
                + ", proxyType=" + proxyType + ", savePath=" + savePath + ", startPos=" + startPos
                + ", fileLength=" + fileLength + ", resume=" + resume + ", commandWord=" + commandWord
                + ", body=" + (body == null ? "null" : body.length + " bytes") + ", tryFileTcp=" + tryFileTcp
                + ", fileTcpUrl=" + fileTcpUrl + ", cdnUrl=" + cdnUrl + ", forceNoProxy=" + forceNoProxy
                + ", failReason=" + state.failReason + ", serverHost=" + state.serverHost
                + ", trafficCounted=" + state.trafficCounted + ", proxyTime=" + state.proxyTime + "}";
    }

    /** What one call finds out while it runs; shared by its retries. */
    private static final class CallState {
        volatile long responseTime;
        volatile String failReason;
        volatile String serverHost;
        volatile boolean trafficCounted;
        volatile HttpResponse tcpResponse;
        volatile boolean tcpRecorded;
        volatile long proxyTimerStart;
        volatile long proxyTime;
    }

    public static final class Builder {
        private long tagId;
        private HttpUrl url;
        private String redirectUrl;
        private int redirectCount;
        private long requestTime;
        private long startTime;
        private byte[] body;
        private String savePath;
        private int startPos;
        private int fileLength;
        private CommandWord commandWord = CommandWord.OTHER;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String proxyHeaderHost;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private String proxyType;
        private Proxy proxy;
        private boolean tryFileTcp;
        private String fileTcpUrl;
        private String cdnUrl;
        private boolean forceNoProxy;
        private boolean resume;
        private CallState state;

        public Builder() {
            tagId = NEXT_TAG_ID.incrementAndGet();
        }

        private Builder(RequestConfig c) {
            tagId = c.tagId;
            url = c.url;
            redirectUrl = c.redirectUrl;
            redirectCount = c.redirectCount;
            requestTime = c.requestTime;
            startTime = c.startTime;
            body = c.body;
            savePath = c.savePath;
            startPos = c.startPos;
            fileLength = c.fileLength;
            commandWord = c.commandWord;
            headers.putAll(c.headers);
            proxyHeaderHost = c.proxyHeaderHost;
            connectTimeout = c.connectTimeout;
            readTimeout = c.readTimeout;
            writeTimeout = c.writeTimeout;
            proxyType = c.proxyType;
            proxy = c.proxy;
            tryFileTcp = c.tryFileTcp;
            fileTcpUrl = c.fileTcpUrl;
            cdnUrl = c.cdnUrl;
            forceNoProxy = c.forceNoProxy;
            resume = c.resume;
        }

        /** The url of a new request; it has not been redirected. */
        public Builder setUrl(HttpUrl url) {
            this.url = url;
            this.redirectUrl = null;
            this.redirectCount = 0;
            return this;
        }

        /** The url a redirect leads to. */
        public Builder setUrl(String redirect) {
            this.url = HttpUrl.parse(redirect);
            this.redirectUrl = redirect;
            this.redirectCount++;
            return this;
        }

        public Builder setRequestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setStartPos(int startPos) {
            this.startPos = startPos;
            return this;
        }

        public Builder setFileLength(int fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public Builder setResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        public Builder setCommandWord(CommandWord commandWord) {
            this.commandWord = commandWord;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Map<String, String> headers() {
            return headers;
        }

        public Builder setProxyHeaderHost(String host) {
            this.proxyHeaderHost = host;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder setWriteTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder setProxyType(String proxyType) {
            this.proxyType = proxyType;
            return this;
        }

        public Builder setProxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder setTryFileTcp(boolean tryFileTcp) {
            this.tryFileTcp = tryFileTcp;
            return this;
        }

        public Builder setFileTcpUrl(String url) {
            this.fileTcpUrl = url;
            return this;
        }

        public Builder setCdnUrl(String url) {
            this.cdnUrl = url;
            return this;
        }

        public Builder setForceNoProxy(boolean forceNoProxy) {
            this.forceNoProxy = forceNoProxy;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
