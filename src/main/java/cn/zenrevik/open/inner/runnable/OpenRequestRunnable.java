/*
 * Runs one HTTP request for an open-interface call. The URL comes from the native bridge using the
 * request, and a parser picked for that request turns the response bytes into an ApiResult. That
 * result is then handed to the DataCallback. A cache policy installed in the constructor keys
 * cached responses by the request and forwards each HTTP result to the CGI logger when the request
 * carries log properties. Cancelling drops the callback, so a late result is not delivered.
 */
package cn.zenrevik.open.inner.runnable;

import android.os.Handler;

import app.cgi.BaseListRequest;
import app.core.ServiceLocator;
import app.login.parse.AdapterFactory;
import app.login.parse.BytesParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CachePolicy;
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.inner.CodeMessageResult;

import org.json.JSONException;

/**
 * 开放接口的任务
 */
public class OpenRequestRunnable<T> extends HttpRunnable<T> {
    private BaseListRequest param;
    private DataCallback<T> callback;
    /**
     * Read once when the instance is built; the cache policy below returns this value, so later
     * changes to the global setting do not affect an existing runnable.
     */
    private boolean debug = CacheKeyUtils.isCacheEnabled();

    /**
     * @param handler  运行的线程
     * @param request  请求的参数
     * @param callback 请求结束之后的回调
     */
    public OpenRequestRunnable(Handler handler, final BaseListRequest request, DataCallback<T> callback) {
        super(handler);
        this.param = request;
        this.callback = callback;
        // The anonymous policy captures the constructor argument request rather than the param
        // field.
        setCachePolicy(new CachePolicy() {
            @Override
            public boolean isCacheEnabled() {
                return debug;
            }

            @Override
            public void onHttpResult(HttpResult result) {
                // Requests without log properties return null here and are simply not logged.
                CgiLogSender.CgiLogBuilder builder = request.getCgiProperties();
                if (builder != null) {
                    CgiLogSender.send(builder.setHttpResult(result));
                }
            }

            @Override
            public String getCacheKey() {
                return CacheKeyUtils.getRequestKey(request);
            }
        });
    }

    public OpenRequestRunnable(final BaseListRequest request, DataCallback<T> callback) {
        this(null, request, callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the callback makes onResponse skip delivery for any response that arrives after
        // cancellation.
        callback = null;
    }

    @Override
    protected ApiResult<T> checkPreResult() {
        // When the superclass's ignoreCache flag is set and no user is logged in, the request is
        // answered locally with code 3006 and a not-logged-in message instead of running the
        // superclass check.
        if (ignoreCache && !UserInfoHelper.isLogin()) {
            ApiResult<T> apiResult = new ApiResult<T>();
            apiResult.setCode(3006);
            apiResult.setMessage("用户未登录");
            return apiResult;
        }
        return super.checkPreResult();
    }

    @Override
    protected int getTimeout() {
        return ServiceLocator.getSettingMgr().getNetworkOutTime();
    }

    @Override
    protected byte[] getPostData() {
        // A postData value already set on this runnable takes precedence; only when it is null
        // does the superclass supply the body.
        return postData != null ? postData : super.getPostData();
    }

    @Override
    protected String getUrl() {
        return NativeStringBridge.getRequestUrl(param);
    }

    @Override
    protected void onResponse(ApiResult<T> data) {
        // cancel() may clear the field concurrently
        DataCallback<T> callback = this.callback;
        if (callback != null) {
            callback.deliver(data);
        }
    }

    @Override
    protected ApiResult<T> parseResponse(byte[] bytes) throws JSONException {
        ApiResult apiResult;
        BytesParser parser = AdapterFactory.create(param);
        // When no parser matches the request, the method does not throw; it returns a
        // CodeMessageResult with code 3002, a no-supported-parser message and the request in its
        // debug info.
        if (parser == null) {
            apiResult = new CodeMessageResult<T>();
            apiResult.setCode(3002);
            apiResult.setMessage("没有支持的解析器");
            apiResult.setDebugInfo("param: " + param);
        } else {
            apiResult = parser.parse(bytes);
        }
        return apiResult;
    }
}
