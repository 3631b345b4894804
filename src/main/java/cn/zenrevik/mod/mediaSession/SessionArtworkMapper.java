package cn.zenrevik.mod.mediaSession;

import android.graphics.Bitmap;

import z5.l_2;

/**
 * A single shared l_2 that turns a Bitmap into session artwork. Any other input type throws
 * ClassCastException.
 */
public final class SessionArtworkMapper implements l_2 {

    public static final SessionArtworkMapper INSTANCE = new SessionArtworkMapper();

    private SessionArtworkMapper() {}

    @Override
    public final Object invoke(Object value) {
        return KwMediaSessionService.createArtwork((Bitmap) value);
    }
}
