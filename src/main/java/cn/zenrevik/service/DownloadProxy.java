/*
 * Front for the download system. New tasks go to the DownloadManager of the MV or MUSIC group
 * according to the download type. File cleanup work is posted onto the handler of the
 * ThreadMessageHandler given at construction. The nested enums name download types, groups and
 * quality levels, with a bitrate-to-quality mapping.
 */
package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;

import java.util.List;

/**
 * 下载代理
 */
public final class DownloadProxy {

    public static enum DownType {
        MIN, PREFETCH, SONG, DOWNMV, VIDEO, FILE, PLAY, RADIO, TYPE_2496, TYPE_51VOICE, MAX;
        /**
         * Maps an ordinal back to a constant only for PREFETCH, SONG, DOWNMV, FILE, PLAY, RADIO
         * and TYPE_2496. Any other ordinal, including those of MIN, VIDEO, TYPE_51VOICE and MAX,
         * yields null, so callers must handle null.
         */
        public static DownType fromOrdinal(int ordinal) {
            if (ordinal == PREFETCH.ordinal())
                return PREFETCH;
            else if (ordinal == SONG.ordinal())
                return SONG;
            else if (ordinal == DOWNMV.ordinal())
                return DOWNMV;
            else if (ordinal == FILE.ordinal())
                return FILE;
            else if (ordinal == PLAY.ordinal())
                return PLAY;
            else if (ordinal == RADIO.ordinal())
                return RADIO;
            else if (ordinal == TYPE_2496.ordinal())
                return TYPE_2496;
            else
                return null;
        }
    }

    public static enum DownGroup {
        MUSIC, GAME, APP, MV
    }

    public enum Quality {
        Q_AUTO,
        Q_LOW,
        Q_HIGH,
        Q_PERFECT,
        Q_LOSSLESS,
        Q_HIRES,
        Q_AR501,
        Q_DB,
        Q_ZPGA501,
        Q_ZPLY,
        Q_MV_LOW,
        Q_MV_HIGH,
        Q_MV_HD,
        Q_MV_SD,
        Q_MV_BD;

        /**
         * Bounds are inclusive: 96 gives Q_LOW, 128 gives Q_HIGH, 320 gives Q_PERFECT, 2000 gives
         * Q_LOSSLESS and anything above 4000 gives Q_HIRES. Zero and negative bitrates also give
         * Q_LOW.
         */
        public static Quality fromBitrate(int bitrate) {
            if (bitrate <= 96) {
                return Q_LOW;
            }else if (bitrate <= 128) {
                    return Q_HIGH;
                } else if (bitrate <= 999) {
                        return Q_PERFECT;
                    } else if (bitrate <= 4000) {
                            return Q_LOSSLESS;
                        } else {
                            return Q_HIRES;
                        }
        }

    }

    private ThreadMessageHandler messenger;

    protected DownloadProxy(ThreadMessageHandler messenger) {
        this.messenger = messenger;
    }

    /**
     * 提交下载任务，MV和视频进入MV组，其余进入音乐组
     *
     * @param music 下载的歌曲
     * @param type 下载数据的类型
     * @param quality 歌曲文件质量
     * @param delegate 下载回调
     */
    public int download(Music music, DownType type, MusicQuality quality,
                        AIDLDownloadDelegate delegate, Handler loadingHandler) {
        // The int from addTask of the chosen group's manager is returned unchanged.
        if (type == DownType.DOWNMV || type == DownType.VIDEO) {
            return DownloadManager.getInstance(DownGroup.MV).addTask(music, type, quality, delegate, loadingHandler);
        }
        return DownloadManager.getInstance(DownGroup.MUSIC).addTask(music, type, quality, delegate, loadingHandler);
    }

    public void addMusic(final Music music) {
        // The deletion runs later on the messenger's handler rather than on the calling thread, so
        // the file may still exist when this method returns.
        MessageManager.getInstance().addSubscriberOnHandler(messenger.getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                DownloadManager.deleteSongFile(music);
            }
        });
    }

    public void addMusics(final List<Music> musics) {
        // The list is read only when the subscriber runs, so changes the caller makes to it before
        // then are seen by the loop.
        MessageManager.getInstance().addSubscriberOnHandler(messenger.getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                for (Music m : musics) {
                    DownloadManager.releaseMusicFiles(m);
                }
            }
        });
    }

    public void setMaxTasks(int max) {
        // Forwards the limit unchanged to DownloadManager.removeTask.
        DownloadManager.removeTask(max);
    }

    /**
     * 本地是否已下载
     */
    public boolean isDownloaded(Music music,MusicQuality quality) {
        // Delegates the check for the given quality to DownloadManager.resolveQuality.
        return DownloadManager.resolveQuality(music,quality);
    }

}
