package cn.zenrevik.ui.spectrum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.zenrevik.ui.spectrum.drawtask.AlbumColorTask;
import cn.zenrevik.ui.spectrum.drawtask.BarSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.CircleDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.CircularSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.PointListDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.RadialLineDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

/**
 * The turning cover disk of the now-playing page with the spectrum drawn round it. The style id
 * of its config picks the draw task; FFT bars, the loudness and the cover bitmap are handed on to
 * the task, and while drawing is on the view redraws on every animation frame. Once the view has
 * its size it tells its prepared listener, handing itself as the player whose start() begins the
 * drawing.
 */
public class SpectrumView extends View implements AudioPlayer {
    private SpectrumConfig config;
    private SpectrumDrawTask task;
    private String taskStyleId;
    private SpectrumCallbacks.OnPreparedListener onPreparedListener;
    private boolean prepared;
    private boolean drawing;

    public SpectrumView(Context context) {
        super(context);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(SpectrumCallbacks.OnPreparedListener listener) {
        this.onPreparedListener = listener;
        if (prepared && listener != null) {
            listener.onPrepared(this);
        }
    }

    /**
     * Uses config from now on; a new style id brings a new draw task.
     */
    public void setConfig(SpectrumConfig config) {
        this.config = config;
        updateSizes();
        String styleId = config.getStyleId();
        boolean sameStyle = styleId == null ? taskStyleId == null : styleId.equals(taskStyleId);
        if (task == null || !sameStyle) {
            SpectrumDrawTask old = task;
            SpectrumDrawTask created = createTask(styleId);
            if (old != null) {
                created.setPlayState(old.getPlayState());
                releaseTask(old);
            }
            task = created;
            taskStyleId = styleId;
        }
        task.setConfig(config);
        invalidate();
    }

    /**
     * The draw task of a style: pdfmdx0 and pdfmdx18 a plain disk, pdfmdx14 dot trails,
     * pdfmdx13 radiating lines, pdfmdx17 particles, the others bars in the cover's colours.
     */
    private static SpectrumDrawTask createTask(String styleId) {
        if ("pdfmdx0".equals(styleId) || "pdfmdx18".equals(styleId)) {
            return new CircleDrawTask();
        } else if ("pdfmdx14".equals(styleId)) {
            return new BarSpectrumTask();
        } else if ("pdfmdx13".equals(styleId)) {
            return new RadialLineDrawTask();
        } else if ("pdfmdx17".equals(styleId)) {
            return new CircularSpectrumTask();
        }
        return new AlbumColorTask();
    }

    private static void releaseTask(SpectrumDrawTask task) {
        task.reset();
        if (task instanceof PointListDrawTask) {
            ((PointListDrawTask<?>) task).onRelease();
        }
    }

    /**
     * The cover to turn; useDefault marks the default image, whose colours are not used.
     */
    public void setAlbumBitmap(Bitmap bitmap, boolean useDefault) {
        if (task != null) {
            task.setBitmap(bitmap, useDefault);
            invalidate();
        }
    }

    /**
     * The newest bar heights; null is ignored.
     */
    public void setFftData(double[] bars) {
        if (task != null && bars != null) {
            task.updateBars(bars);
        }
    }

    /**
     * The newest overall loudness, 0..1.
     */
    public void setAmplitude(float amplitude) {
        if (task != null) {
            task.setAlpha(amplitude);
        }
    }

    /**
     * Starts drawing (the player's start).
     */
    @Override
    public void start() {
        drawing = true;
        postInvalidateOnAnimation();
    }

    public void play() {
        if (task != null) {
            task.changeState(1);
        }
        start();
    }

    public void pause() {
        if (task != null) {
            task.markPaused();
            task.changeState(2);
        }
    }

    public void stopDraw() {
        drawing = false;
    }

    /**
     * Drops the draw task; a later setConfig makes a new one.
     */
    public void release() {
        drawing = false;
        if (task != null) {
            releaseTask(task);
            task = null;
            taskStyleId = null;
        }
    }

    private void updateSizes() {
        if (config == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        config.setPanelSize(metrics.widthPixels, metrics.heightPixels);
        config.setSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSizes();
        if (!prepared && w > 0 && h > 0) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (task == null || config == null) {
            return;
        }
        task.setConfigAndRender(config);
        task.draw(canvas, config);
        if (drawing) {
            postInvalidateOnAnimation();
        }
    }
}
