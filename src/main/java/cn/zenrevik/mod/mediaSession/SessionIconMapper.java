package cn.zenrevik.mod.mediaSession;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

/**
 * A single shared Function1 that builds fallback artwork from a Bitmap. Any other input type throws
 * ClassCastException.
 */
public final class SessionIconMapper implements Function1 {

    public static final SessionIconMapper INSTANCE = new SessionIconMapper();

    private SessionIconMapper() {}

    @Override
    public final Object invoke(Object value) {
        return KwMediaSessionService.createArtworkCompat((Bitmap) value);
    }
}
