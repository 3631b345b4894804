package cn.zenrevik.autosdk.utils;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicQualityUtils;

/**
 * 车机指令下载歌曲：queues a song in the download manager at the quality the user listens at, and
 * starts it at once.
 */
public final class MusicDownloader {
    private static final MusicDownloader instance = new MusicDownloader();

    private MusicDownloader() {
    }

    public static MusicDownloader getInstance() {
        return instance;
    }

    public void downloadMusic(Music music) {
        if (music == null) {
            return;
        }
        ServiceLocator.getDownloadMgr().addTask(music, MusicQualityUtils.getListenQuality(), true);
    }
}
