/*
 * Rounds the corners of a Glide bitmap, scaling the horizontal corner radius by the
 * width-to-height ratio so that non-square images keep corners in proportion to their shape.
 * transform hands the bitmap to roundCornersWithRatio after a SwordSwitches bit test and
 * SwordProxy shortcut, and roundCornersWithRatio runs the same kind of check itself. The output
 * bitmap has the source's width and height.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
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
 * Glide 配置圆角图片 ,按照比例设置圆角，可以支持长方形的圆角设置
 */
public class RatioRoundCornerTransformation extends KuwoBitmapTransformation {

    /**
     * Vertical corner radius in pixels; roundCornersWithRatio derives the horizontal radius from
     * it.
     */
    private float radius = 0;
    /**
     * When false, both radii stay equal whatever the bitmap's shape.
     */
    private boolean keepRatio = true;

    public RatioRoundCornerTransformation(Context context, int radius) {
        super();
        this.radius = radius;
    }

    public RatioRoundCornerTransformation(Context context, int radius, boolean keepRatio) {
        super();
        this.radius = radius;
        this.keepRatio = keepRatio;
    }

    private Bitmap roundCornersWithRatio(BitmapPool pool, Bitmap toTransform) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[40] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform}, this, 328);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        // A null or recycled input yields null instead of a bitmap.
        if (toTransform == null) {
            return null;
        } else if (toTransform.isRecycled()) {
            return null;
        }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float width = toTransform.getWidth();
        float height = toTransform.getHeight();
        // Example: a 300×150 source with radius 10 gives ratio 2, so corners are 20 wide and 10
        // tall. With keepRatio false, or with a square source, the ratio stays 1 and both radii
        // are 10.
        float ratio = 1;
        if (width != height) {
            if (keepRatio)
                ratio = width / height;
        }

        RectF rectF = new RectF(0, 0, width, height);

        canvas.drawRoundRect(rectF, ratio * radius, radius, paint);

        return result;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[39] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 317);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        return roundCornersWithRatio(pool, toTransform);
    }
}
