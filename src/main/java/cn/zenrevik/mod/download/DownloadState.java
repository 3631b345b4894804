package cn.zenrevik.mod.download;

/**
 * State of a download task, for songs (download.DownloadTask) and audiobook chapters
 * (download2.DownloadTask). Stored tasks keep the ordinal, so new states go at the end.
 */
public enum DownloadState {
    Waiting,
    Downloading,
    Paused,
    Failed,
    Finished,
    /** Taken from the queue, its address being fetched before the transfer starts. */
    Preparing
}
