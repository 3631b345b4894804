package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

/**
 * An album's track list, loaded page by page.
 */
public interface AlbumMusicView extends BaseView {
    void onMusicsLoaded(KwList<Music> musics);
}
