package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.open.DataCallback;

/**
 * One open-API request to a CGI: a subclass builds its URL, parses the answer and names the cgi
 * log it is reported under. execute keeps the callback; the request then runs when it is handed
 * to a thread pool, and the result (parsed, or the network error) reaches the callback on the
 * request's handler, once.
 */
public abstract class CgiRequest<T> extends HttpRunnable<T> {
    /** The watchdog time after which a request that has not answered counts as failed, in ms. */
    private static final int TIMEOUT_MS = 15000;

    private volatile DataCallback<T> callback;

    protected abstract CgiLogBuilder createLogBuilder();

    protected abstract String buildUrl();

    protected abstract ApiResult<T> parseResult(byte[] data);

    /** Keeps the callback that the result goes to. */
    public void execute(DataCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        return buildUrl();
    }

    @Override
    protected ApiResult<T> parseResponse(byte[] data) {
        return parseResult(data);
    }

    @Override
    protected int getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    protected void onResponse(ApiResult<T> apiResult) {
        CgiLogBuilder logBuilder = createLogBuilder();
        if (logBuilder != null && apiResult != null) {
            CgiLogSender.send(logBuilder.setHttpResult(apiResult.getHttpResult()));
        }
        DataCallback<T> cb = callback;
        if (cb != null) {
            cb.deliver(apiResult);
        }
    }
}
