package cn.zenrevik.unkeep.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.parser2.ParserFactory;
import request.FmRequest;

/**
 * Request built from an FmRequest. The URL, cache key and parser come from the request unless the
 * url or parser fields are set. POSTs send an empty body, and a needLogin task proceeds only for a
 * logged-in user. start() queues run() on the thread pool.
 */
public class RemoteDataTask<T> extends HttpRequestTask<T> {
    private ActionResult<T> parser;
    private CgiLogSender.CgiLogBuilder reporter;
    private FmRequest request;
    /**
     * Left empty, so getUrl derives the address from the request.
     */
    private String url = "";

    public RemoteDataTask(FmRequest fmRequest) {
        this.request = fmRequest;
    }

    @Override
    protected CgiLogSender.CgiLogBuilder getReporter() {
        return this.reporter;
    }

    @Override
    protected String getUrl() {
        if (TextUtils.isEmpty(this.url)) {
            return NativeStringBridge.v2(this.request);
        }
        return this.url;
    }

    @Override
    protected String getCacheKey() {
        return CacheKeyUtils.getVideoCacheKey(this.request);
    }

    /**
     * Without a stored parser, builds a new one from the request on each call.
     */
    @Override
    protected ActionResult<T> createParser() {
        ActionResult<T> actionResult = this.parser;
        if (actionResult != null) {
            return actionResult;
        }
        return ParserFactory.createParser(this.request);
    }

    @Override
    protected boolean shouldSkipLogin() {
        return UserInfoHelper.isLogin();
    }

    @Override
    protected byte[] getPostBody() {
        return new byte[0];
    }

    public void setReporter(CgiLogSender.CgiLogBuilder cgiLogBuilder) {
        this.reporter = cgiLogBuilder;
    }

    /**
     * run() executes on a pool thread, so without a Handler the callbacks arrive on that thread.
     */
    public void start() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }
}
