package cn.zenrevik.open.base;

/**
 * What a collect status request asks about: whether the user follows an artist, has collected an
 * album or a song list. The value is the type the request sends.
 */
public enum CollectStatusType {
    Artist(1),
    Album(2),
    SongList(3);

    private final int value;

    CollectStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
