package cn.zenrevik.unkeep.vip.bean;

/**
 * The answer of a song's auth info for one quality and one action (listen or download): how the
 * song is charged, and the quality code (0 allowed, 201 not enough, 502 needs super VIP ...).
 */
public class MusicAuthResult {
    public ChargeType chargeType;
    public int qualityType;

    /**
     * How a song is charged. The order is relied on: the audiobook listen check switches on the
     * ordinal (0 VIP, 3 FREE, 4 VIP_BUY, 5 SONG_BUY).
     */
    public enum ChargeType {
        /** Needs VIP. */
        VIP,
        /** Sold as a single song. */
        SONG,
        /** Sold with its digital album. */
        ALBUM,
        FREE,
        /** Covered by the VIP the user bought. */
        VIP_BUY,
        /** The user bought the song. */
        SONG_BUY,
        /** The user bought the album. */
        ALBUM_BUY,
        /** Sold as a single song, or free with VIP. */
        SONG_VIP,
        /** Sold with its album, or free with VIP. */
        ALBUM_VIP
    }
}
