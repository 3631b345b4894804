package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.h_2;

/**
 * Adds no behaviour; it gives loadGlideUrl its own parameter type.
 */
public class KwGlideUrl extends com.bumptech.glide.load.model.g_2 {
    public KwGlideUrl(String url, h_2 headers) {
        super(url, headers);
    }
}
