package cn.zenrevik.changtingkit.core.play.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NativeStringUtil;
import cn.zenrevik.changtingkit.core.play.download.antistealing.AntiStealingRequester;
import cn.zenrevik.changtingkit.service.DownloadDelegate;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import v.AntiStealingInfo;
import v.AntiStealingListener;
import download.path.DownloadPathBuilderFactory;
import downloadstrategy.DownloadStrategy;

/**
 * 听书章节文件的下载引擎，one per {@link DownloadGroup}. A task fetches request.downloadUrl (or,
 * without one, the address the anti-steal service gives for the chapter) into request.resPath
 * (or, without one, where the path builder of its type keeps it), writing to resPath + ".dat"
 * first and renaming it when complete; the delegate
 * hears onStart, onProgress and onFinish on the handler given with the task (or the download
 * channel's, or the main thread's). A file already at resPath is reported at once as a local one.
 * Tasks run on KwThreadPool's NET pool; ids are unique across groups, so cancel needs only the id.
 */
public final class DownloadManager {
    private static final String TAG = "TsDownloadManager";
    private static final String TEMP_SUFFIX = ".dat";
    /** The quality a chapter is fetched in, as the download path builder names it. */
    private static final String QUALITY = "128kmp3";

    private static final Map<DownloadGroup, DownloadManager> managers = new EnumMap<>(DownloadGroup.class);
    private static final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static volatile ThreadMessageHandler channel;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final DownloadGroup group;

    private DownloadManager(DownloadGroup group) {
        this.group = group;
    }

    public static synchronized DownloadManager getInstance(DownloadGroup group) {
        DownloadManager manager = managers.get(group);
        if (manager == null) {
            manager = new DownloadManager(group);
            managers.put(group, manager);
        }
        return manager;
    }

    /** The thread whose handler delivers the callbacks of tasks added without a handler. */
    public static void setChannel(ThreadMessageHandler downloadChannel) {
        channel = downloadChannel;
    }

    /** Stops the task; its delegate hears nothing more. */
    public static void cancel(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    /** Queues the download and returns its id. */
    public int addTask(DownloadRequest request, DownloadDelegate delegate, Handler handler) {
        int id = nextId.getAndIncrement();
        Task task = new Task(id, request, delegate, handler != null ? handler : defaultHandler());
        tasks.put(id, task);
        KwLogger.debug(TAG, group + " task " + id + ": chapter " + request.chapterId + " " + request.downloadType);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return id;
    }

    /**
     * Where the download path builder of the request's type keeps the chapter: the play and
     * prefetch cache, or the downloads.
     */
    private static String savePath(DownloadRequest request) {
        DownloadStrategy strategy = DownloadPathBuilderFactory.create(request.downloadType);
        DownloadTask file = new DownloadTask();
        file.id = request.chapterId;
        file.quality = QUALITY;
        file.format = strategy.getFormat(file, null);
        return strategy.getSavePath(file);
    }

    private static Handler defaultHandler() {
        ThreadMessageHandler ch = channel;
        Handler handler = ch == null ? null : ch.getHandler();
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    private static final class Task implements Runnable {
        private final int id;
        private final DownloadRequest request;
        private final DownloadDelegate delegate;
        private final Handler handler;
        private volatile boolean cancelled;
        private volatile Call call;
        /** The URL step was taken: the task goes on, and ends, when its answer comes. */
        private volatile boolean urlAsked;

        Task(int id, DownloadRequest request, DownloadDelegate delegate, Handler handler) {
            this.id = id;
            this.request = request;
            this.delegate = delegate;
            this.handler = handler;
        }

        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public void run() {
            try {
                download();
            } finally {
                if (!urlAsked) {
                    tasks.remove(id);
                }
            }
        }

        /**
         * The URL step: the anti-steal service answers with the chapter's address (the URL that asks
         * for it is built by hidden native code), and the download goes on from it; no address
         * fails the task.
         */
        private void askUrl() {
            String url = NativeStringUtil.a(request.bookId, request.chapterId,
                    request.downloadType == DownloadType.Download);
            urlAsked = true;
            new AntiStealingRequester(null).requestPlayInfo(url, new AntiStealingListener() {
                @Override
                public void onFinish(boolean success, String message, AntiStealingInfo info) {
                    try {
                        if (success && info != null && !TextUtils.isEmpty(info.url)) {
                            request.downloadUrl = info.url;
                            download();
                        } else {
                            KwLogger.warn(TAG, "task " + id + " has no address: " + message);
                            finish(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED, null);
                        }
                    } finally {
                        tasks.remove(id);
                    }
                }
            });
        }

        private void download() {
            if (TextUtils.isEmpty(request.resPath)) {
                request.resPath = savePath(request);
            }
            String savePath = request.resPath;
            if (TextUtils.isEmpty(savePath)) {
                finish(DownloadDelegate.ErrorCode.OTHERS, null);
                return;
            }
            File target = new File(savePath);
            if (target.isFile() && target.length() > 0) {
                final int size = (int) target.length();
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onStart(id, savePath, savePath, size, 0, 0, DownloadDelegate.DataSrc.LOCAL_FULL);
                    }
                });
                finish(DownloadDelegate.ErrorCode.SUCCESS, savePath);
                return;
            }
            if (TextUtils.isEmpty(request.downloadUrl)) {
                askUrl();
                return;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                finish(DownloadDelegate.ErrorCode.IO_ERROR, null);
                return;
            }
            final File temp = new File(savePath + TEMP_SUFFIX);
            Request httpRequest = new Request.Builder().url(request.downloadUrl).build();
            call = client.newCall(httpRequest);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    finish(DownloadDelegate.ErrorCode.NET_ERROR, null);
                    return;
                }
                final int total = (int) body.contentLength();
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onStart(id, savePath, temp.getPath(), total, 0, 0, DownloadDelegate.DataSrc.NET);
                    }
                });
                copy(body.byteStream(), temp, total);
            } catch (IOException e) {
                if (!cancelled) {
                    KwLogger.error(TAG, "task " + id + " failed: " + e.getMessage());
                    finish(DownloadDelegate.ErrorCode.NET_ERROR, null);
                }
                return;
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            if (!temp.renameTo(target)) {
                finish(DownloadDelegate.ErrorCode.IO_ERROR, null);
                return;
            }
            finish(DownloadDelegate.ErrorCode.SUCCESS, savePath);
        }

        private void copy(InputStream in, File temp, final int total) throws IOException {
            byte[] buffer = new byte[16 * 1024];
            int done = 0;
            int lastPercent = -1;
            try (OutputStream out = new FileOutputStream(temp)) {
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int current = done;
                    final float percent = total > 0 ? current * 100f / total : 0f;
                    if ((int) percent != lastPercent) {
                        lastPercent = (int) percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onProgress(id, total, current, percent);
                            }
                        });
                    }
                }
            }
        }

        private void finish(final DownloadDelegate.ErrorCode code, final String path) {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFinish(id, code, path);
                }
            });
        }

        /** Delivers to the delegate unless the task was cancelled meanwhile. */
        private void post(final Runnable callback) {
            if (delegate == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.run();
                    }
                }
            });
        }
    }
}
