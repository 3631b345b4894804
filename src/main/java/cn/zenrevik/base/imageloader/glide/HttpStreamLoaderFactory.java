/*
 * Tells Glide how to fetch every GlideUrl: each call to buildLoadData pairs the GlideUrl itself,
 * as the cache key, with a new HttpStreamFetcher that downloads it. handles returns true, so this
 * loader never declines a GlideUrl model.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

public class HttpStreamLoaderFactory implements ModelLoader<GlideUrl, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[31] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{glideUrl, width, height, options}, this, 252);
            if (proxyResult.isSupported) {
                return (LoadData<InputStream>) proxyResult.result;
            }
        }
        // The GlideUrl is both the cache key and the fetcher's model, so cache entries follow the
        // same URL that is downloaded. width, height and options are not used.
        return new LoadData<>(glideUrl, new HttpStreamFetcher(glideUrl));
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        // Always true, so URLs are not filtered here.
        return true;
    }
}
