/*
 * Draws a faint white filled disc just outside the album disk and ignores FFT values. adjustSize
 * fixes the disk size once, when none is set yet. drawBars only refreshes the disc radius from the
 * current disk radius, and onDraw draws nothing until that radius is positive.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CircleDrawTask extends SpectrumDrawTask {

    /**
     * White at alpha 11 of 255, so the disc is barely visible.
     */
    private Paint fillPaint;

    public CircleDrawTask() {
        radiusPadding = DensityUtils.dp2px(2.0f);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(11);
    }

    @Override
    public synchronized void updateBars(double[] newFFT) {
    }

    @Override
    public void drawBars(double[] fftData) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[935] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(fftData, this, 7481);
            if (proxy.isSupported) {
                return;
            }
        }
        // Recomputed on every frame, so the disc follows any change to the disk radius.
        drawRadius = config.getDiskRadius() + radiusPadding;
    }

    @Override
    public void adjustSize() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[935] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7484);
            if (proxy.isSupported) {
                return;
            }
        }
        // Runs only once the height is known and no disk size is set. The result is the smaller of
        // width*0.74 and min(baseSize*0.83, height*0.92). Example: width 1000, height 800,
        // baseSize 900 gives 747, capped to 736, and min 740 drops to 736.
        if (null != config && config.getHeight() > 0 && config.getDiskSize() < 1) {
            float min = config.getWidth() * 0.74f;
            float max = config.getHeight() * 0.83f;
            float value = config.getBaseSize() * 0.83f;

            float heightLimit = config.getHeight() * 0.92f;
            if (!(value < heightLimit)) {
                value = heightLimit;
            }
            if (!(value > min)) {
                min = value;
            }
            float size = !(min > heightLimit) ? min : max;

            config.setDiskSize((int) size);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[935] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(canvas, this, 7483);
            if (proxy.isSupported) {
                return;
            }
        }
        // drawRadius stays 0 until drawBars has run, so nothing is drawn before that.
        if (this.drawRadius > 0) {
            canvas.drawCircle(config.getCenterX(), config.getCenterY(), drawRadius, fillPaint);
        }
    }
}
