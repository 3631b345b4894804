/*
 * Fetches the body for a download key with a synchronous GET on a NET thread-pool job;
 * BaseAntiStealing uses it as the fallback path. Success delivers the UTF-8 decoded body and
 * failure delivers ERROR_RESULT_EMPTY. A TimeoutUtils listener can deliver ERROR_TIMEOUT after
 * timeoutMillis while the request is running. Each outcome is routed through MessageManager onto
 * the handler and then calls cancel, which clears the callback so any later outcome finds none.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.TimeoutUtils;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ByteDecoder;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * tcp链请求防盗链
 */
public final class TcpAntiStealing implements Runnable {

    public static int ERROR_RESULT_EMPTY = 5;
    public static int ERROR_TIMEOUT = 6;

    private String url;
    private long timeoutMillis = 10 * 1000;
    private TcpResultCallback callback;
    private boolean running = false;
    private Handler handler;
    private TimeoutUtils.TimeoutListener listener = new TimeoutUtils.TimeoutListener() {
        // Captured when this instance is created, not when run starts, so time spent waiting in
        // the pool counts toward the timeout.
        private final long startTime = SystemClock.elapsedRealtime();

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public void onTimeout() {
            // A timeout is reported only while the request is marked running.
            if (running) {
                notifyError(ERROR_TIMEOUT, "TCP 请求防盗链超时");
            }
        }

        @Override
        public long getTimeout() {
            return timeoutMillis;
        }

        @Override
        public boolean isAlive() {
            return running;
        }
    };

    public TcpAntiStealing(Handler handler, TcpResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    private void notifyError(final int errCode, final String errMsg) {
        // The callback is invoked on the handler; calling cancel afterwards keeps a timeout and a
        // normal result from both being delivered.
        MessageManager.getInstance().addTypedSubscriberOnHandler(handler, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (callback != null) {
                    callback.onResult(url, false, null, errCode, errMsg);
                }
                cancel();
            }
        });
    }

    private void notifySuccess(final String data) {
        MessageManager.getInstance().addTypedSubscriberOnHandler(handler, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (callback != null) {
                    callback.onResult(url, true, data, 0, "");
                }
                cancel();
            }
        });
    }

    /**
     * 注册监听器，用于监听超时
     */
    private void registerListener(long timeoutMil) {
        TimeoutUtils.getInstance().addListener(listener);
    }

    public void cancel() {
        callback = null;
    }

    /**
     * 开始请求防盗链
     */
    public void start(String url, TcpResultCallback callback) {
        this.url = url;
        // A null argument keeps the callback given to the constructor.
        if (callback != null) this.callback = callback;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
    }

    /**
     * Returns an empty string on any decode error instead of throwing, so an undecodable body
     * reaches the callback as empty success data.
     */
    public String decodeBody(byte[] body) {
        ByteDecoder decoder = new ByteDecoder();
        try {
            return decoder.decode(body, "UTF-8");
        } catch (Throwable t) {
        }
        return "";
    }

    @Override
    public void run() {
        running = true;
        registerListener(timeoutMillis);
        ConfMgr.putString("serverconfig", "kwtcp_proxy_server", "203.0.113.1", false);
        HttpResult response = new HttpClient().syncGet(url);
        // A null response, a non-ok status or a missing body is reported as ERROR_RESULT_EMPTY.
        if (response != null && response.ok && response.data != null) {
            notifySuccess(decodeBody(response.data));
            return;
        }
        notifyError(ERROR_RESULT_EMPTY, "result empty");
    }

    public interface TcpResultCallback {

        /**
         * 分为两种情况返回：
         * 1、http 请求成功，retCode = 0，data 有数据
         * 2、http 请求失败，retCode > 0
         *
         * @param url     防盗链地址
         * @param success 是否成功
         * @param data    防盗链返回结果
         * @param retCode 请求返回码或错误码
         * @param errMsg  失败时的错误信息
         */
        void onResult(String url, boolean success, String data, int retCode, String errMsg);
    }
}
