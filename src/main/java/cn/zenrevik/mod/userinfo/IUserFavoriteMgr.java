package cn.zenrevik.mod.userinfo;

import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.MusicRequests;

/**
 * The logged-in user's favourites on the server (songs, song lists, albums ... by FavoriteType).
 */
public interface IUserFavoriteMgr {

    /**
     * Fetches one page of the user's favourites of the given type; the listener is answered once
     * and is kept in the returned holder, so the caller can drop it before the answer comes.
     */
    CachedValue<MusicRequests.SectionListener> fetchUserFavorite(FavoriteType type, int page, int count,
                                                                 MusicRequests.SectionListener listener);
}
