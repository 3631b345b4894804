/*
 * Outcome and diagnostics of one HTTP request: success flag, status or local error code, body
 * bytes, addresses, proxy details and timing. Request code fills it in and reads it back through
 * isOk, isHttpSuccess and dataToString. It can be sent across processes as a Parcelable. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package cn.zenrevik.base.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ByteDecoder;

public class HttpResult implements Parcelable {
    /**
     * Takes both a wall-clock time and a SystemClock.elapsedRealtime time at creation, and starts
     * the start-times equal to them. The description "init" marks a result no request step has
     * written to. Most strings start empty; host, data, localIp, remoteHost, httpVersion and
     * failReason stay null.
     */
    public HttpResult() {
        code = 0;
        serverResponseCode = 0;
        attempt = 0;
        requestTime = System.currentTimeMillis();
        elapsedRequestTime = SystemClock.elapsedRealtime();
        startTime = requestTime;
        elapsedStartTime = elapsedRequestTime;
        totalTime = 0;
        extraTime = 0;
        errorCode = 0;
        errorDescribe = "init";
        message = "";
        exception = "";
        targetIP = "";
        serverIP = "";
        proxy = "";
        this.proxyType = "none";
        this.url = "";
        this.url302 = "";
    }

    /**
     * ok is the flag isOk and dataToString test. code may hold an HTTP status or a negative local
     * error such as FileTcpProxy's -601 to -608.
     */
    public boolean ok;
    public int code;
    public int serverResponseCode;
    public String host;
    public int attempt;
    public byte[] data;

    /**
     * Wall-clock milliseconds; the elapsed* fields use SystemClock.elapsedRealtime, so durations
     * taken from them are unaffected by clock changes.
     */
    public long requestTime;
    public long elapsedRequestTime;
    public long startTime;
    public long elapsedStartTime;
    public long totalTime;

    public int errorCode;
    public String errorDescribe;
    public String message;
    public String exception;
    public String targetIP;
    public String serverIP;
    public String proxy;
    public String proxyType;
    public String url;
    public String url302;

    public long timeConnect;  // 连接时间
    public long timeRead;   // 读取时间
    public long requestDuration;  // 请求耗时
    public int readCount;
    public long extraTime;
    public String localIp;
    public String remoteHost;

    public String httpVersion;
    public String failReason;

    public long contentLength;

    public String dataToUtf8String() {
        return dataToString("UTF-8");
    }

    /**
     * Returns null when ok is false, when data is null, or when decoding throws. Any Throwable is
     * caught and logged, so a failed decode never propagates.
     */
    public String dataToString(String dataType) {
        if (!isOk() || data == null)
            return null;
        ByteDecoder decoder = new ByteDecoder();
        try {
            return decoder.decode(data, dataType);
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("HttpResult", " m:dataToString ", e);
        }
        return null;
    }

    /**
     * Broader than isOk: a result with ok false but code 200, 201 or 206 still counts, e.g.
     * ok=false, code=206 returns true.
     */
    public boolean isHttpSuccess() {
        return ok || code == 200 || code == 201 || code == 206;
    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // The body bytes are left out, so logging a result never dumps its payload.
        return "HttpResult{" +
                "ok=" + ok +
                ", code=" + code +
                ", response_code=" + serverResponseCode +
                ", requestTime=" + requestTime +
                ", elapsedRequestTime=" + elapsedRequestTime +
                ", startTime=" + startTime +
                ", elapsedStartTime=" + elapsedStartTime +
                ", totalTime=" + totalTime +
                ", err=" + errorCode +
                ", errorDescribe='" + errorDescribe + '\'' +
                ", exception='" + exception + '\'' +
                ", targetIP='" + targetIP + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", proxy='" + proxy + '\'' +
                ", url='" + url + '\'' +
                ", url302='" + url302 + '\'' +
                ", timeConnect=" + timeConnect +
                ", timeRead=" + timeRead +
                '}';
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////  Parcelable
    /////////////////////////////////////////////////////////////////////////////////
    protected HttpResult(Parcel in) {
        // Reads must follow writeToParcel field for field in the same order and type; adding or
        // moving a field means changing both methods together.
        this.ok = in.readByte() != 0;
        this.code = in.readInt();
        this.serverResponseCode = in.readInt();
        this.host = in.readString();
        this.attempt = in.readInt();
        // Pairs with writeByteArray, which also carries a null array, so data comes back null when
        // it was null.
        this.data = in.createByteArray();
        this.requestTime = in.readLong();
        this.elapsedRequestTime = in.readLong();
        this.startTime = in.readLong();
        this.elapsedStartTime = in.readLong();
        this.totalTime = in.readLong();
        this.errorCode = in.readInt();
        this.errorDescribe = in.readString();
        this.message = in.readString();
        this.exception = in.readString();
        this.targetIP = in.readString();
        this.serverIP = in.readString();
        this.proxy = in.readString();
        this.proxyType = in.readString();
        this.url = in.readString();
        this.url302 = in.readString();
        this.timeConnect = in.readLong();
        this.timeRead = in.readLong();
        this.requestDuration = in.readLong();
        this.readCount = in.readInt();
        this.extraTime = in.readLong();
        this.localIp = in.readString();
        this.remoteHost = in.readString();
        this.httpVersion = in.readString();
        this.failReason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.ok ? 1 : 0));
        dest.writeInt(this.code);
        dest.writeInt(this.serverResponseCode);
        dest.writeString(this.host);
        dest.writeInt(this.attempt);
        dest.writeByteArray(this.data);
        dest.writeLong(this.requestTime);
        dest.writeLong(this.elapsedRequestTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.elapsedStartTime);
        dest.writeLong(this.totalTime);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorDescribe);
        dest.writeString(this.message);
        dest.writeString(this.exception);
        dest.writeString(this.targetIP);
        dest.writeString(this.serverIP);
        dest.writeString(this.proxy);
        dest.writeString(this.proxyType);
        dest.writeString(this.url);
        dest.writeString(this.url302);
        dest.writeLong(this.timeConnect);
        dest.writeLong(this.timeRead);
        dest.writeLong(this.requestDuration);
        dest.writeInt(this.readCount);
        dest.writeLong(this.extraTime);
        dest.writeString(this.localIp);
        dest.writeString(this.remoteHost);
        dest.writeString(this.httpVersion);
        dest.writeString(this.failReason);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<HttpResult> CREATOR = new Parcelable.Creator<HttpResult>() {
        @Override
        public HttpResult createFromParcel(Parcel source) {
            return new HttpResult(source);
        }

        @Override
        public HttpResult[] newArray(int size) {
            return new HttpResult[size];
        }
    };
}
