package cn.zenrevik.ui.spectrum.drawtask;

import java.util.ArrayList;
import java.util.List;

/**
 * A spectrum drawn as one shape (a point, a line ...) per bar, kept in points: the first frame
 * creates them (createLine), later frames move them (updatePoint). Subclasses set up their paints
 * once (initPaints), rebuild what depends on the size (onSizeChanged, after the disk was computed
 * again) and may follow the overall loudness (updateTargetScale). The list is changed and drawn
 * under the subclass's class lock.
 */
public abstract class PointListDrawTask<T> extends SpectrumDrawTask {
    protected List<T> points = new ArrayList<T>();
    /**
     * The overall loudness (0..1) last given to updateTargetScale.
     */
    protected float amplitude;

    public PointListDrawTask() {
        initPaints();
    }

    public abstract void initPaints();

    public abstract T createLine(double length, int start);

    public abstract void updatePoint(T point, double newHeight, int index);

    /**
     * Called with the bars computed so far as each bar of an FFT frame is computed.
     */
    public abstract void onFftFrame(int index, double[] fftFrame);

    /**
     * Releases what the subclass holds when the view is released.
     */
    public abstract void onRelease();

    public void onSizeChanged() {
    }

    public void updateTargetScale(float alpha) {
        amplitude = alpha;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        updateTargetScale(alpha);
    }

    @Override
    public void resetConfig() {
        super.resetConfig();
        onSizeChanged();
    }

    @Override
    public void onBarComputed(int index, double[] bars) {
        onFftFrame(index, bars);
    }

    @Override
    public void drawBars(double[] bars) {
        if (bars == null || config == null) {
            return;
        }
        synchronized (getClass()) {
            for (int i = 0; i < bars.length; i++) {
                if (i < points.size()) {
                    updatePoint(points.get(i), bars[i], i);
                } else {
                    points.add(createLine(bars[i], i));
                }
            }
        }
    }
}
