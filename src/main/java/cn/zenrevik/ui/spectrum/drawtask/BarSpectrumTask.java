/*
 * Draws a ring of radial dot trails around the configured centre, one per degree. drawBars creates
 * each trail the first time it is needed and gives it the latest level. onDraw then renders every
 * trail with one shared paint at drawRadius, so drawBars must run once before anything is drawn.
 * Each overridden method first checks a switch bit and returns early when the proxy reports the
 * call as supported.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.animation.DotTrail;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.NumberUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class BarSpectrumTask extends SpectrumDrawTask {
    private Paint barPaint;
    private DotTrail[] bars;

    /**
     * 360 bars over a full circle give one bar per degree; the array is sized here but filled in
     * drawBars.
     */
    public BarSpectrumTask() {
        maxLevel = DensityUtils.dp2px(35.0F);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setColor(DEFAULT_COLOR);
        barPaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setAntiAlias(true);
        smoothing = false;
        barCount = 360;
        radiusPadding = DensityUtils.dp2px(15.0F);
        bars = new DotTrail[barCount];
    }

    @Override
    public void onColorChanged(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[939] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(color), this, 7518).isSupported) {
            return;
        }
        this.barPaint.setColor(color);
    }

    @Override
    public void drawBars(double[] levels) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[939] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(levels, this, 7519).isSupported) {
            return;
        }
        if (levels == null || levels.length < 1) {
            return;
        }
        // With 360 bars this is 1.0, so bar i sits at i degrees. levels must hold at least
        // barCount entries, since every index up to barCount - 1 is read.
        float firstAngle = NumberUtils.safeDivideFloat(360.0F, barCount);
        for (int i = 0; i < barCount; i++) {
            if (bars[i] == null) {
                bars[i] = new DotTrail(i * firstAngle, 16);
            }
            double value = levels[i];
            // Levels below 2, including zero and negative ones, are lifted to 1 so every trail
            // keeps a minimal length: 1.5 becomes 1, while 2.0 stays 2.
            if (value < 2.0d) {
                value = 1.0d;
            }
            bars[i].setLength(value);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[940] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 7521).isSupported) {
            return;
        }
        // bars[0] is null until the first drawBars call, which fills the whole array in one pass,
        // so this single check covers every slot.
        if (bars == null || bars[0] == null) {
            return;
        }
        int i = 0;
        for (int length = bars.length; i < length; ) {
            bars[i].draw(canvas, barPaint, drawRadius, config.getCenterX(), config.getCenterY());
            i++;
        }
    }
}
