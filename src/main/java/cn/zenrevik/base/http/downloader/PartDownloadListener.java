package cn.zenrevik.base.http.downloader;

/**
 * Told how a PartHttpDownloader gets on. Calls come on the downloader's handler when it has one,
 * otherwise on the downloading thread.
 */
public interface PartDownloadListener {

    /**
     * The file's size is known: remoteSize bytes in all, localSize of them already on disk.
     */
    void onSizeChanged(int remoteSize, int localSize);

    /**
     * localSize bytes of remoteSize are on disk now.
     */
    void onProgress(int remoteSize, int localSize);

    void onPartStart(int part);

    /**
     * @param statusCode 0 when the part was fetched, else PartTask's error code
     */
    void onPartFinish(int part, int statusCode, String message);

    /**
     * The whole file has been fetched (success) or a part failed.
     */
    void onFinish(boolean success, String message);

    /**
     * The downloader could not go on in parts: 1 HTTP error, 2 I/O error, 3 other error, 4 the
     * server gave no size (the caller may fetch the file in one piece instead).
     */
    void onWarning(int warnFlag, String message);
}
