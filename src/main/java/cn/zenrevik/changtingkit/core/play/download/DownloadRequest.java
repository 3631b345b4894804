package cn.zenrevik.changtingkit.core.play.download;

/**
 * What the audiobook download engine is asked to fetch: one chapter of a book, from downloadUrl
 * (or the address the anti-steal service gives for it, asked with a URL that hidden code,
 * NativeStringUtil, builds from this request) into resPath. downloadType
 * tells a user download from the play and prefetch caches.
 */
public class DownloadRequest {
    public long bookId;
    public long chapterId;
    public String resPath;
    public String downloadUrl;
    public DownloadType downloadType;
}
