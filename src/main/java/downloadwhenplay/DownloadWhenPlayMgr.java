package downloadwhenplay;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Download-while-playing: songs that were saved while they played, so they can be played again
 * from the file.
 */
public interface DownloadWhenPlayMgr {

    /** Whether a file was saved while music played. */
    boolean hasTask(Music music);

    /** The saved songs: each with its rid, file and try-listen range. */
    List<Music> getCachedMusics();
}
