/*
 * Drawable that paints one bitmap through a clamped shader, either as a rounded rectangle filling
 * the drawable's bounds or as a circle sized by the bitmap's shorter side. The constructor can
 * rescale the bitmap and builds the shared paint. setShape, setCornerRadius and setRadiusPercent
 * choose the shape and corner size, and draw reads these on each call. Most overrides first test a
 * bit of SwordSwitches.switches1; when SwordProxy reports the call as supported, they return early
 * or return its result.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 带圆角的图片
 */
public class RoundedImageDrawable extends Drawable {
    private static final int SHAPE_RECT = 1;//圆矩形
    private static final int SHAPE_CIRCLE = 2;//圆形
    private Paint paint;//画笔
    private Bitmap bitmap;//要绘制的图片
    /**
     * Corner radius used only while cornerRadius is 0; set directly in pixels or through
     * setRadiusPercent.
     */
    private int cornerRadiusPx = 30;
    /**
     * Null until setBounds runs. The rounded-rectangle branch of draw needs it, so bounds must be
     * set before that shape is drawn.
     */
    private RectF bounds;
    private int shape = SHAPE_RECT;
    /**
     * A non-zero value takes precedence over cornerRadiusPx in draw.
     */
    private float cornerRadius = 0;

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[26] & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{left, top, right, bottom}, this, 209).isSupported) {
            return;
        }
        super.setBounds(left, top, right, bottom);
        // Kept as a float rectangle because drawRoundRect takes a RectF.
        bounds = new RectF(left, top, right, bottom);
    }

    public RoundedImageDrawable(Context context, int resId) {
        // Width 0 turns off rescaling, so the decoded resource is used at its own size.
        this(BitmapFactory.decodeResource(context.getResources(), resId), 0, 0);
    }

    public RoundedImageDrawable(Context context, int resId, int width, int height) {
        this(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    public RoundedImageDrawable(Bitmap b, int width, int height) {
        // Only width is tested. A non-zero width scales the bitmap to width×height: for example,
        // 200×100 with 100, 100 gives scale factors 0.5 and 1.0 and a 100×100 copy.
        if (width != 0) {
            Matrix m = new Matrix();
            m.postScale(((float) width) / b.getWidth(), ((float) height) / b.getHeight());
            bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        } else {
            bitmap = b;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Computed once from the possibly rescaled bitmap, so later bounds changes do not resize
        // the circle. An odd diameter of 101 gives radius 50 through integer division.
        diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        radius = diameter / 2;
    }

    public void setRadiusPercent(float percent) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[25] & 1) > 0 && SwordProxy.proxyOneArg(percent, this, 201).isSupported) {
            return;
        }
        // Percent of the bitmap's width, truncated to an int: 10 on a 200-pixel-wide bitmap gives
        // 20 pixels.
        cornerRadiusPx = (int) (percent / 100 * bitmap.getWidth());

    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Any value other than SHAPE_CIRCLE (2) draws the rounded rectangle.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[26] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 213).isSupported) {
            return;
        }
        if (SHAPE_CIRCLE == shape) {
            // The circle is centred at (diameter/2, diameter/2) relative to the canvas origin, not
            // to bounds.
            canvas.drawCircle(diameter / 2, diameter / 2, radius, paint);
        } else {
            if (0 == cornerRadius) {
                canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, paint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            }

        }
    }

    private int diameter;
    private int radius;

    /**
     * The circle shape reports the diameter, so the drawable is square; otherwise it reports the
     * bitmap's own height.
     */
    @Override
    public int getIntrinsicHeight() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[27] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 219);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        if (SHAPE_CIRCLE == shape) {
            return diameter;
        }
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[30] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 248);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        if (SHAPE_CIRCLE == shape) {
            return diameter;
        }
        return bitmap.getWidth();
    }

    /**
     * Pixels outside the rounded rectangle or circle stay transparent, hence TRANSLUCENT.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[27] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(alpha, this, 218).isSupported) {
            return;
        }
        // Alpha is held on the shared paint, so invalidateSelf is needed for the change to show on
        // the next draw.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[31] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(cf, this, 254).isSupported) {
            return;
        }
        paint.setColorFilter(cf);
        invalidateSelf();
    }

}
