package app.parser2;

/**
 * What a parser made of one response: a code (0 is success, the negative codes are the parser's
 * own errors, anything else the server's), its message, the parsed data, the raw body text and the
 * server's time ("curTime", 0 when the body carried none). HttpRequestTask reads it after parse;
 * a body parser fills it through setData/onSuccess or onFail.
 */
public class Result<T> {
    /** The response body as text, before any decryption. */
    public String raw;
    /** The server's time of the answer in milliseconds, 0 when it sent none. */
    public long serverTime;
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The body parsed: the data is kept and the code becomes 0.
     */
    public void onSuccess(T data) {
        this.data = data;
        this.code = 0;
    }

    /**
     * The body could not be parsed; code tells why (-10001 no body, -10002 bad JSON).
     */
    public void onFail(int code) {
        this.code = code;
    }
}
