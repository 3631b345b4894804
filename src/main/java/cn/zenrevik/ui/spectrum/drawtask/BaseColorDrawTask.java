package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.NumberUtils;

/**
 * A spectrum in the colours of the cover: bars rise around the disk, filled with a gradient from
 * the light shade out to transparent, each with a short core in the dark shade; a soft halo and a
 * glow ring lie under them. Subclasses turn the cover's colour into the shades and paints
 * (applyColor), which runs again whenever the colour changes.
 */
public abstract class BaseColorDrawTask extends SpectrumDrawTask {
    protected int light = DEFAULT_COLOR;
    protected int dark = DEFAULT_COLOR;
    protected int[] gradientColors = new int[]{DEFAULT_COLOR, DEFAULT_COLOR, 0};
    protected final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint midPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float haloWidth = DensityUtils.dp2px(6f);
    private double[] bars;
    private int[] shaderColors;
    private float shaderRadius;

    public BaseColorDrawTask() {
        barCount = 90;
        maxLevel = DensityUtils.dp2px(35f);
        radiusPadding = DensityUtils.dp2px(4f);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        darkPaint.setStyle(Paint.Style.STROKE);
        darkPaint.setStrokeCap(Paint.Cap.ROUND);
        darkPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setStrokeWidth(haloWidth);
        glowPaint.setStyle(Paint.Style.FILL);
        applyColor(DEFAULT_COLOR);
    }

    /**
     * Sets light, dark, gradientColors and the paints' colours from color.
     */
    public abstract void applyColor(int color);

    @Override
    public void onColorChanged(int color) {
        applyColor(color);
    }

    @Override
    public void drawBars(double[] bars) {
        this.bars = bars;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = config.getCenterX();
        float cy = config.getCenterY();
        float outer = drawRadius + (float) maxLevel;
        canvas.drawCircle(cx, cy, outer, glowPaint);
        canvas.drawCircle(cx, cy, drawRadius + haloWidth / 2, midPaint);
        if (bars == null || bars.length == 0) {
            return;
        }
        if (shaderColors != gradientColors || shaderRadius != outer) {
            shaderColors = gradientColors;
            shaderRadius = outer;
            float start = NumberUtils.safeDivideFloat(drawRadius, outer);
            barPaint.setShader(new RadialGradient(cx, cy, outer, gradientColors,
                    new float[]{start, start + (1 - start) / 2, 1f}, Shader.TileMode.CLAMP));
        }
        float angleStep = NumberUtils.safeDivideFloat(360f, bars.length);
        for (int i = 0; i < bars.length; i++) {
            double length = Math.max(1, Math.min(maxLevel, bars[i]));
            double angle = Math.toRadians(i * angleStep + rotationAngle);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float endRadius = drawRadius + (float) length;
            canvas.drawLine(cx + drawRadius * cos, cy + drawRadius * sin, cx + endRadius * cos, cy + endRadius * sin, barPaint);
            float coreRadius = drawRadius + (float) length / 3;
            canvas.drawLine(cx + drawRadius * cos, cy + drawRadius * sin, cx + coreRadius * cos, cy + coreRadius * sin, darkPaint);
        }
    }
}
