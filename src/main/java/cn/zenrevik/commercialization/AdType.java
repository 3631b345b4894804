package cn.zenrevik.commercialization;

/**
 * The places in the app that show ads. getId is the position sent with an ad request;
 * getViewType is the banner view type of that place (BannerRecyclerViewHolderCreator), one per
 * place.
 */
public enum AdType {
    HOME_BANNER(1),
    HOME_POPUP(2),
    RECOMMAND_VER_BANNER(3),
    LIB_VER_BANNER(4),
    BILLBOARD_BANNER(5),
    VIP_BANNER(6),
    SEARCH_AD(7),
    SEARCH_MUSIC_AD(8),
    SEARCH_ALBUM_BANNER(9),
    MINE_POPUP(10),
    ZHEN_XUAN_POPUP(11);

    private final int id;

    AdType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getViewType() {
        return ordinal();
    }
}
