package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

/**
 * A paged list of songs; each loaded page arrives through onLoadSuccess.
 */
public interface MusicListView extends BaseView {
    void onLoadSuccess(KwList<Music> musics);
}
