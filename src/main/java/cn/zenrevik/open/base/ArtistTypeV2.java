package cn.zenrevik.open.base;

/**
 * The artist categories an artist list can be asked for. id is the category's id as the artist
 * category pages pass it; value is the type the artist list request sends.
 */
public enum ArtistTypeV2 {
    ALL(0, 0),
    CHINESE_MALE(1, 1),
    CHINESE_FEMALE(2, 2),
    CHINESE_GROUP(3, 3),
    JAPANESE_KOREAN_MALE(4, 4),
    JAPANESE_KOREAN_FEMALE(5, 5),
    JAPANESE_KOREAN_GROUP(6, 6),
    WESTERN_MALE(7, 7),
    WESTERN_FEMALE(8, 8),
    WESTERN_GROUP(9, 9),
    OTHER(10, 10);

    private final int id;
    private final int value;

    ArtistTypeV2(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
