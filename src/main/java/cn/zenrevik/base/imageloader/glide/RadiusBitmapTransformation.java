/*
 * Center-crops a bitmap to the requested output size and then rounds its corners by a fixed
 * radius, using Glide's TransformationUtils and the pool it is given. The radius is set once by
 * the constructor, and transform first offers its call to SwordProxy, as the request classes do.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class RadiusBitmapTransformation extends KuwoBitmapTransformation{

    /**
     * Corner radius in pixels handed to roundedCorners; it stays fixed after construction.
     */
    private int radius = 0;

    public RadiusBitmapTransformation(Context context, int radius) {
        this.radius =radius;
    }

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
	}

	@Override
	public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 3 & 1) > 0) {
            // All four arguments go in parameter order, with the two ints boxed.
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 196);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
		// centerCrop runs first, and its result, not toTransform, is what roundedCorners receives
		// along with radius.
		return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool,toTransform,outWidth,outHeight), radius);
	}

}
