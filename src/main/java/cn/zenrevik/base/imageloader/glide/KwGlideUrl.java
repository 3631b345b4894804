/*
 * A GlideUrl subclass that only passes the url and headers to the superclass constructor.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.Headers;

public class KwGlideUrl extends com.bumptech.glide.load.model.GlideUrl {
    public KwGlideUrl(String url, Headers headers) {
        super(url, headers);
    }
}
