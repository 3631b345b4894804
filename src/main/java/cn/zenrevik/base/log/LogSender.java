package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.FileRequestBody;
import cn.zenrevik.base.http.ok.OkHttpSession;
import cn.zenrevik.base.util.ApiUrls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Posts service-level reports and the client log file to the log server (ApiUrls.logUrl).
 * Reports queue up and one worker thread posts them in order; the client log goes out on a thread
 * of its own.
 */
public final class LogSender {
    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private Thread worker;

    /**
     * Reports one message for action through LegacyLogger, which frames it and hands it to the
     * shared sender. Returns false when nothing was queued (no network, sender not started, or
     * the action is not sent).
     */
    public static boolean send(String action, String content, int err) {
        return LegacyLogger.logRealMessage(action, content, err);
    }

    /**
     * Starts the worker. Calling it again while the worker runs does nothing.
     */
    public synchronized void start() {
        if (this.worker != null && this.worker.isAlive()) {
            return;
        }
        this.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, "LogSender");
        this.worker.setDaemon(true);
        this.worker.start();
    }

    /**
     * A framed record as ServiceLogManager builds it. With sync the record is posted on the
     * calling thread and the result tells whether the server took it; otherwise it is queued for
     * the worker and the result tells whether it was queued.
     */
    public boolean sendMessage(String message, boolean sync) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        if (sync) {
            return post(message);
        }
        return this.queue.offer(message);
    }

    /**
     * Uploads the whole file, Base64 and URL encoded between the record frame, on a new thread.
     * Returns false only when there is no file to send.
     */
    public boolean sendFile(final File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResult result = new OkHttpSession().post(ApiUrls.logUrl(), new FileRequestBody(file));
                    KwLogger.info("LogSender", "[sendFile] " + file.getName() + " ok: " + (result != null && result.isOk()));
                } catch (Exception e) {
                    KwLogger.error("LogSender", "[sendFile] " + e);
                }
            }
        }, "LogSender-file").start();
        return true;
    }

    private void drain() {
        while (true) {
            String message;
            try {
                message = this.queue.take();
            } catch (InterruptedException e) {
                return;
            }
            post(message);
        }
    }

    private boolean post(String message) {
        try {
            HttpResult result = new OkHttpSession().postBytes(ApiUrls.logUrl(), message.getBytes(StandardCharsets.UTF_8));
            return result != null && result.isOk();
        } catch (Exception e) {
            // A failed post drops the record; reports are not retried.
            KwLogger.error("LogSender", "[post] " + e);
            return false;
        }
    }
}
