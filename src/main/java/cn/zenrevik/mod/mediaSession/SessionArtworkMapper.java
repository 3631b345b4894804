package cn.zenrevik.mod.mediaSession;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

/**
 * A single shared Function1 that turns a Bitmap into session artwork. Any other input type throws
 * ClassCastException.
 */
public final class SessionArtworkMapper implements Function1 {

    public static final SessionArtworkMapper INSTANCE = new SessionArtworkMapper();

    private SessionArtworkMapper() {}

    @Override
    public final Object invoke(Object value) {
        return KwMediaSessionService.createArtwork((Bitmap) value);
    }
}
