package cn.zenrevik.base.bean;

import cn.zenrevik.base.http.HttpResult;

/**
 * The outcome of one server request: a code (0 is success, the others name what failed), a
 * message and detail text for logs, the parsed data, and the HTTP exchange it came from.
 * A new result is a success with no data until a code is set.
 */
public class ApiResult<T> {
    public static final int CODE_SUCCESS = 0;

    private int code = CODE_SUCCESS;
    private String message;
    private String detail;
    private String debugInfo;
    private String errorData;
    private T data;
    private HttpResult httpResult;
    private boolean loading;
    private boolean empty;
    /** Milliseconds the request took, where the caller measured it. */
    public long elapsedTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /** The failure code; 0 when the request succeeded. */
    public int getError() {
        return code;
    }

    /** Same as {@link #getError()}. */
    public int getErrorCode() {
        return code;
    }

    /** Same as {@link #getError()}. */
    public int getErrorInfo() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The server's message text; same as {@link #getMessage()}. */
    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    /** The message of a failed result, null for a success. */
    public String getErrorMessage() {
        return isSuccess() ? null : message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** Detail text for logs: what the failing step saw (a url, an HTTP code, a request id). */
    public String getExtra() {
        return detail;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The data, for results whose data is a play key. */
    public T getKeyInfo() {
        return data;
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    /** True while the result stands for a request still on its way. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /** A result marked empty is not worth caching. */
    public boolean isCacheable() {
        return !empty;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", detail=" + detail
                + (debugInfo != null ? ", debugInfo=" + debugInfo : "")
                + (errorData != null ? ", errorData=" + errorData : "")
                + (loading ? ", loading" : "") + ", data=" + data + '}';
    }
}
