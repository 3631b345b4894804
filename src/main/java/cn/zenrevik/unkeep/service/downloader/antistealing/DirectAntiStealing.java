/*
 * Builds the download key locally from the music's resource URL, with no network request. The URL
 * is resolved against the download directory and a local path is derived from it. The result is
 * reported inside request, or posted to the handler, so running is true only during the call.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import downloadkey.KeyInfo;

/**
 * 不需要请求防盗链，直接拼装请求链接
 */
public class DirectAntiStealing implements AntiStealer<KeyInfo> {
    private boolean running = false;
    private HttpResult result;
    private AntiStealingCallback<KeyInfo> callback;
    private Handler handler;

    public DirectAntiStealing(AntiStealingCallback<KeyInfo> callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * With a handler, the result arrives later on that handler's thread; otherwise the callback
     * runs inline before request returns.
     */
    private void notifyResult(final boolean success, final String msg, final KeyInfo key, final long timeStamp) {
        final AntiStealingCallback cb = callback;
        if (handler == null) {
            if (cb != null) {
                cb.onResult(DirectAntiStealing.this, success, msg, key, timeStamp);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onResult(DirectAntiStealing.this, success, msg, key, timeStamp);
                    }
                }
            });
        }
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void request(RequestParam param) {
        long startTime = System.currentTimeMillis();
        running = true;
        KeyInfo keyInfo = null;
        boolean success = true;
        String msg = "成功";
        // A missing resource URL fails with code -1 and a null key. result is written only on this
        // path, so after a success getResult returns an earlier failure or null. param.music must
        // be non-null.
        if (TextUtils.isEmpty(param.music.resourceUrl)) {
            result = new HttpResult();
            result.code = -1;
            result.errorDescribe = "51 url is null";
            msg = "51 url is null";
            success = false;
        } else {
            keyInfo = new KeyInfo();
            // The key URL comes from CryptUtils.resolveUrl against the download directory, and the
            // path is FileUtils2.toLocalPath of that resolved URL.
            keyInfo.url = CryptUtils.resolveUrl(param.music.resourceUrl, HttpPathUtil.getDownloadDir());
            keyInfo.path = FileUtils2.toLocalPath(keyInfo.url);
        }
        long timeStamp = System.currentTimeMillis() - startTime;
        notifyResult(success, msg, keyInfo, timeStamp);
        running = false;
    }

    @Override
    public void cancel() {
        running = false;
        callback = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

}
