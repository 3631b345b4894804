/*
 * Downloads one HTTP resource into a local file as a series of byte-range parts, releasing each
 * part only when playback has moved close enough to it. run() prepares the file with preDownload,
 * then sends a HEAD request through connectAndDownload. A usable response goes to downloadParts,
 * whose initParts call splits the size into PartTask ranges. downloadParts then runs the parts one
 * after another on the calling thread and polls while it waits for permission to continue. Other
 * threads grant that permission through downloadNextPart or maybeDownloadNextPart, using the
 * volatile currentPart, downloading and cancelled fields that this class shares with them.
 */
package cn.zenrevik.base.http.downloader;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.SslHelper;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NumberUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Acts as the PartListener of whichever PartTask is active, so part progress is forwarded to this
 * downloader's own listener, together with the whole file size.
 */
public class PartHttpDownloader implements Runnable, PartTask.PartListener {


    /**
     * The HEAD request carries "Range: bytes=0-" (added in openConnection), so a Content-Range
     * header in the reply is taken to mean the server accepts ranges. Without that header the file
     * is fetched as one part.
     */
    private boolean hasContentRange(HttpURLConnection httpConnection) {
        Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
        return headerFields.containsKey("Content-Range");
    }

    /**
     * Builds a head part, then body parts of equal size, then one final part that runs to
     * totalSize. For example, with totalSize 1,000,000, headRatio 0.1, tailRatio 0.2 and a
     * quotient of 5 from safeDivideInt, the parts are [0,100000], [100001,280001],
     * [280002,460002], [460003,640003], [640004,820004] and [820005,1000000].
     */
    private void splitIntoMany() {
        int endPosOfCurentPart;
        int headSectionSize = (int) (this.totalSize * getHeadRatio());
        int currentStartPos = 0;
        // A zero head ratio gives no head part. The -1 end makes the first body part start at 0,
        // and it adds one byte to the size that the tail ratio is applied to.
        if (headSectionSize > 0) {
            endPosOfCurentPart = headSectionSize;
            PartTask task = new PartTask(this.task, currentStartPos, endPosOfCurentPart);
            this.parts.add(task);
        } else {
            endPosOfCurentPart = -1;
        }

        int tailSectionSize = (int) ((this.totalSize - endPosOfCurentPart) * getTailRatio());
        int i = 0;
        // This is the number of body slots, but the loop creates only bodySectionSize - 1 of them.
        // The final part created below takes the remainder, so uneven sizes end up in the last
        // part.
        int bodySectionSize = tailSectionSize != 0 ? NumberUtils.safeDivideInt(this.totalSize - endPosOfCurentPart, tailSectionSize) : 0;
        currentStartPos = endPosOfCurentPart + 1;
        if (bodySectionSize > 0) {
            while (i < bodySectionSize - 1) {
                PartTask aPartTask = new PartTask(this.task, currentStartPos, currentStartPos + tailSectionSize);
                KwLogger.info(LOG_TAG, "start : " + aPartTask.getStart() + " stop: " + aPartTask.getEnd() + " startPos: " + startPos);
                // Each range is tailSectionSize + 1 positions wide (start and end both counted),
                // so the end pointer moves by that amount to keep the ranges contiguous.
                endPosOfCurentPart += tailSectionSize + 1;
                this.parts.add(aPartTask);
                // Parts that end before the resume offset are already on disk. currentPart
                // is moved past them, so the download loop starts at the part holding startPos.
                if (this.startPos > aPartTask.getEnd()) {
                    this.currentPart++;
                    KwLogger.info(LOG_TAG, "startPos: " + this.startPos + " 大于 downloader.getEndPos()： " + aPartTask.getEnd());
                }
                i++;
                currentStartPos = endPosOfCurentPart + 1;
            }
        }
        KwLogger.info(LOG_TAG, "currentPart: " + this.currentPart);
        // Created even when the loop made no parts, so the list always ends with a part whose end
        // is totalSize.
        PartTask bodyPartTask = new PartTask(this.task, currentStartPos, this.totalSize);
        this.parts.add(bodyPartTask);
    }

