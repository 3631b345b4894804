package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.base.http.HttpResult;

/**
 * Details of a failed play or download: the HTTP outcome (codes, description, URL, addresses,
 * proxy) and the player's native error text. It travels inside ContentPlayInfo across the play
 * service boundary, so it is Parcelable.
 */
public class ErrorExtraInfo implements Parcelable {
    private int code;
    private int response_code;
    private String errorDescribe;
    private String exception;
    private String url;
    private String serverIp;
    private String cdnIP;
    private String proxyType;
    private String nativeMpError;
    private HttpResult httpResult;

    public ErrorExtraInfo() {
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResponse_code() {
        return this.response_code;
    }

    public void setResponse_code(int responseCode) {
        this.response_code = responseCode;
    }

    public String getErrorDescribe() {
        return this.errorDescribe;
    }

    public void setErrorDescribe(String errorDescribe) {
        this.errorDescribe = errorDescribe;
    }

    public String getException() {
        return this.exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * The address the data came from (the CDN or target IP of the request).
     */
    public String getCdnIP() {
        return this.cdnIP;
    }

    public String getProxyType() {
        return this.proxyType;
    }

    public String getNativeMpError() {
        return this.nativeMpError;
    }

    public void setNativeMpError(String nativeMpError) {
        this.nativeMpError = nativeMpError;
    }

    public HttpResult getHttpResult() {
        return this.httpResult;
    }

    /**
     * Keeps the result and takes its codes, description, exception, URL, addresses and proxy type
     * into this info. A null result only clears the stored result.
     */
    public void setHttpResult(HttpResult result) {
        this.httpResult = result;
        if (result == null) {
            return;
        }
        this.code = result.code;
        this.response_code = result.serverResponseCode;
        this.errorDescribe = result.errorDescribe;
        this.exception = result.exception;
        this.url = result.url;
        this.serverIp = result.serverIP;
        this.cdnIP = result.targetIP;
        this.proxyType = result.proxyType;
    }

    protected ErrorExtraInfo(Parcel in) {
        this.code = in.readInt();
        this.response_code = in.readInt();
        this.errorDescribe = in.readString();
        this.exception = in.readString();
        this.url = in.readString();
        this.serverIp = in.readString();
        this.cdnIP = in.readString();
        this.proxyType = in.readString();
        this.nativeMpError = in.readString();
        this.httpResult = in.readParcelable(HttpResult.class.getClassLoader());
    }

    /**
     * Reads must follow the order written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.response_code);
        dest.writeString(this.errorDescribe);
        dest.writeString(this.exception);
        dest.writeString(this.url);
        dest.writeString(this.serverIp);
        dest.writeString(this.cdnIP);
        dest.writeString(this.proxyType);
        dest.writeString(this.nativeMpError);
        dest.writeParcelable(this.httpResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ErrorExtraInfo{code=" + code + ", response_code=" + response_code + ", errorDescribe='" + errorDescribe
                + "', exception='" + exception + "', url='" + url + "', nativeMpError='" + nativeMpError + "'}";
    }

    public static final Creator<ErrorExtraInfo> CREATOR = new Creator<ErrorExtraInfo>() {
        @Override
        public ErrorExtraInfo createFromParcel(Parcel in) {
            return new ErrorExtraInfo(in);
        }

        @Override
        public ErrorExtraInfo[] newArray(int size) {
            return new ErrorExtraInfo[size];
        }
    };
}
