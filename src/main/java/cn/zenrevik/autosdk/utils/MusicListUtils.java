package cn.zenrevik.autosdk.utils;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用户自建歌单，供车机指令使用，in the list manager's order.
 */
public final class MusicListUtils {
    private MusicListUtils() {
    }

    public static List<MusicList> getUserCreatedLists() {
        Collection<MusicList> lists = ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
        return lists == null ? new ArrayList<MusicList>() : new ArrayList<>(lists);
    }

    public static int getUserCreatedListCount() {
        return getUserCreatedLists().size();
    }
}
