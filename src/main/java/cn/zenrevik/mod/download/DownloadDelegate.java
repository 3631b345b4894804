package cn.zenrevik.mod.download;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

/**
 * 下载回调：receives one download task's events from the music downloader. The downloader sends
 * the error code and data source as ordinals; this class turns them back into {@link ErrorCode}
 * and {@link DataSrc} and calls the typed methods, which users override.
 */
public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {

    /** How a download ended. */
    public enum ErrorCode {
        SUCCESS,
        NO_NET,
        ONLYWIFI,
        NET_ERROR,
        IO_ERROR,
        FILE_IO_ERROR,
        NOSPACE,
        LIMIT_SPACE,
        NO_SDCARD,
        ANTISTEALING_FAILED,
        OTHERS;

        /** The code with this ordinal; OTHERS for a value no code has. */
        public static ErrorCode fromOrdinal(int ordinal) {
            ErrorCode[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : OTHERS;
        }
    }

    /** Where the data of a started task comes from. */
    public enum DataSrc {
        /** The whole file is already on the device. */
        LOCAL_FULL,
        /** Part of the file is on the device, the rest is downloaded. */
        LOCAL_PART,
        /** The file is downloaded. */
        NET;

        public static DataSrc fromOrdinal(int ordinal) {
            DataSrc[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NET;
        }
    }

    @Override
    public final void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize,
                                             int currentSize, int bitrate, int dataSrc, long antiStealingTime,
                                             long elapsedTime) {
        DownloadDelegate_Start(taskId, downType, url, tempPath, totalSize, currentSize, bitrate,
                DataSrc.fromOrdinal(dataSrc), antiStealingTime, elapsedTime);
    }

    @Override
    public final void DownloadDelegate_Finish(int taskId, int downType, int errorCode, String savePath,
                                              ErrorExtraInfo extraInfo) {
        DownloadDelegate_Finish(taskId, downType, ErrorCode.fromOrdinal(errorCode), savePath, extraInfo);
    }

    /**
     * The task started: url is what is downloaded, tempPath where it is written; sizes in bytes,
     * bitrate of the file; antiStealingTime and elapsedTime in milliseconds.
     */
    public void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize,
                                       int currentSize, int bitrate, DataSrc dataSrc, long antiStealingTime,
                                       long elapsedTime) {
    }

    /** The task ended; savePath holds the file when errorCode is SUCCESS. */
    public abstract void DownloadDelegate_Finish(int taskId, int downType, ErrorCode errorCode, String savePath,
                                                 ErrorExtraInfo extraInfo);

    /** currentSize of totalSize bytes are written, at speed. */
    @Override
    public void DownloadDelegate_Progress(int taskId, int downType, int totalSize, int currentSize, float speed) {
    }

    /** The HTTP result of the task's request, for the play log. */
    @Override
    public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo extraInfo) {
    }
}
