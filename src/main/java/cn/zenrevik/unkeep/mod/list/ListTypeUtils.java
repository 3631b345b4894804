package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * Questions about what kind of list a song list is.
 */
public class ListTypeUtils {

    /**
     * True for the lists of downloaded songs and MVs: deleting a song from them also deletes its
     * downloaded file, not only the list entry. Null is not such a list.
     */
    public static boolean isDeletableList(MusicList musicList) {
        if (musicList == null) {
            return false;
        }
        ListType type = musicList.getListType();
        return type == ListType.LIST_DOWNLOAD_FINISHED
                || type == ListType.LIST_DOWNLOAD_UNFINISHED
                || type == ListType.LIST_DOWNLOAD_MV;
    }
}
