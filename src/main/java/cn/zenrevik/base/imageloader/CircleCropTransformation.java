/*
 * Turns a Glide source bitmap into a circular image: transform passes it to cropCircle, which
 * paints the bitmap through a clamped shader into a circle whose diameter is the shorter side.
 * Both methods first test a bit of SwordSwitches.switches1; when that bit is set and SwordProxy
 * reports the call as supported, they return the proxy's bitmap instead of running their own body.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Glide 配置圆形图片
 */
public class CircleCropTransformation extends KuwoBitmapTransformation {

    public CircleCropTransformation(Context context) {
    }

    /**
     * Returns null for a null or recycled input. The shader is anchored at the source's top-left
     * corner, so the circle shows the top-left square. For example, a 300×200 source gives size
     * 200 and r 100, so the circle is centred at (100,100) and source columns 200 to 299 are not
     * drawn.
     */
    private static Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[38] & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform}, null, 305);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        if (toTransform == null) {
            return null;
        } else if (toTransform.isRecycled()) {
            return null;
        }
        final int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // If pool.get returns null, a bitmap of the full input size is created instead.
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Shifting halves the diameter in integer arithmetic before the float conversion, so an
        // odd size of 201 gives r = 100.0.
        float r = size >> 1;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * Writes nothing into the digest, so this transformation adds no bytes to Glide's cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[37] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 298);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        return cropCircle(pool, toTransform);
    }
}
