package app.parser2;

import cn.zenrevik.base.bean.ApiResult;

/**
 * What a parser made of one response: an ApiResult (0 is success, the negative codes are the
 * parser's own errors, anything else the server's) with the raw body text and the server's time
 * ("curTime", 0 when the body carried none). HttpRequestTask reads it after parse; a body parser
 * fills it through setData/onSuccess or onFail.
 */
public class Result<T> extends ApiResult<T> {
    /** The response body as text, before any decryption. */
    public String raw;
    /** The server's time of the answer in milliseconds, 0 when it sent none. */
    public long serverTime;

    /**
     * The body parsed: the data is kept and the code becomes 0.
     */
    public void onSuccess(T data) {
        setData(data);
        setCode(CODE_SUCCESS);
    }

    /**
     * The body could not be parsed; code tells why (-10001 no body, -10002 bad JSON).
     */
    public void onFail(int code) {
        setCode(code);
    }
}
