/*
 * Bitmap transformation that copies a source into a bitmap of the same size with rounded top
 * corners and square bottom corners. transform hands off to roundCorners, which takes a bitmap
 * from Glide's BitmapPool, draws a rounded rectangle through a shader over the source, and then
 * paints the two bottom corner squares with the same shader. Every method first tests a bit in
 * SwordSwitches.switches1; when that bit is set and SwordProxy reports the call as supported, the
 * method returns at once, with the proxy's result where it returns a value.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends KuwoBitmapTransformation {

    /**
     * Corner radius in pixels, taken from the constructor; the Context argument is not stored.
     */
    private float radius = 0f;
    /**
     * When true and the source is not square, the horizontal corner radius is scaled by width
     * divided by height.
     */
    private boolean keepAspectRatio = true;

    public RoundedCornerTransformation(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * Fills the square from (0, height-radius) to (radius, height); with radius 20 on an image 100
     * high it covers y 80 to 100 along the left edge.
     */
    private static void drawBottomLeftEdge(Canvas canvas, Paint paint, int radius, int imageWidth, int imageHeight) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[712] >> 5) & 1) > 0) {
            Object[] args = {canvas, paint, Integer.valueOf(radius), Integer.valueOf(imageWidth), Integer.valueOf(imageHeight)};
            if (SwordProxy.proxyMoreArgs(args, null, 5702).isSupported) {
                return;
            }
        }
        canvas.drawRect(new Rect(0, imageHeight - radius, radius, imageHeight), paint);
    }

    /**
     * Mirror of drawBottomLeftEdge on the right side: width 200, height 100 and radius 20 fill x
     * 180 to 200 and y 80 to 100.
     */
    private static void drawBottomRightEdge(Canvas canvas, Paint paint, int radius, int imageWidth, int imageHeight) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[713] >> 1) & 1) > 0) {
            Object[] args = {canvas, paint, Integer.valueOf(radius), Integer.valueOf(imageWidth), Integer.valueOf(imageHeight)};
            if (SwordProxy.proxyMoreArgs(args, null, 5706).isSupported) {
                return;
            }
        }
        canvas.drawRect(new Rect(imageWidth - radius, imageHeight - radius, imageWidth, imageHeight), paint);
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap source) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[709] >> 3) & 1) > 0) {
            Object[] args = {bitmapPool, source};
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(args, this, 5676);
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
        }

        Bitmap result;
        Canvas canvas;
        Paint paint;
        float srcWidth;
        float srcHeight;
        RectF rectF;
        float aspectRatio;

        // Null or recycled sources yield null, since a recycled bitmap cannot be drawn.
        if (source == null) {
            return null;
        }
        if (source.isRecycled()) {
            return null;
        }
        // Reuses a pooled bitmap of the source's size when the pool has one, and otherwise
        // allocates one; ARGB_8888 keeps an alpha channel, so the cut-away corners stay
        // transparent.
        result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        canvas = new Canvas(result);
        paint = new Paint();
        // CLAMP tiling with the shader at the origin maps source pixels one to one onto the result
        // of the same size, so any shape painted with this paint shows the matching part of the
        // source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        srcWidth = source.getWidth();
        srcHeight = source.getHeight();

        // Example: a 200x100 source gives aspectRatio 2, so corners get an x-radius of 2*radius
        // and a y-radius of radius; a square source, or keepAspectRatio false, keeps the corners
        // circular.
        if (srcWidth == srcHeight || !keepAspectRatio) {
            aspectRatio = 1f;
        } else {
            aspectRatio = srcWidth / srcHeight;
        }

        rectF = new RectF(0f, 0f, srcWidth, srcHeight);
        canvas.drawRoundRect(rectF, radius * aspectRatio, radius, paint);

        // 底部两角重新绘制为直角，只保留顶部圆角
        int radiusInt = (int) radius;
        // Must run after drawRoundRect: the shader-filled squares paint over the curved bottom
        // corners and restore the source pixels there.
        drawBottomLeftEdge(canvas, paint, radiusInt, (int) srcWidth, (int) srcHeight);
        drawBottomRightEdge(canvas, paint, (int) radius, (int) srcWidth, (int) srcHeight);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    /**
     * outWidth and outHeight are ignored, so unless the proxy handles the call the result has the
     * source's own size.
     */
    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[708] >> 7) & 1) > 0) {
            Object[] args = {bitmapPool, source, Integer.valueOf(outWidth), Integer.valueOf(outHeight)};
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(args, this, 5672);
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
        }
        return roundCorners(bitmapPool, source);
    }


}
