package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

/**
 * A list of song lists. Paged sources deliver a KwList with its total, the others a plain list;
 * a page overrides the one its presenter delivers. A paged list page (BaseOnlineListFragment)
 * gets the KwList through onDataLoaded.
 */
public interface SongListView extends DataListView<SongListInfo> {
    @Override
    default void onDataLoaded(KwList<SongListInfo> list) {
    }

    default void onSongListLoaded(KwList<SongListInfo> songLists) {
        onDataLoaded(songLists);
    }

    default void onSongListLoaded(List<SongListInfo> songLists) {
    }
}
