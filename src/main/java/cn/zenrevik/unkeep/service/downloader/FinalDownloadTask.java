/*
 * Mutable record for one queued download, extending DownloadTask, from which url and tempPath
 * come. DownloadManager files it by downType, matches it by taskId and checks running, while the
 * core fills in size, format, paths and strategy data.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.downloader.DownloadTask;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import downloadkey.KeyInfo;
import strategy.DownloadStrategy;

public final class FinalDownloadTask extends DownloadTask {

    /**
     * Read by schedule so that a head already running is not restarted, and by removeTask to
     * decide whether the core must be stopped.
     */
    public boolean running;
    public AIDLDownloadDelegate delegate;
    public int totalSize;
    public Handler handler;
    public Music music;
    public boolean isTryListen;//当前歌曲是否为试听歌曲
    public DownloadProxy.DownType downType;
    public MusicQuality quality;
    public String format;
    public int bitrate;
    public DownloadStrategy extraData;
    public String savePath;
    public boolean isRetry;
    /**
     * Drawn from DownloadManager's counter shared by all groups, so it is unique across managers.
     */
    public int taskId;//唯一
    public KeyInfo extraInfo;

    /**
     * Leaves out the delegate, handler, flags and extra data.
     */
    @Override
    public String toString() {
        return "FinalDownloadTask{" +
                "music=" + music +
                ", type=" + downType +
                ", quality=" + quality +
                ", format='" + format + '\'' +
                ", bitrate=" + bitrate +
                ", savePath='" + savePath + '\'' +
                ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", tempPath='" + tempPath + '\'' +
                '}';
    }
}
