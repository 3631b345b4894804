package cn.zenrevik.mod.mediaSession;

import android.graphics.Bitmap;

import z5.l_2;

/**
 * A single shared l_2 that builds fallback artwork from a Bitmap. Any other input type throws
 * ClassCastException.
 */
public final class SessionIconMapper implements l_2 {

    public static final SessionIconMapper INSTANCE = new SessionIconMapper();

    private SessionIconMapper() {}

    @Override
    public final Object invoke(Object value) {
        return KwMediaSessionService.createArtworkFallback((Bitmap) value);
    }
}
