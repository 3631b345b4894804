package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.n_2.a_2;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import m4.e_2;

/**
 * Pairs each SkinResourceId with its own KwDrawableKey and a new KwDrawableFetcher. The width,
 * height and options arguments do not affect the result.
 */
public class KwDrawableLoaderFactory implements com.bumptech.glide.load.model.n_2<SkinResourceId, Drawable> {

    @Nullable
    @Override
    public a_2<Drawable> a(@NonNull SkinResourceId skinResourceId, int width, int height, @NonNull e_2 options) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[28] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{skinResourceId, width, height, options}, this, 231);
            if (proxyResult.isSupported) {
                return (a_2<Drawable>) proxyResult.result;
            }
        }
        return new a_2<>(new KwDrawableKey(skinResourceId), new KwDrawableFetcher(skinResourceId));
    }

    @Override
    public boolean b(@NonNull SkinResourceId skinResourceId) {
        return true;
    }


}