    /**
     * Splits the file into two halves around totalSize / 2. For example, 600,000 gives [0,300000]
     * and [300001,600000].
     */
    private void splitIntoTwo() {
        KwLogger.info(LOG_TAG, "file size: " + this.totalSize + " 文件中等分两段");
        int currentStartPos = 0;
        int midPartSize = this.totalSize / 2;
        PartTask midPartTask = new PartTask(this.task, currentStartPos, midPartSize);
        KwLogger.info(LOG_TAG, "start : " + midPartTask.getStart() + " stop: " + midPartTask.getEnd() + " startPos: " + this.startPos);
        currentStartPos = midPartSize + 1;
        this.parts.add(midPartTask);
        PartTask endPartTask = new PartTask(this.task, currentStartPos, this.totalSize);
        KwLogger.info(LOG_TAG, "start : " + endPartTask.getStart() + " stop: " + endPartTask.getEnd() + " startPos: " + this.startPos);
        this.parts.add(endPartTask);
    }

    private void useSinglePart() {
        KwLogger.info(LOG_TAG, "file size: " + this.totalSize + " 文件太小不分段");
        PartTask alonePartTask = new PartTask(this.task, 0, this.totalSize);
        KwLogger.info(LOG_TAG, "start : " + alonePartTask.getStart() + " stop: " + alonePartTask.getEnd() + " startPos: " + this.startPos);
        this.parts.add(alonePartTask);
    }

