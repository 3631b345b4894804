/*
 * A Glide ModelLoader for SkinResourceId models. It pairs a KwDrawableKey for caching with a
 * KwDrawableFetcher that resolves the drawable from the current skin, and handles accepts every
 * id.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwDrawableLoaderFactory implements ModelLoader<SkinResourceId, Drawable> {

    @Nullable
    @Override
    public LoadData<Drawable> buildLoadData(@NonNull SkinResourceId skinResourceId, int width, int height, @NonNull Options options) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[28] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{skinResourceId, width, height, options}, this, 231);
            if (proxyResult.isSupported) {
                return (LoadData<Drawable>) proxyResult.result;
            }
        }
        // The key and the fetcher are built from the same id, so the cache entry and the fetched
        // drawable always refer to one resource. width, height and options are not used.
        return new LoadData<>(new KwDrawableKey(skinResourceId), new KwDrawableFetcher(skinResourceId));
    }

    @Override
    public boolean handles(@NonNull SkinResourceId skinResourceId) {
        // Returns true for every id, so this loader never declines a SkinResourceId.
        return true;
    }


}
