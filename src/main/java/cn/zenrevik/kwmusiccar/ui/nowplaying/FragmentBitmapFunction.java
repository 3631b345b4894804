/*
 * Adapts a two-argument Kotlin Function2 callback to the fragment: invoke casts its arguments to
 * Bitmap and Boolean and returns NowPlayingFragment.handleBlurResult's result.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function2;

public final class FragmentBitmapFunction implements Function2 {
    public final NowPlayingFragment fragment;

    public FragmentBitmapFunction(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object bitmap, Object flag) {
        return NowPlayingFragment.handleBlurResult(fragment, (Bitmap) bitmap, (Boolean) flag);
    }
}
