package mvpview;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

/**
 * The recommended song lists, and the songs of one of them once requested.
 */
public interface HomeMusicListView extends BaseView {
    void onSongListsLoaded(List<SongListInfo> songLists);

    /**
     * The songs of item, the song list they were requested for.
     */
    void onItemMusicsLoaded(List<Music> musics, BaseQukuItem item);
}
