package cn.zenrevik.open.base;

/**
 * What playing or downloading a song asks of the user, as the open API's charge check
 * (chargeMusics) answers per song: nothing, a VIP membership, buying the song or its album (with
 * or without VIP), or the song can't be had here at all.
 */
public enum MusicChargeType {
    FREE,
    NEED_VIP,
    NEED_SONG,
    NEED_ALBUM,
    NEED_VIP_SONG,
    NEED_VIP_ALBUM,
    NO_COPYRIGHT
}
