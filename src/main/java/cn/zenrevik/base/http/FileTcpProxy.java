/*
 * Fetches one URL through a custom line-based TCP protocol on port 80 of a configured proxy,
 * filling an HttpResult with timings and outcome. fetch creates the result, and syncHttp connects,
 * writes a four-line request, and reads a header line of the form "ok<size>". It then hands the
 * same buffered stream to OldHttpSession.readResponse for the body. Each failing stage sets its
 * own negative code, from -601 to -608, and returns false.
 */
package cn.zenrevik.base.http;

import android.os.SystemClock;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileTcpProxy {
    private static FileTcpProxy instance = new FileTcpProxy();

    public static FileTcpProxy getInstance() {
        return instance;
    }

    /**
     * 同步访问
     * socket 访问
     * 输入url  返回结果
     */
    private boolean syncHttp(String url, OldHttpSession session, HttpResult hr) {
        // Both null checks return before hr is touched, so hr keeps its constructor defaults. From
        // the config read on, hr is written directly and must be non-null.
        if (url == null) {
            return false;
        }

        if (session == null) {
            return false;
        }
        LegacyLogger.infoSecondary("FileTCPProxy", "syncHTTP" + url);
        long connectStartTime = SystemClock.elapsedRealtime();
        Socket socket = null;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // serverIP and targetIP both get the configured host string as it stands; no name
            // resolution is done here.
            String host = ConfMgr.getServerString("file_tcp_proxy", "203.0.113.20");
            hr.serverIP = host;
            hr.targetIP = host;
            hr.url = url;
            socket = new Socket();
            // Reads block for at most 10 seconds. The connect is bounded by the same 10 seconds.
            socket.setSoTimeout(10000);
            socket.connect(new InetSocketAddress(host, 80), 10000);
        } catch (Exception ex) {
            KwLogger.error("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
            hr.code = -601;
            hr.errorDescribe = "create socket:" + ex.getMessage();
            hr.exception = HttpUtil.getExceptionName(ex);
            // Only the socket can exist at this point, but closing all three keeps this path
            // matching the finally below.
            StreamUtils.closeQuietly(socket);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            return false;
        }

        // This outer finally closes the socket and both streams on every path after a successful
        // connect. That includes after readResponse returns, so readResponse must have consumed
        // everything it needs before then.
        try {
            try {
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = socket.getOutputStream();
            } catch (Exception ex) {
                KwLogger.error("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
                hr.code = -602;
                hr.errorDescribe = "get socket Stream:" + ex.getMessage();
                hr.exception = HttpUtil.getExceptionName(ex);
                return false;
            }
            try {
                // The request is four newline-terminated lines: the literal "pro" and "G" written
                // back to back, AppInfo2.apkName, the device id, then the URL. All are encoded
                // with the platform default charset. Nothing is sent until the flush.
                byte[] n = "\n".getBytes();
                outputStream.write("pro".getBytes());
                outputStream.write("G".getBytes());
                outputStream.write(n);
                outputStream.write(AppInfo2.apkName.getBytes());
                outputStream.write(n);
                outputStream.write(AppInfo2.getDeviceId().getBytes());
                outputStream.write(n);
                outputStream.write(url.getBytes());
                outputStream.write(n);
                outputStream.flush();
            } catch (Exception ex) {
                KwLogger.error("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
                hr.code = -603;
                hr.errorDescribe = "OutputStream write:" + ex.getMessage();
                hr.exception = HttpUtil.getExceptionName(ex);
                LegacyLogger.errorWithThrowable("FileTCPProxy", ex);
                return false;
            }
            // 读掉第一行的返回值,第一行应包含ok
            byte[] tmp = new byte[1];
            StringBuilder firstLine = new StringBuilder();
            try {
                // Reading one byte at a time through the BufferedInputStream stops exactly after
                // the newline. Any body bytes already buffered stay in inputStream for
                // readResponse. The loop also ends at end of stream, and each byte is widened to a
                // char unchanged, so non-ASCII bytes are not decoded as UTF-8.
                while (inputStream.read(tmp) == 1 && tmp[0] != '\n') {
                    firstLine.append(String.valueOf((char) tmp[0]));
                }
            } catch (Exception ex) {
                KwLogger.error("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
                hr.code = -604;
                hr.errorDescribe = "FileTCPProxy InputStream read:" + ex.getMessage();
                hr.exception = HttpUtil.getExceptionName(ex);
                LegacyLogger.info("KWTCPProxy", firstLine.toString());
                LegacyLogger.errorWithThrowable("KWTCPProxy", ex);
                return false;
            }
            // trim drops a trailing carriage return or spaces, so "ok1024\r" becomes "ok1024".
            String firstStr = firstLine.toString().trim();
            LegacyLogger.infoSecondary("FileTCPProxy", "firstLine" + firstStr.length() + ":" + firstStr);
            // The check matches "ok" anywhere in the line. On failure, one more line is read and
            // appended to the first with no separator, purely for errorDescribe; read errors there
            // are ignored.
            if (firstStr.contains("ok") == false) {
                try {
                    while (inputStream.read(tmp) == 1 && tmp[0] != '\n') {
                        firstLine.append((char) tmp[0]);
                    }
                } catch (Exception ex) {
                }
                hr.code = -605;
                hr.errorDescribe = "FileTCPProxy failed :" + firstLine.toString();
                LegacyLogger.info("FileTCPProxy", "firstLine no 'ok'");
                return false;
            }
            // A trimmed line of length 2 that contains "ok" is exactly "ok", meaning success with
            // no size and no body.
            if (firstStr.length() == 2) {
                hr.code = -606;
                hr.errorDescribe = "success no body";
                LegacyLogger.infoSecondary("FileTCPProxy", "success no body");
                return false;
            }
            int size;
            try {
                // The size follows the first two characters, e.g. "ok1024" gives "1024" and size
                // 1024. Parse failures become -607.
                String sizeStr = firstStr.substring(2);
                size = StringUtils.parseInteger(sizeStr);
            } catch (Exception ex) {
                hr.code = -607;
                hr.errorDescribe = ex.getMessage();
                hr.exception = HttpUtil.getExceptionName(ex);
                LegacyLogger.errorWithThrowable("FileTCPProxy", ex);
                return false;
            }
            if (size == 0) {
                hr.code = -608;
                hr.errorDescribe = "success no body";
                LegacyLogger.infoSecondary("FileTCPProxy", "success no body");
                return false;
            }
            // timeConnect spans from before the connect to after the header line is parsed. It
            // therefore includes writing the request and waiting for the reply, not only the TCP
            // handshake.
            long connectStopTime = SystemClock.elapsedRealtime();
            hr.timeConnect = connectStopTime - connectStartTime;
            // readResponse reads size body bytes into hr, and its boolean becomes this method's
            // result.
            return session.readResponse(inputStream, size, hr);
        } finally {
            StreamUtils.closeQuietly(socket);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Each call uses a fresh HttpResult tagged with the FILE_TCP_PROXY name. r.ok mirrors
     * syncHttp's return, while r.code stays 0 on success unless readResponse sets it.
     */
    public HttpResult fetch(String url, OldHttpSession session) {
        HttpResult r = new HttpResult();
        r.proxyType = ProxyType.FILE_TCP_PROXY.name();
        boolean ok = syncHttp(url, session, r);
        r.ok = ok;
        return r;
    }
}