    /**
     * Any exception from disconnect is logged and dropped, so cleanup in finally blocks cannot
     * hide the real outcome.
     */
    private void disconnectQuietly(HttpURLConnection connection) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            KwLogger.warn(LOG_TAG, "disconnect: " + e);
        }
    }

    /**
     * Failure codes reported from this path are 1 for an HTTP status, 2 for an IOException and 3
     * for any other exception. A 302 is followed recursively on a fresh connection. This
     * connection is closed in finally only after the nested call has returned.
     */
    private void connectAndDownload(String currentUrl) {
        KwLogger.info(LOG_TAG, "connectAndDownload:" + currentUrl);
        HttpURLConnection connection = null;
        try {
            connection = openConnection(currentUrl);
            connection.setRequestMethod("HEAD");
            connection.connect();
            int responseCode = connection.getResponseCode();
            KwLogger.info(LOG_TAG, "code:" + responseCode);
            // For 200, 201 and 206, the headers of this HEAD reply supply the size and range
            // support; the parts fetch the body data themselves.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED|| responseCode == HttpURLConnection.HTTP_PARTIAL ) {
                downloadParts(connection);
            }  else if (responseCode == 404 || responseCode == 410 || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                KwLogger.info(LOG_TAG, "code " + responseCode + ",open url invalid");

                // tryAlternateUrl returns false, so these statuses go straight to failure code 1.
                if (!tryAlternateUrl()) {
                    KwLogger.info(LOG_TAG, "http error code: " + responseCode);
                    notifyFailed(1, "网络请求错误: " + responseCode);
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    KwLogger.info(LOG_TAG, "code 302,open url: " + location);
                    connectAndDownload(location);
                } else {
                    KwLogger.info(LOG_TAG, "http error code: " + responseCode);
                    notifyFailed(1, "网络请求错误: " + responseCode);
                }
            } else {
                KwLogger.info(LOG_TAG, "http error code: " + responseCode);
                notifyFailed(1, "网络请求错误: " + responseCode);
            }
        } catch (IOException e) {
            KwLogger.errorWithThrowable(LOG_TAG, " m:connectAndDownload1", e);
            notifyFailed(2, e.getMessage());
        } catch (Exception e) {
            KwLogger.errorWithThrowable(LOG_TAG, " m:connectAndDownload2", e);
            notifyFailed(3, e.getMessage());
        } finally {
            disconnectQuietly(connection);
         }
    }

    /**
     * Runs the parts in order and exits only on a failed part, on completion, or once cancelled is
     * set. oldPart starts at -1, so the first pass takes currentPart, which splitIntoMany may
     * already have moved past parts that end before startPos. Between parts the loop sleeps 300 ms
     * at a time until another thread raises currentPart.
     */
    private void downloadParts(HttpURLConnection connection) throws IOException {
        initParts(connection);
        // initParts has already reported code 4, and parts is not built, so nothing below may run.
        if (this.totalSize <= 0) {
            return;
        }
        this.partCount = this.parts.size();
        notifyStart(this.totalSize, this.startPos);
        this.position = this.startPos;
        KwLogger.info(LOG_TAG, "totalPart: " + partCount);
        if (this.position < 0) {
            this.position = 0;
        }
        int oldPart = -1;
        downloading = true;
        while (!cancelled ) {
            if (oldPart < this.currentPart) {
                // A newer part index is pending, but downloading is false, so the loop continues
                // without sleeping until the flag is set.
                if (!downloading) {
                    continue;
                }
                oldPart = this.currentPart;
                activePart = parts.get(oldPart);
                activePart.setListener(this);
                int start = activePart.getStart();
                int end = activePart.getEnd();
                int partStartPos = startPos;
                // This part lies entirely below the resume offset, so it is already on disk and is
                // skipped. The next part is requested at once only while the data end still trails
                // the playback ratio plus the margin.
                if (partStartPos > end) {
                    downloading = false;
                    float extraRate = getExtraRate();
                    float ratio = NumberUtils.safeDivideFloat((1.0f * end), totalSize);
                    if (ratio < playRate + extraRate) {
                        KwLogger.info(LOG_TAG, "播放器需要:" + (playRate + extraRate) + " 继续下载");
                        downloadNextPart();
                    } else {
                        KwLogger.info(LOG_TAG, "downloaded waiting nextPart");
                    }
                } else {
                    // A resume offset inside this part moves its start, so bytes already written
                    // are not fetched again.
                    if (partStartPos > start && partStartPos < end) {
                        activePart.setStart(partStartPos);
                    }
                    this.position = activePart.getStart();
                    notifyPartStart(this.currentPart);
                    // Blocks this thread until the part completes. Progress arrives meanwhile
                    // through onProgress, and cancel() can stop it through activePart.
                    activePart.run();
                    downloading = false;
                    this.position = activePart.getEnd();
                    activePart.setListener(null);
                    PartTask.PartResult result = activePart.getResult();
                    notifyPartFinish(this.currentPart, result.code, result.message);
                     // A failed part ends the whole download with notifyFinish(false, ...), after
                     // the part-level callback has been sent.
                     if (!result.isSuccess()) {
                        notifyFinish(result.isSuccess(), result.message);
                        KwLogger.info(LOG_TAG, "下载 currentPart: " + currentPart + " 失败 message " + result.message);
                        return;
                    } else if (this.currentPart < this.parts.size() - 1 && position < this.totalSize) {
                        float extraRate = getExtraRate();
                        float ratio = NumberUtils.safeDivideFloat((1.0f * end), totalSize);
                        if (ratio < playRate + extraRate) {
                            KwLogger.info(LOG_TAG, "播放器需要:" + (playRate + extraRate) + " 继续下载");
                            downloadNextPart();
                        }
                    } else {
                        notifyFinish(true, "");
                        KwLogger.info(LOG_TAG, "下载完成");
                        return;
                    }
                }
            } else {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    KwLogger.errorWithThrowable(LOG_TAG, "downloadFile sleep ", e);
                }
            }
        }
    }

    /**
     * Returns false, so no alternate address is ever tried.
     */
    private boolean tryAlternateUrl() {
        return false;
    }

    /**
     * totalSize 0, or -1 when there is no Content-Length, reports failure code 4 and leaves parts
     * unset; downloadParts returns before touching them. Size thresholds: up to 256 KB gives one
     * part, up to 768 KB gives two halves, above that splitIntoMany.
     */
    private void initParts(HttpURLConnection connection) {
        totalSize = connection.getContentLength();
        if (this.totalSize <= 0) {
            notifyFailed(4, "totalsize 为 0");
            return;
        }
        disconnectQuietly(connection);
        KwLogger.info(LOG_TAG, "total size: " + this.totalSize);
        this.parts = new ArrayList();
        boolean isSuport = hasContentRange(connection);
        if (!isSuport) {
            useSinglePart();
        } else if (this.totalSize <= MIN_FILE_PART_SIZE) {
            useSinglePart();
        } else if (this.totalSize <= 786432) {
            splitIntoTwo();
        } else {
            splitIntoMany();
        }
    }

    /**
     * Playback margin: 0.1 for files above 512 KB and 0.2 otherwise. For the 1,000,000-byte
     * example, a part ending at 460002 (ratio about 0.46) is followed at once only while playRate
     * is above about 0.36.
     */
    private float getExtraRate() {
        float ratio;
        if (this.totalSize > 524288) {
            ratio = 0.1f;
        } else {
            ratio = 0.2f;
        }
        return ratio;
    }

    /**
     * Each request gets the SSL socket factory from SslHelper when it is HTTPS. It also gets every
     * entry in requestHeaders, which always includes "Range: bytes=0-" because that entry is put
     * into the map on each call.
     */
    private HttpURLConnection openConnection(String currentUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(currentUrl).openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = SslHelper.getSSLSocketFactory();
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        requestHeaders.put("Range", "bytes=0-");
        if (!(this.requestHeaders == null || this.requestHeaders.size() <= 0)) {
            for (String string : this.requestHeaders.keySet()) {
                connection.addRequestProperty(string, this.requestHeaders.get(string));
            }
        }
        return connection;
    }

    /**
     * Every notify method follows the same pattern. Nothing is sent after cancel. When a Handler
     * is set, the call is posted to its thread and the listener is read only when the post runs,
     * so a listener cleared before then receives nothing. Otherwise the listener is called on the
     * download thread.
     */
    private void notifyFailed(final int code, final String message) {
        KwLogger.error(LOG_TAG, "notifyFailed: " + code + " msg: " + message + " cancel: " + cancelled);
        if ( !cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWarning(code, message);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onWarning(code, message);
            }
        }
    }

    /**
     * success is true only from the completion branch of downloadParts. A failed part passes false
     * with the part's message.
     */
    private void notifyFinish(final boolean success, final String message) {
        KwLogger.error(LOG_TAG, "notifyFinish cancel: " + cancelled);
        if ( !cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(success, message);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onFinish(success, message);
            }
        }
    }

    private void notifyPartFinish(final int partIndex, final int code, final String message) {
        KwLogger.info(LOG_TAG, "notifyPartFinish: " + partIndex + " size: " + this.position + " cancel: " + cancelled + " code: " + code + " message：" + message);
        if ( !cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPartFinish(partIndex, code, message);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onPartFinish(partIndex, code, message);
            }
        }
    }

    private void notifyPartStart(final int partIndex) {
        KwLogger.error(LOG_TAG, "notifyPartStart: " + partIndex + " cancel: " + cancelled);
        if ( !cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPartStart(partIndex);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onPartStart(partIndex);
            }
        }
    }

    /**
     * total is always totalSize, while progress is whatever value the active PartTask reports.
     */
    private void notifyProgress(final int total, final int progress) {
        if (!cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(total, progress);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onProgress(total, progress);
            }
        }
    }

    private void notifyStart(final int total, final int current) {
        KwLogger.error(LOG_TAG, "notifyStart total" + total + " current: " + current);
        if (!cancelled) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSizeChanged(total, current);
                        }
                    }
                });
                return;
            }
            if (this.listener != null) {
                this.listener.onSizeChanged(total, current);
            }
        }
    }

    /**
     * An empty path fails with code 2. The file is then truncated to startPos, which drops any
     * bytes beyond the resume offset. If the file is shorter than startPos, it is truncated to 0,
     * so the download restarts from the beginning.
     */
    private boolean preDownload() {
        KwLogger.error(LOG_TAG, "filePath is" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            KwLogger.error(LOG_TAG, "filePath is null");
            notifyFailed(2, "filePath is empty");
            return false;
        }
        boolean isCreateSuc = true;
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()) {
                KwLogger.info(LOG_TAG, "文件已存在无需创建");
            } else {
                isCreateSuc = file.createNewFile();
                KwLogger.info(LOG_TAG, "create new file result:" + isCreateSuc + " path: " + filePath);
            }
        } catch (Exception e) {
            isCreateSuc = false;
            KwLogger.warn(LOG_TAG, " m:preDownload create file fail " + e.getMessage());
        }
        if (!isCreateSuc) {
            return true;
        }
        long fileLength = file.length();
        KwLogger.info(LOG_TAG, "startPos: " + this.startPos + " fileLength: " + fileLength);
        if (fileLength < this.startPos) {
            KwLogger.info(LOG_TAG, "文件大小小于传入进度，从头开始下载");
            this.startPos = 0;
        }
        try {
            // Returns false without notifying the listener if the file cannot be opened or
            // resized.
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "rw");
            try {
                randomAccessFile.setLength(this.startPos);
            } finally {
                randomAccessFile.close();
            }
            return true;
        } catch (Exception e) {
            KwLogger.error(LOG_TAG, " m:preDownload " + e.getMessage());
            return false;
        }
    }

    private static final String LOG_TAG = "PartHttpDownloader";

    /**
     * Files at or below this size, and files on servers without range support, are downloaded as a
     * single part.
     */
    private static final int MIN_FILE_PART_SIZE = 256 * 1024;

    private float headRatio = 0;
    private float tailRatio = 0;
    /**
     * Resume offset in bytes, trusted only after preDownload has checked it against the existing
     * file length.
     */
    private int startPos = 0;
    /**
     * Index of the part the download loop should run next. The loop reads it, and the advance
     * methods, which may run on other threads, raise it.
     */
    private volatile int currentPart = 0;
    /**
     * True while a part is running, or after an advance has been granted but not yet taken up. It
     * blocks further advances until the loop finishes that part.
     */
    private volatile boolean downloading = false;
    private int totalSize = 0;
    private volatile boolean cancelled = false;
    private int partCount = 0;
    private List<PartTask> parts;
    /**
     * Byte position of the most recent part boundary: set to the start when a part begins and to
     * its end when it finishes. It is used for the end-of-file check and for logging.
     */
    private int position = 0;
    private Handler handler;
    private PartDownloadListener listener;
    private Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Fraction of playback already consumed. It is set by setPlayRate or by maybeDownloadNextPart
     * and read by downloadParts after each part.
     */
    private float playRate = 0;
    private PartTask activePart;


    private DownloadTask task;
    private String url;
    private String filePath;

    /**
     * url and filePath are copied from the task here, so later changes to the task do not affect
     * this downloader.
     */
    public PartHttpDownloader(DownloadTask task, int startPos, float headRatio,
                              float tailRatio) {
        super();
        this.task = task;
        this.url = task.url;
        this.filePath = task.filePath;
        this.headRatio = headRatio;
        this.tailRatio = tailRatio;
        this.startPos = startPos;

    }


    public void setListener(PartDownloadListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayRate(float playRate) {
        this.playRate = playRate;
    }

    @Override
    public void run() {
        if (!preDownload()) {
            return;
        }
        connectAndDownload(this.url);
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int process) {
        notifyProgress(this.totalSize, process);
    }

    @Override
    public void onError(int partId, String error) {

    }

    /**
     * The download loop stops at its next check of cancelled, and the active part is cancelled
     * directly. Deleting the file discards any bytes kept for resuming.
     */
    public void cancel(boolean cleareFile) {
        this.cancelled = true;
        if (this.activePart != null) {
            this.activePart.cancel();
        }
        if (cleareFile) {
            KwLogger.info(LOG_TAG, "cancel and delete file: " + filePath);
            FileUtils2.deleteFile(filePath);
        }
    }

    /**
     * Synchronized so that two callers cannot both raise currentPart while downloading is false.
     * The first caller sets downloading, and later callers get false until the loop has finished
     * the part.
     */
    public synchronized boolean downloadNextPart() {
        KwLogger.info(LOG_TAG, "downloadNextPart: " + downloading);
        if (downloading) {
            return false;
        }
        if (this.currentPart < this.partCount) {
            this.downloading = true;
            this.currentPart++;
            return true;
        }
        return false;
    }

    /**
     * Stores startTime / duration as the new playRate and advances when the current part's end
     * ratio minus the margin is at or below it. For example, an end ratio of 0.46 with margin 0.1
     * advances at 0.40 played, but not at 0.30.
     */
    public boolean maybeDownloadNextPart(float startTime, float duration) {
        if (this.downloading) {
            KwLogger.info(LOG_TAG, "downloadNextPart currentPart is " + this.currentPart + " downloading:" + this.downloading);
            return false;
        }
        // Guards parts.get below. It also returns false when partCount is still 0 because the
        // download has not started.
        if (this.currentPart < 0 || this.currentPart >= this.partCount) {
            return false;
        }
        float downloadedRate = NumberUtils.safeDivideFloat((1.0f * this.parts.get(this.currentPart).getEnd()), this.totalSize);
        this.playRate = NumberUtils.safeDivideFloat(startTime, duration);
        float extraRate = getExtraRate();
        if (!(downloadedRate - extraRate <= this.playRate)) {
            return false;
        }
        KwLogger.info(LOG_TAG, "downloadNextPart downloadedRate is " + downloadedRate + " playRate:" + this.playRate + " extra: " + extraRate);
        return downloadNextPart();
    }

    public int getCurrentPart() {
        return this.currentPart;
    }

    public float getHeadRatio() {
        return headRatio;
    }

    public float getTailRatio() {
        return tailRatio;
    }

    public int getPartCount() {
        return partCount;
    }


}
