/*
 * Fetches play info for a URL on a network thread, parses the line-based reply into an
 * AntiStealingInfo and reports the outcome to a listener. requestPlayInfo runs a blocking GET with
 * a 10-second timeout on the NET pool. Every outcome, success or failure, goes through
 * notifyResult. notifyResult hands onFinish to the constructor's handler when one is set, then
 * sends a CGI log carrying the HTTP result.
 */
package cn.zenrevik.changtingkit.core.play.download.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;

import v.AntiStealingApi;
import v.AntiStealingInfo;
import v.AntiStealingListener;

public class AntiStealingRequester implements AntiStealingApi {

    private static final String logTag = "a";
    /**
     * When left null, listener callbacks run directly on the pool thread that did the request.
     */
    private Handler handler = null;

    public AntiStealingRequester(Handler handler) {
        this.handler = handler;
    }

    private void notifyResult(final AntiStealingListener listener, final boolean success, final String message,
            final AntiStealingInfo info, HttpResult result) {
        if (listener != null) {
            // Posting moves the callback onto the handler's thread, so listeners bound to a looper
            // get results there.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(success, message, info);
                    }
                });
            } else {
                listener.onFinish(success, message, info);
            }
        } else {
            KwLogger.warn(logTag, "notify finish but listener is null");
        }
        // The log is sent even when the listener is null, and result may be null when the request
        // itself failed.
        CgiLogSender.send(new CgiLogSender.CgiLogBuilder("ANTI_STEALING_MUSIC").setAntiStealMode(4).setHttpResult(result));
    }

    @Override
    public void requestPlayInfo(final String url, final AntiStealingListener listener) {
        KwLogger.info(logTag, "request url: " + url);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new HttpClient();
                httpClient.setTimeout(10000L);
                HttpResult result = httpClient.syncGet(url);
                // A null result and a non-ok result both fall through to the failure branch below.
                if (result != null && result.isOk()) {
                    String content = result.dataToUtf8String();
                    KwLogger.info(logTag, "result:" + content);
                    if (TextUtils.isEmpty(content)) {
                        KwLogger.info(logTag, "request failed, data format invalid");
                        notifyResult(listener, false, "数据格式异常", null, result);
                        return;
                    }
                    try {
                        // The reply must contain at least one CRLF. A body with no CRLF, such as a
                        // lone "url=x", yields one element and is rejected as malformed.
                        String[] lines = content.split("\r\n");
                        if (lines.length <= 1) {
                            KwLogger.info(logTag, "request failed, data format invalid");
                            notifyResult(listener, false, "数据格式异常", null, result);
                            return;
                        }
                        AntiStealingInfo info = new AntiStealingInfo();
                        for (String line : lines) {
                            if (line.startsWith("url=")) {
                                info.url = line.substring("url=".length());
                            }
                            if (line.startsWith("format=")) {
                                info.format = line.replace("format=", "");
                            }
                            if (line.startsWith("bitrate=")) {
                                String value = line.replace("bitrate=", "");
                                // A bitrate value containing a non-digit character leaves
                                // info.bitrate at its default.
                                if (TextUtils.isDigitsOnly(value)) {
                                    info.bitrate = StringUtils.parseInt(value);
                                }
                                if (line.startsWith("sig=")) {
                                    line.replace("sig=", "");
                                }
                            }
                        }
                        // Success is reported even when no line matched a key, so callers may
                        // receive an info object with unset fields.
                        notifyResult(listener, true, "success", info, result);
                    } catch (Throwable e) {
                        KwLogger.error(logTag, "parse failed " + e.getMessage());
                        notifyResult(listener, false, "解析出错", null, result);
                    }
                } else {
                    // This default message is kept only when no result object came back at all.
                    String errorMsg = "请求失败";
                    if (result != null) {
                        errorMsg = result.errorDescribe;
                    }
                    KwLogger.info(logTag, "request failed " + errorMsg + ",url:" + url);
                    notifyResult(listener, false, errorMsg, null, result);
                }
            }
        });
    }
}
