package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiError;
import app.request.AlbumDetailRequest;
import app.request.ApiRequest;
import app.request.BookChargeRequest;
import app.request.BookInfoRequest;
import app.request.ChapterListRequest;
import app.request.NearChargeRequest;
import app.request.SubscribeActionRequest;
import app.request.SubscribeCheckRequest;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NativeStringUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.api.parser.imp.BookChargeInfoParser;
import cn.zenrevik.changtingkit.api.parser.imp.BookDetailParser;
import cn.zenrevik.changtingkit.api.parser.imp.BookInfoParser;
import cn.zenrevik.changtingkit.api.parser.imp.ChapterListParser;
import parser.ParseResult;
import parser.ResponseParser;

/**
 * 听书接口的一次请求：run() builds the URL of its {@link ApiRequest} (NativeStringUtil), fetches it,
 * parses the answer with the parser for that kind of request (changtingkit/api/parser/imp) and
 * hands the outcome to {@link #deliverResult} on the main thread.
 * <p>
 * The error passed on is never null: code 200 means success; 30000 no network, -1004 an HTTP error,
 * -1005 the request threw, -10001 no URL, -10002 no parser for the request; any other code is the
 * parser's own (20003 and 3102 parse errors, 20002 a server refusal).
 */
public abstract class ApiTask<T> implements Runnable {
    private static final String TAG = "ApiTask";

    private ApiRequest request;
    private String tag;
    private Context context;
    private boolean callbackEnabled;

    /**
     * Called on the main thread with the outcome, only while callbacks are enabled.
     */
    protected abstract void deliverResult(ApiError error, T data);

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    /**
     * The name the task goes by in the log.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The context whose main looper the result is posted to.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * False drops the outcome instead of delivering it.
     */
    public void setCallbackEnabled(boolean callbackEnabled) {
        this.callbackEnabled = callbackEnabled;
    }

    @Override
    public void run() {
        if (request == null) {
            sendError(-10001, "URL 为空", "no request");
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            sendError(30000, "网络请求错误", "no network");
            return;
        }
        String url = NativeStringUtil.E(request);
        KwLogger.info(TAG, tag + " url:" + url);
        if (TextUtils.isEmpty(url)) {
            sendError(-10001, "URL 为空", null);
            return;
        }

        HttpResult result = null;
        String exception = null;
        try {
            result = new HttpClient().syncGet(url);
        } catch (Throwable tr) {
            KwLogger.warn(TAG, tag + " e: " + tr.getMessage());
            exception = tr.getMessage();
        }
        if (result == null) {
            sendError(-1005, "网络请求异常", exception);
            return;
        }
        if (!result.isOk()) {
            sendError(-1004, "网络请求错误", result.errorDescribe);
            return;
        }

        ParseResult<?> parsed = parse(result.data);
        if (parsed == null) {
            sendError(-10002, "没有解析器", request.getClass().getSimpleName());
            return;
        }
        // BookDetailParser sets a code only when it fails, so 0 with data is a success too.
        int code = parsed.getCode();
        if (code == 0 && parsed.getData() != null) {
            code = 200;
        }
        ApiError error = new ApiError();
        error.code = code;
        error.message = parsed.getMessage();
        error.extra = parsed.getErrorMessage();
        @SuppressWarnings("unchecked")
        T data = code == 200 ? (T) parsed.getData() : null;
        post(error, data);
    }

    /**
     * Parses the answer with the parser of the request's kind; null when there is none.
     */
    private ParseResult<?> parse(byte[] data) {
        if (request instanceof AlbumDetailRequest) {
            // The detail parser reads the album id from the request.
            return new BookDetailParser().parseDetail(data, request);
        }
        ResponseParser<?> parser = null;
        if (request instanceof BookChargeRequest) {
            parser = new BookChargeInfoParser();
        } else if (request instanceof BookInfoRequest) {
            parser = new BookInfoParser();
        } else if (request instanceof ChapterListRequest || request instanceof NearChargeRequest) {
            parser = new ChapterListParser();
        } else if (request instanceof SubscribeCheckRequest || request instanceof SubscribeActionRequest) {
            // The subscribe answers are plain text ("true" / "false").
            parser = new ResponseParser<String>() {
                @Override
                public ParseResult<String> parse(byte[] bytes) {
                    ParseResult<String> text = new ParseResult<>();
                    text.setCode(200);
                    text.setMessage("成功");
                    text.setData(bytes == null ? "" : StringUtils.bytesToUtf8String(bytes).trim());
                    return text;
                }
            };
        }
        return parser == null ? null : parser.parse(data);
    }

    private void sendError(int code, String message, String extra) {
        KwLogger.warn(TAG, tag + " failed " + code + " " + message + " " + extra);
        ApiError error = new ApiError();
        error.code = code;
        error.message = message;
        error.extra = extra;
        post(error, null);
    }

    private void post(final ApiError error, final T data) {
        if (!callbackEnabled) {
            return;
        }
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(error, data);
            }
        });
    }
}
