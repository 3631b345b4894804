package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.n_2.a_2;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

import m4.e_2;

/**
 * Passes the model itself where KwDrawableLoaderFactory passes a KwDrawableKey. Every call builds
 * a new HttpStreamFetcher, so per-request state is never shared.
 */
public class HttpStreamLoaderFactory implements com.bumptech.glide.load.model.n_2<com.bumptech.glide.load.model.g_2, InputStream> {

    @Nullable
    @Override
    public a_2<InputStream> a(@NonNull com.bumptech.glide.load.model.g_2 glideUrl, int width, int height, @NonNull e_2 options) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[31] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{glideUrl, width, height, options}, this, 252);
            if (proxyResult.isSupported) {
                return (a_2<InputStream>) proxyResult.result;
            }
        }
        return new a_2<>(glideUrl, new HttpStreamFetcher(glideUrl));
    }

    @Override
    public boolean b(@NonNull com.bumptech.glide.load.model.g_2 glideUrl) {
        return true;
    }
}
