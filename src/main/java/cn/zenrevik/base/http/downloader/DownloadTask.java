package cn.zenrevik.base.http.downloader;

/**
 * A file to fetch: where from, the temporary file it is written to while it comes in, and the
 * file it ends up as. FinalDownloadTask adds what the download service needs.
 */
public class DownloadTask {
    public String url;
    public String tempPath;
    public String filePath;
}
