package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * Tells the kinds of music lists apart: the lists of scanned local music, and the user's own
 * lists (local lists, favourites and the lists the user made).
 */
public final class MusicListChecker {

    private MusicListChecker() {
    }

    /** Whether the type is one of the lists of scanned local music (all, by artist, disk, path). */
    public static boolean isLocalList(ListType type) {
        return type == ListType.LIST_LOCAL_ALL
                || type == ListType.LIST_LOCAL_ARTIST
                || type == ListType.LIST_LOCAL_DISK
                || type == ListType.LIST_LOCAL_PATH;
    }

    /** Whether the list is one of the user's own lists: local music or the user's lists. */
    public static boolean check(MusicList list) {
        if (list == null) {
            return false;
        }
        ListType type = list.getListType();
        return isLocalList(type) || ListType.defaultUserTypes.contains(type);
    }
}
