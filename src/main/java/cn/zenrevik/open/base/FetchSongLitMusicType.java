package cn.zenrevik.open.base;

/**
 * Whether a song list's musics come back filtered (only those that may be played here) or all of
 * them; the value is the request's filter type.
 */
public enum FetchSongLitMusicType {
    NotFilter(0),
    Filter(1);

    private final int value;

    FetchSongLitMusicType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The request's filter type; the same as getValue.
     */
    public int getFilterType() {
        return value;
    }
}
