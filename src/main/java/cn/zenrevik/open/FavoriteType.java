package cn.zenrevik.open;

/**
 * The kinds of favourites a user keeps on the server, as IUserFavoriteMgr.fetchUserFavorite asks
 * for them.
 */
public enum FavoriteType {
    Artist,
    Album,
    SongList
}
