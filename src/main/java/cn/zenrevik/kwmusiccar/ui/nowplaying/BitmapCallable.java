/*
 * Wraps a blur request as a Callable: call() hands the captured fragment and bitmap to
 * NowPlayingFragment.applyBlur and returns whatever it returns.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

public final class BitmapCallable implements Callable {
    public final NowPlayingFragment fragment;

    public final Bitmap bitmap;

    public BitmapCallable(NowPlayingFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public final Object call() {
        return NowPlayingFragment.applyBlur(fragment, bitmap);
    }
}
