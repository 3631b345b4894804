package cn.zenrevik.open.base;

/**
 * Which song lists fetchSongListsByType asks for; the value is the type the request sends.
 */
public enum FetchSongListType {
    Hot("hot"),
    New("new");

    private final String value;

    FetchSongListType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
