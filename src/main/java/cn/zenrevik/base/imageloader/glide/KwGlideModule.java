package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;

import com.bumptech.glide.Registry;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

/**
 * Hooks into the image loading setup: method a registers two loaders on the registry, method b
 * sets cache size and default options on the builder, and method c always answers false.
 */
public class KwGlideModule extends u4.a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, Registry registry) {
        // If bit 0 of switches1[31] is set and the proxy reports the call as supported, neither
        // loader below is registered.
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
        registry.r(
                com.bumptech.glide.load.model.g_2.class, InputStream.class,
                new com.bumptech.glide.load.model.o_2<com.bumptech.glide.load.model.g_2, InputStream>() {

                    @Override
                    public void a() {

                    }

                    @NonNull
                    @Override
                    public com.bumptech.glide.load.model.n_2<com.bumptech.glide.load.model.g_2, InputStream> c(
                            @NonNull com.bumptech.glide.load.model.r_2 multiFactory) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[28] >> 7 & 1) > 0) {
                            SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 232);
                            if (result.isSupported) {
                                return (com.bumptech.glide.load.model.n_2) result.result;
                            }
                        }
                        // A new instance is built here, so no state is shared between loaders made
                        // by separate calls.
                        return new HttpStreamLoaderFactory();

                    }
                });

        /*
         * 注册 SkinResourceId 到 Drawable 的加载器.
         */
        registry.b(
                SkinResourceId.class, Drawable.class,
                new com.bumptech.glide.load.model.o_2<SkinResourceId, Drawable>() {

                    @Override
                    public void a() {

                    }

                    @NonNull
                    @Override
                    public com.bumptech.glide.load.model.n_2<SkinResourceId, Drawable> c(
                            @NonNull com.bumptech.glide.load.model.r_2 multiFactory) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[29] >> 7 & 1) > 0) {
                            SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 240);
                            if (result.isSupported) {
                                return (com.bumptech.glide.load.model.n_2) result.result;
                            }
                        }
                        return new DrawableModelLoader();
                    }
                });
    }

    @Override
    public void b(Context context, com.bumptech.glide.d_2 builder) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int i = switches1[30] >> 0;
            int i1 = 0 ^ 1;
            if ((i & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{context, builder}, this, 241).isSupported) {
                return;
            }
        }
        // 10L * 1024 * 1024 = 10,485,760 bytes, which is 10 MiB. The L suffix keeps the whole
        // product in long arithmetic.
        builder.d(new com.bumptech.glide.load.engine.cache.g_2(10L * 1024 * 1024));

        // The defaults are read from the ImageManager singleton once, when b runs, and not on each
        // request.
        builder.c(ImageManager.getInstance().getDefaultOptions());
    }

    @Override
    public boolean c() {
        return false;
    }
}
