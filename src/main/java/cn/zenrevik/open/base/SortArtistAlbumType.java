package cn.zenrevik.open.base;

/**
 * The order an artist's songs are fetched in; the value is the sort type the request sends.
 */
public enum SortArtistAlbumType {
    Hot(0);

    private final int value;

    SortArtistAlbumType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
