package cn.zenrevik.changtingkit.service;

/**
 * What the audiobook download manager reports about one download task: it started (with the
 * temporary file and where the data comes from), its progress, and how it finished. index is the
 * task id the download manager returned.
 */
public abstract class DownloadDelegate {

    public enum ErrorCode {
        SUCCESS,
        NO_NET,
        NET_ERROR,
        IO_ERROR,
        NOSPACE,
        NO_SDCARD,
        ANTISTEALING_FAILED,
        CANCELED,
        OTHERS
    }

    /** Where the data of a started task comes from. */
    public enum DataSrc {
        /** The whole file is already on the device. */
        LOCAL_FULL,
        /** Part of the file is on the device, the rest is downloaded. */
        LOCAL_PART,
        /** The file is downloaded. */
        NET
    }

    /**
     * The task started: savePath is where the file will be kept, tempPath where it is written
     * meanwhile; size in bytes, bitrate in kbps, duration in seconds.
     */
    public void onStart(int index, String savePath, String tempPath, int size, int bitrate, int duration, DataSrc src) {
    }

    /** current of total bytes are written; percent is current/total. */
    public void onProgress(int index, int total, int current, float percent) {
    }

    /** The task ended; savePath holds the file when errorCode is SUCCESS. */
    public void onFinish(int index, ErrorCode errorCode, String savePath) {
    }
}
