package network;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Manager of the local music library, the "local all" list that the scanner fills from the
 * device's storage.
 */
public interface NetMgr {
    /**
     * Removes the songs from the local library; with deleteFiles their files are deleted too.
     */
    void deleteMusics(List<Music> musics, boolean deleteFiles);

    /**
     * Reads the songs' tags again from their files. Songs whose file is gone leave the library.
     */
    void refreshMusics(List<Music> musics);
}
