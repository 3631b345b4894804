/*
 * Renders a circular spectrum outline with rings of particles around it. updateBars finds the
 * local maxima of the latest data and keeps a random few of them in selectedPeaks. drawBars shapes
 * the spectrum around those peaks through computeLevel, eases the result into barHeights, rebuilds
 * a closed path from it, and spawns or moves the inner and outer particles. onDraw then draws the
 * particles outside that path, the path itself and a radial line for each raised point.
 * resetConfig respawns the particles with a slight angle jitter and clears all heights.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import app.animation.RectBounds;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.NumberUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import particle2.CirclePartice;
import particle2.GradientParticle;
import particle2.Particle;

public class CircularSpectrumTask extends SpectrumDrawTask {
    private static final int RADIUS = DensityUtils.dp2px(30.0F);
    //下跌偏移量
    public static final int DECAY_STEP = DensityUtils.dp2px(2.0F);
    //非零高度的最小值
    private static final int MIN_HEIGHT = DensityUtils.dp2px(9.0F);
    private static final int LOW_THRESHOLD = DensityUtils.dp2px(20.0F);//低音量阈值，低于此值时只取波峰点本身
    private static final int HIGH_THRESHOLD = DensityUtils.dp2px(30.0F);//高音量阈值
    private final Paint strokePaint;
    private final Paint ringPaint;
    private final Path path;
    private final RectBounds point;
    /**
     * Degrees between neighbouring points, taken from barCount at construction; with 360 points
     * this is 1 degree.
     */
    private final float angleStep;
    private final List<Particle> innerBars;
    private final List<Particle> outerBars;
    private final Random random2 = new Random();
    /**
     * Smoothed height in pixels of each point beyond drawRadius; drawBars eases these values and
     * onDraw reads them for both the outline and the radial lines.
     */
    private final double[] barHeights;
    //当前的音量波峰
    private final int[] peakIndices;
    //当前使用的音量波峰点
    private final int[] selectedPeaks;
    //波峰个数
    private int peakCount;
    //当前执行操作的峰值
    private int matchCount;

    /**
     * 阈值法：根据选中的波峰计算当前点的高度，相邻点按距离衰减
     *
     * @param barHeights 频谱数据
     * @param index      选中波峰的序号
     * @param current    当前点的序号
     * @return 当前点的高度
     */
    private double computeLevel(double[] barHeights, int index, int current) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[940] >> 1 & 1) > 0) {
            Object[] params = {barHeights, index, current};
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(params, this, 7522);
            if (proxyResult.isSupported) {
                return ((Double) proxyResult.result).doubleValue();
            }
        }
        // index is a slot in selectedPeaks, not a point index; centerPos is the point index of the
        // peak that this slot holds.
        int centerPos = selectedPeaks[NumberUtils.safeRemainderInt(index, selectedPeaks.length)];
        // Once the scan is past the peak and at least as close to the next selected peak,
        // matchCount advances so later points are measured against that peak.
        while (current > centerPos && index + 1 < selectedPeaks.length
                && selectedPeaks[index + 1] - current <= current - centerPos) {
            // matchCount is the starting slot the caller passes for later points, so raising it
            // here carries the switch to the next peak into every following call of the same pass.
            // With peaks at 10 and 30, point 20 is 10 steps from both, so from point 20 on, points
            // are measured against 30.
            index++;
            matchCount++;
            centerPos = selectedPeaks[index];
        }
        int dist = Math.abs(centerPos - current);
        // Points more than five steps from the matched peak stay flat.
        if (dist > 5) {
            return 0;
        }
        double maxLevel = barHeights[centerPos];
        // A peak lower than LOW_THRESHOLD shows as a single spike: only the peak point itself gets
        // its height.
        if (maxLevel < LOW_THRESHOLD) {
            return centerPos == current ? maxLevel : 0;
        }
        // Peaks at a multiple of three, or with a height strictly between the thresholds, get a
        // narrow shape: full height at the peak plus one neighbour on each side at half height
        // minus 2, so a height of 24 gives neighbours of 10.
        if (centerPos % 3 == 0 || (maxLevel > LOW_THRESHOLD && maxLevel < HIGH_THRESHOLD)) {
            if (dist == 0) {
                return maxLevel;
            }
            if (dist == 1) {
                return maxLevel / 2 - 2;
            }
            return 0;
        }
        // The remaining peaks, at or above HIGH_THRESHOLD or exactly at LOW_THRESHOLD, spread two
        // points to each side: a peak of 60 gives 38 at distance one and 18 at distance two.
        if (dist == 0) {
            return maxLevel;
        } else if (dist == 1) {
            return maxLevel / 3 * 2 - 2;
        } else if (dist == 2) {
            return maxLevel / 3 - 2;
        } else {
            return 0;
        }
    }

    /**
     * The array sizes and angleStep follow whatever barCount holds when this constructor runs.
     */
    public CircularSpectrumTask() {
        maxLevel = DensityUtils.dp2px(35.0F);
        smoothing = false;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        int color = DEFAULT_COLOR;
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        strokePaint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(color);
        ringPaint.setStyle(Paint.Style.STROKE);
        radiusPadding = DensityUtils.dp2px(10.0F);
        path = new Path();
        point = new RectBounds();
        angleStep = NumberUtils.safeDivideFloat(360.0F, barCount);
        // The particle lists are synchronized wrappers and start empty; drawBars fills them on its
        // first call.
        outerBars = Collections.synchronizedList(new ArrayList(64));
        innerBars = Collections.synchronizedList(new ArrayList(16));
        barHeights = new double[barCount];
        // Room for one peak per two points, the most that a strict local-maximum test can find on
        // a circle.
        peakIndices = new int[barCount / 2];
        // At most six peaks are used, which is more than the largest random peakCount of five.
        selectedPeaks = new int[6];
    }

    @Override
    public void updateBars(double[] barHeights) {
        synchronized (this) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[941] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(barHeights, this, 7535).isSupported) {
                return;
            }
            // nextInt(4) + 2 gives a target of 2 to 5 peaks for this update.
            peakCount = random2.nextInt(4) + 2;
            super.updateBars(barHeights);
            // Without data the peak count is cleared and the previous selection in selectedPeaks
            // is left as it was.
            if (latestBars == null || latestBars.length < 1) {
                peakCount = 0;
                return;
            }
            int index = 0;
            // A point is a peak when it is strictly higher than both neighbours, with indices
            // wrapping so that point 0 is compared with the last point. In [1, 3, 2, 5, 4] the
            // peaks are indices 1 and 3, and equal neighbours never form a peak.
            for (int i = 0; i < latestBars.length; i++) {
                double prev = latestBars[NumberUtils.safeRemainderInt(i - 1 + latestBars.length, latestBars.length)];
                if (latestBars[NumberUtils.safeRemainderInt(i, latestBars.length)] > prev && //大于前一个点
                        latestBars[NumberUtils.safeRemainderInt(i, latestBars.length)] > latestBars[NumberUtils.safeRemainderInt(i + 1, latestBars.length)]) {//大于后一个点
                    if (index >= peakIndices.length) {
                        break;
                    }
                    peakIndices[index] = i;
                    index++;
                }
            }
            // Clearing first matters: unused slots stay 0 and, after the sort, collect at the
            // front, which leaves the real peaks in the last slots.
            Arrays.fill(selectedPeaks, 0);
            if (index > peakCount) {//峰值大于计算的个数了，随机抽取，打造更加的随机效果
                int slot = 0;
                for (int len = Math.min(peakCount, selectedPeaks.length); slot < len; ) {
                    // Picks are drawn with replacement, so the same peak can fill several slots.
                    int pick = random2.nextInt(index);
                    selectedPeaks[slot] = peakIndices[pick];
                    slot++;
                }
            } else {
                // When peakCount or fewer peaks exist, all of them are kept, up to six, and
                // peakCount becomes their real number.
                int copyCount = Math.min(index, selectedPeaks.length);
                if (copyCount >= 0) {
                    System.arraycopy(peakIndices, 0, selectedPeaks, 0, copyCount);
                }
                peakCount = copyCount;
            }
            // For example, picks 40, 120 and 7 leave [40, 120, 7, 0, 0, 0], which sorts to [0, 0,
            // 0, 7, 40, 120].
            Arrays.sort(selectedPeaks);
        }
    }

    @Override
    public void drawBars(double[] bars) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[939] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(bars, this, 7517).isSupported) {
            return;
        }
        if (bars == null || bars.length < 1) {
            return;
        }
        // freq holds the disk radius and is passed to particle spawn and update.
        float freq = config.getDiskRadius();
        float cx = config.getCenterX();
        float cy = config.getCenterY();
        // The first call creates the particles; later calls only move the existing ones.
        if (innerBars.size() < 1) {
            // 360 / 16 = 22.5 degrees between inner particles.
            float innerAngleStep = NumberUtils.safeDivideFloat(360.0F, 16.0F);
            for (int i = 0; i < barCount / 3; i++) {
                GradientParticle gradientParticle = new GradientParticle(RADIUS);
                gradientParticle.spawn(i * innerAngleStep, freq, config.getRadius());
                innerBars.add(gradientParticle);
            }
        } else {
            for (int i = 0; i < 16; i++) {
                innerBars.get(i).update(cx, cy, freq);
            }
        }
        if (outerBars.size() < 1) {
            // 360 / 64 = 5.625 degrees between outer particles, which are placed radiusPadding
            // further out than the inner ring.
            float outerAngleStep = NumberUtils.safeDivideFloat(360.0F, 64.0F);
            for (int i = 0; i < 64; i++) {
                CirclePartice circlePartice = new CirclePartice();
                circlePartice.spawn(i * outerAngleStep, freq, config.getRadius() + radiusPadding);
                outerBars.add(circlePartice);
            }
        } else {
            for (int i = 0; i < 64; i++) {
                outerBars.get(i).update(cx, cy, freq);
            }
        }
        // This skips the zero slots at the front of the sorted selectedPeaks: with three real
        // peaks, matchCount starts at 3, the first of them.
        matchCount = selectedPeaks.length - peakCount;
        for (int i = matchCount; i < selectedPeaks.length; i++) {
        }
        for (int i = 0; i < bars.length; i++) {
            // bars must have no more entries than barHeights, since both are indexed by the same
            // i. Targets are scaled by 1.2, and any nonzero target below MIN_HEIGHT is raised to
            // it so small bumps stay visible.
            double level = computeLevel(bars, matchCount, i) * 1.2f;//当前色块的高度
            if (level > 0 && level < MIN_HEIGHT) {
                level = MIN_HEIGHT;
            }
            // A vanishing target lets the point fall by DECAY_STEP per frame down to 0, instead of
            // dropping at once.
            if (level < 0.1f && barHeights[i] > 0) {
                barHeights[i] = barHeights[i] - DECAY_STEP;
                if (barHeights[i] < 0) {
                    barHeights[i] = 0;
                }
            } else if (level > 1) {
                // A nonzero target, higher or lower, is approached halfway each frame: going from
                // 10 toward 30, the height becomes 20 and then 25.
                barHeights[i] += (level - barHeights[i]) / 2;
            } else {
                // The remaining cases, a target between 0.1 and 1 or a point that is already at 0,
                // set the height to 0.
                barHeights[i] = 0;
            }
        }
        // rewind clears the path for reuse; the width and height of point carry the x and y of
        // each outline point.
        path.rewind();
        setCirclePoint(point, drawRadius + barHeights[0], 0.0F);
        path.moveTo(point.getWidth(), point.getHeight());
        for (int i = 1; i < barHeights.length; i++) {
            setCirclePoint(point, drawRadius + barHeights[i], i * angleStep);
            path.lineTo(point.getWidth(), point.getHeight());
        }
        // close joins the last point back to point 0, giving a closed shape that onDraw can clip
        // out.
        path.close();
    }

    @Override
    public void onColorChanged(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[940] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(color), this, 7528)
                .isSupported) {
            return;
        }
        strokePaint.setColor(color);
        ringPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[940] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 7525).isSupported) {
            return;
        }
        float cx = config.getCenterX();
        float cy = config.getCenterY();
        // clipOutPath exists from Android O onward; there the particles are kept out of the area
        // inside the spectrum outline, while older versions draw them unclipped. This save pairs
        // with the restore below, which uses the same condition.
        if (this.path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.save();
            canvas.clipOutPath(this.path);
        }
        if (innerBars.size() > 0) {
            for (int i = 0; i < 16; i++) {
                innerBars.get(i).draw(canvas, ringPaint, cx, cy);
            }
        }
        if (outerBars.size() > 0) {
            for (int i = 0; i < 64; i++) {
                outerBars.get(i).draw(canvas, ringPaint, cx, cy);
            }
        }
        if (this.path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.restore();
        }
        // The outline is drawn after the restore, so it is not clipped.
        if (this.path != null && !this.path.isEmpty()) {
            canvas.drawPath(this.path, strokePaint);
        }
        if (barHeights != null && barHeights.length > 0) {
            // For each raised point the canvas is rotated about the centre by that point's angle,
            // so a horizontal line from drawRadius outward lands on it. The save/restore pair
            // keeps the rotations from adding up.
            float x = cx + drawRadius;
            for (int i = 0; i < barHeights.length; i++) {
                if (barHeights[i] > 1) {
                    canvas.save();
                    canvas.rotate(i * angleStep, cx, cy);
                    canvas.drawLine(x, cy, (float) (x + barHeights[i]), cy, strokePaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void resetConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[941] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7529).isSupported) {
            return;
        }
        super.resetConfig();
        if (outerBars.size() > 0) {
            float outerAngleStep = NumberUtils.safeDivideFloat(360.0F, 64.0F);
            for (int i = 0; i < outerBars.size(); i++) {
                // Each particle is respawned at its base angle plus a random offset in [-1.5, 1.5)
                // degrees.
                outerBars.get(i).spawn((i * outerAngleStep) + (random2.nextFloat() * 3.0f) - 1.5f, config.getDiskRadius(), config.getRadius() + radiusPadding);
            }
        }
        if (innerBars.size() > 0) {
            float innerAngleStep = NumberUtils.safeDivideFloat(360.0F, 16.0F);
            for (int i = 0; i < innerBars.size(); i++) {
                innerBars.get(i).spawn((i * innerAngleStep) + (random2.nextFloat() * 3.0f) - 1.5f, config.getDiskRadius(), config.getRadius());
            }
        }
        // Clearing the path and heights makes the spectrum start again from flat on the next
        // drawBars.
        path.rewind();
        Arrays.fill(barHeights, 0);
    }

    @Override
    public void onPaused() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[941] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7532).isSupported) {
            return;
        }
        // While paused the particles keep advancing, so the rings stay in motion; each list needs
        // more than one particle for this.
        if (innerBars.size() > 1) {
            for (int i = 0; i < 16; i++) {
                innerBars.get(i).advance(config.getCenterX(), config.getCenterY(), config.getDiskRadius());
            }
        }
        if (outerBars.size() > 1) {
            for (int i = 0; i < 64; i++) {
                outerBars.get(i).advance(config.getCenterX(), config.getCenterY(), config.getDiskRadius());
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return true;
    }
}
