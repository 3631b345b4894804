/*
 * Sets up Glide for the app: it registers two model loaders, sizes the memory cache and installs
 * default request options. Glide itself calls registerComponents and applyOptions; each first
 * offers the call to SwordProxy when its bit in SwordSwitches.switches1 is set, and does nothing
 * more if the proxy reports isSupported. registry.replace swaps every existing
 * GlideUrl-to-InputStream loader for the one built here, while registry.append adds a
 * SkinResourceId-to-Drawable loader behind any already registered. Manifest parsing is switched
 * off.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

/**
 * Hooks into the image loading setup: registerComponents registers two loaders on the registry,
 * applyOptions sets cache size and default options on the builder, and isManifestParsingEnabled
 * always answers false.
 */
public class KwGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // When the switch array exists and the tested bit is set, the arguments and this go to
        // SwordProxy; if it reports isSupported, neither registration below runs.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[31] >> 0 & 1) > 0) {
            int i = 7 << 3;
            if (SwordProxy.proxyMoreArgs(new Object[]{context, glide, registry}, this, 249).isSupported) {
                return;
            }
        }
        /*
         * 替换 GlideUrl 到 InputStream 的加载器.
         */
        registry.replace(
                GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {

                    // Nothing to release: the factory keeps no state, and build makes a fresh
                    // loader on each call.
                    @Override
                    public void teardown() {

                    }

                    // Glide calls this when it needs a loader for GlideUrl models; unless the
                    // proxy answers first, a new HttpStreamLoaderFactory is returned as the
                    // ModelLoader.
                    @NonNull
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(
                            @NonNull MultiModelLoaderFactory multiFactory) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[28] >> 7 & 1) > 0) {
                            SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 232);
                            if (result.isSupported) {
                                return (ModelLoader) result.result;
                            }
                        }
                        return new HttpStreamLoaderFactory();

                    }
                });

        /*
         * 注册 SkinResourceId 到 Drawable 的加载器.
         */
        registry.append(
                SkinResourceId.class, Drawable.class,
                new ModelLoaderFactory<SkinResourceId, Drawable>() {

                    @Override
                    public void teardown() {

                    }

                    // Same gate as the GlideUrl factory, with its own bit and id; otherwise each
                    // call yields a new KwDrawableLoaderFactory as the loader for SkinResourceId
                    // models.
                    @NonNull
                    @Override
                    public ModelLoader<SkinResourceId, Drawable> build(
                            @NonNull MultiModelLoaderFactory multiFactory) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[29] >> 7 & 1) > 0) {
                            SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 240);
                            if (result.isSupported) {
                                return (ModelLoader) result.result;
                            }
                        }
                        return new KwDrawableLoaderFactory();
                    }
                });
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // As in registerComponents, a set bit lets SwordProxy take the call, and then both builder
        // settings below are skipped.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int i = switches1[30] >> 0;
            int i1 = 0 ^ 1;
            if ((i & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{context, builder}, this, 241).isSupported) {
                return;
            }
        }
        // Decoded resources are kept in memory up to 10 × 1024 × 1024 = 10,485,760 bytes (10 MiB);
        // beyond that the least recently used are evicted.
        builder.setMemoryCache(new LruResourceCache(10L * 1024 * 1024));

        // The defaults are ImageManager's default request options, read once when applyOptions runs, and
        // not on each request.
        builder.setDefaultRequestOptions(ImageManager.getDefaultRequestOptions().getOptions());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from reading GlideModule entries from the manifest, so modules listed
        // only there are not applied.
        return false;
    }
}
