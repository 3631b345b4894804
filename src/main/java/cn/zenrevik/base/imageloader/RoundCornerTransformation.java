/*
 * Rounds all four corners of a Glide bitmap by the same radius, drawing the source through a
 * clamped shader into a rounded rectangle of the source's own size. transform passes the bitmap to
 * roundCorners after a SwordSwitches bit test and SwordProxy shortcut, and roundCorners runs the
 * same kind of check itself. The corner size comes from computeRadius, which subclasses override,
 * as ImageManager does with a tenth of the width.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Glide 配置圆角图片
 */
public class RoundCornerTransformation extends KuwoBitmapTransformation {


    private Bitmap roundCorners(BitmapPool pool, Bitmap toTransform) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[43] & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform}, this, 345);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        // A null or recycled input yields null rather than a bitmap.
        if (toTransform == null) {
            return null;
        } else if (toTransform.isRecycled()) {
            return null;
        }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // Falls back to a new bitmap of the same size when pool.get returns null.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // The radius is an int, so a subclass that returns w / 10 for a 95-pixel width gives 9.
        int radius = computeRadius(w, h);
        RectF rectF = new RectF(0, 0, w, h);

        canvas.drawRoundRect(rectF, radius, radius, paint);


        return result;
    }

    /**
     * Default radius of 1 pixel whatever the size. w and h are the source bitmap's width and
     * height, so an override can scale the corners with the bitmap.
     */
    public int computeRadius(int w, int h) {
        return 1;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[39] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 318);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        return roundCorners(pool, toTransform);
    }
}
