package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

/**
 * A list of song lists. Paged sources deliver a KwList with its total, the others a plain list;
 * a page overrides the one its presenter delivers.
 */
public interface SongListView extends BaseView {
    default void onSongListLoaded(KwList<SongListInfo> songLists) {
    }

    default void onSongListLoaded(List<SongListInfo> songLists) {
    }
}
