package cn.zenrevik.changtingkit.core.play.download;

/**
 * Why an audiobook chapter file is downloaded: to play it now, to have the next one ready, or to
 * keep it (the user's download). Playing and prefetching use the cache path, keeping uses the
 * user's download folder.
 */
public enum DownloadType {
    Play,
    Prefetch,
    Download
}
