package network;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.scan.MusicTagScanner;

import app.core.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local library kept in the list manager under the "local all" list. Changes to that list reach
 * LocalMusicScanner through the list listeners, which rebuilds its artist and folder lists.
 */
public class NetMgrImpl implements NetMgr {
    @Override
    public void deleteMusics(List<Music> musics, boolean deleteFiles) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        ServiceLocator.getSeldaTia().removeMusics(ListType.LIST_LOCAL_ALL.getKey(), musics);
        if (deleteFiles) {
            for (Music music : musics) {
                if (music != null && !TextUtils.isEmpty(music.filePath)) {
                    new File(music.filePath).delete();
                }
            }
        }
    }

    @Override
    public void refreshMusics(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        List<Music> missing = new ArrayList<>();
        for (Music music : musics) {
            if (music == null) {
                continue;
            }
            // scanFile fills the Music in place and gives null when the file is gone.
            if (MusicTagScanner.scanFile(music.filePath, music, null) == null) {
                missing.add(music);
            }
        }
        deleteMusics(missing, false);
    }
}
