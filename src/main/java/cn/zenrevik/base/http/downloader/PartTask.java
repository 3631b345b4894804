package cn.zenrevik.base.http.downloader;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.http.SslHelper;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StreamUtils;

/**
 * Fetches one byte range [start, end] of the task's url into the same range of the task's file,
 * on the thread that calls run(). The listener hears the position reached as the bytes come in;
 * getResult tells how the part ended.
 */
public class PartTask implements Runnable {
    private static final String TAG = "PartTask";
    private static final int TIMEOUT = 15000;

    private final DownloadTask task;
    private int start;
    private final int end;
    private volatile boolean cancelled;
    private volatile PartListener listener;
    private PartResult result = new PartResult(-1, "not run");

    public PartTask(DownloadTask task, int start, int end) {
        this.task = task;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    /**
     * Moves the start, to resume inside the part.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setListener(PartListener listener) {
        this.listener = listener;
    }

    public PartResult getResult() {
        return result;
    }

    /**
     * Stops the fetch at the next chunk; the part then ends with code 5.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        PartListener l = listener;
        if (l != null) {
            l.onStart();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile file = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = SslHelper.getSSLSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            connection.setRequestProperty("Accept-Encoding", "identity");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                finish(1, "http code " + code);
                return;
            }
            // A server that ignores the range answers 200 with the whole file from byte 0.
            int position = code == HttpURLConnection.HTTP_OK ? 0 : start;
            if (position != start) {
                in = connection.getInputStream();
                skipFully(in, start);
                position = start;
            } else {
                in = connection.getInputStream();
            }
            file = new RandomAccessFile(task.filePath, "rw");
            file.seek(position);
            byte[] buffer = new byte[8192];
            int limit = end + 1;
            while (position < limit) {
                if (cancelled) {
                    finish(5, "cancelled");
                    return;
                }
                int read = in.read(buffer, 0, Math.min(buffer.length, limit - position));
                if (read < 0) {
                    break;
                }
                file.write(buffer, 0, read);
                position += read;
                l = listener;
                if (l != null) {
                    l.onProgress(position);
                }
            }
            // The last part of a file may end before end + 1 (its end is the file's size).
            if (position < end) {
                finish(2, "part ended at " + position + " of " + end);
                return;
            }
            finish(0, "");
        } catch (Exception e) {
            KwLogger.warn(TAG, "part " + start + "-" + end + " e: " + e.getMessage());
            finish(3, e.getMessage());
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(file);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void skipFully(InputStream in, long count) throws java.io.IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new java.io.EOFException("skip");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private void finish(int code, String message) {
        result = new PartResult(code, message);
        if (code != 0) {
            PartListener l = listener;
            if (l != null) {
                l.onError(start, message);
            }
        }
    }

    /**
     * How a part ended: code 0 success, 1 HTTP error, 2 body too short, 3 I/O error,
     * 5 cancelled.
     */
    public static class PartResult {
        public final int code;
        public final String message;

        public PartResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }

    /**
     * Told as a part runs.
     */
    public interface PartListener {
        void onStart();

        /**
         * @param process the file position reached
         */
        void onProgress(int process);

        /**
         * @param partId the part, by its start offset
         */
        void onError(int partId, String error);
    }
}
