package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import app.download.DownloadWhenPlayDb;
import cn.zenrevik.base.bean.Music;
import downloadwhenplay.DownloadWhenPlayMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the download-while-playing records (the download_when_play_list table, shared by the
 * processes through its content provider) on every question, so it always answers with what the
 * play process has saved so far.
 */
public class DownloadWhenPlayMgrImpl implements DownloadWhenPlayMgr {
    private static final DownloadWhenPlayMgrImpl INSTANCE = new DownloadWhenPlayMgrImpl();

    public static DownloadWhenPlayMgrImpl getInstance() {
        return INSTANCE;
    }

    private List<CacheTaskInfo> records() {
        Map<String, CacheTaskInfo> all = new HashMap<>();
        Map<String, String> keyByPath = new HashMap<>();
        DownloadWhenPlayDb.listAll(all, keyByPath);
        return new ArrayList<>(all.values());
    }

    @Override
    public boolean hasTask(Music music) {
        if (music == null || music.rid <= 0) {
            return false;
        }
        for (CacheTaskInfo info : records()) {
            if (info.getRid() == music.rid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Music> getCachedMusics() {
        List<Music> musics = new ArrayList<>();
        for (CacheTaskInfo info : records()) {
            Music music = new Music();
            music.rid = info.getRid();
            music.filePath = info.getFilepath();
            music.tryStartTime = info.getTryStartTime();
            music.tryEndTime = info.getTryEndTime();
            musics.add(music);
        }
        return musics;
    }
}
