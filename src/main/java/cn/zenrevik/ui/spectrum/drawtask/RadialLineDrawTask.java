/*
 * Draws the bars as radial lines around the album disk, behind them a background image that scales
 * with the amplitude, and a white ring on the disk edge. initPaints creates the paints, the point
 * list and the angle step. onSizeChanged derives the radii, loads the background and resets the
 * points. updatePoint and createLine place each line by its bar index and height. onDraw eases the
 * background scale toward its target, then draws the background, the lines and the ring. The point
 * list is cleared and read under the same class-level lock.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.appcompat.app.AppCompatActivity;

import app.animation.RectBounds;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;

import imageutil.BitmapDecoder;

public class RadialLineDrawTask extends PointListDrawTask<RectBounds> {

    /**
     * Degrees between neighboring bars; for example 60 bars give 6 degrees.
     */
    private float angleStep;
    private Paint strokePaint;
    private Paint ringPaint;

    private float bitmapLeft;
    private float bitmapTop;
    /**
     * Background scale goal set from the amplitude; currentScale moves toward it in onDraw.
     */
    private float targetScale;
    private float currentScale;
    private Bitmap backgroundBitmap;
    private float ringStrokeWidth;
    private float ringRadius;

    /**
     * Decodes the background only once. If MainActivity.M() returns null, it is retried on the
     * next size change. The side is 0.7627 of the width, so a 600-wide view gives 457, centred at
     * left (600 - 457) / 2 = 71.5. The position is not recomputed after the first decode.
     */
    private void prepareBackground() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[959] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7679);
            if (proxy.isSupported) {
                return;
            }
        }

        AppCompatActivity activity = MainActivity.M();
        if (null == backgroundBitmap && null != activity) {
            int size = (int) (config.getWidth() * 0.76266664f);
            backgroundBitmap = Bitmap.createScaledBitmap(
                    BitmapDecoder.decodeSampledResource(activity.getResources(), R.drawable.dj_spectrum_bg, size, size)
                    , size, size, false);
            bitmapLeft = (config.getWidth() - size) / 2f;
            bitmapTop = (config.getHeight() - size) / 2f;
        }
    }

    @Override
    public void onSizeChanged() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[959] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7673);
            if (proxy.isSupported) {
                return;
            }
        }
        if (null == config) {
            return;
        }
        super.onSizeChanged();
        this.drawRadius = config.getDiskRadius() + radiusPadding;
        this.ringRadius = config.getDiskRadius() + ringStrokeWidth / 2;
        prepareBackground();
        strokePaint.setShader(new LinearGradient(config.getCenterX(), 0, config.getCenterX(), config.getHeight(), Color.parseColor("#C23FFA"), Color.parseColor("#548BFF"), Shader.TileMode.CLAMP));
        // Same lock that onDraw holds while iterating, so drawing never sees a half-cleared list.
        synchronized (RadialLineDrawTask.class) {
            points.clear();
        }
    }

    @Override
    public void onFftFrame(int index, double[] fftFrame) {
    }

    /**
     * The passed alpha goes only to the superclass; the target comes from the amplitude, so
     * amplitude 0 gives 0.6 and 0.5 gives 0.95. While currentScale is still 0, it jumps to the
     * target so the background does not grow from nothing.
     */
    @Override
    public void updateTargetScale(float alpha) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[960] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(alpha, this, 7683);
            if (proxy.isSupported) {
                return;
            }
        }
        super.updateTargetScale(alpha);
        targetScale = amplitude * 0.7f + 0.6f;
        if (Math.abs(currentScale) < 0.000001f) {
            currentScale = targetScale;
        }
    }

    /**
     * onSizeChanged and onDraw use the paints created here, so this must run before them.
     */
    @Override
    public void initPaints() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[957] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7657);
            if (proxy.isSupported) {
                return;
            }
        }
        angleStep = NumberUtils.safeDivideFloat(360f, barCount);

        points = new ArrayList<RectBounds>(barCount);
        this.radiusPadding = DensityUtils.dp2px(7.0f);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setTextSize(28f);
        strokePaint.setStrokeWidth(DensityUtils.dp2px(2.5f));

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringStrokeWidth = DensityUtils.dp2px(3.5f);
        ringPaint.setStrokeWidth(ringStrokeWidth);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void updatePoint(RectBounds point, double newHeight, int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[957] >> 5 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{point, newHeight, index}, this, 7662);
            if (proxy.isSupported) {
                return;
            }
        }
        // Heights below 1 are raised to 1, so each line reaches at least 2px beyond drawRadius.
        // Example: drawRadius 100, height 10 and index 3 with 6-degree steps give radius 120 at 18
        // degrees.
        if (newHeight < 1) {
            newHeight = 1;
        }
        double radius = drawRadius + Math.abs(newHeight) * 2;
        setCirclePoint(point, radius, index * angleStep);
    }

    @Override
    public RectBounds createLine(double length, int start) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[957] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{length, start}, this, 7659);
            if (proxy.isSupported) {
                return (RectBounds) proxy.result;
            }
        }
        // computeLine builds the line from the raw length, then updatePoint places it again with
        // the clamped height.
        float radius = this.drawRadius;
        RectBounds line = computeLine(radius, radius + Math.abs(length) * 2, start * angleStep);
        updatePoint(line, length, start);
        return line;
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[958] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(canvas, this, 7666);
            if (proxy.isSupported) {
                return;
            }
        }
        // Skipped until prepareBackground has decoded a bitmap.
        if (null != backgroundBitmap) {
            canvas.save();

            // Move the background scale towards the target by at most 0.05 per frame
            if (currentScale < targetScale) {
                // Example: from 0.6 to a target of 0.95, the scale takes about seven frames of
                // +0.05.
                if (targetScale - currentScale > 0.05f) {
                    currentScale += 0.05f;
                } else {
                    currentScale = targetScale;
                }
            } else {
                if (currentScale - targetScale > 0.05f) {
                    currentScale -= 0.05f;
                } else {
                    currentScale = targetScale;
                }
            }
            canvas.scale(currentScale, currentScale, config.getCenterX(), config.getCenterY());
            // ringPaint is opaque white, so the bitmap is drawn at full opacity.
            canvas.drawBitmap(backgroundBitmap, bitmapLeft, bitmapTop, ringPaint);
            canvas.restore();
        }
        synchronized (RadialLineDrawTask.class) {
            RectBounds r;
            // Each RectBounds is drawn as a line from (getX, getY) to (getWidth, getHeight).
            for (int i = 0; i < points.size(); i++) {
                r = points.get(i);
                canvas.drawLine(r.getX(), r.getY(), r.getWidth(), r.getHeight(), strokePaint);
            }
        }
        // The ring is drawn last, over the inner ends of the lines.
        canvas.drawCircle(config.getCenterX(), config.getCenterY(), ringRadius, ringPaint);
    }
}
