/*
 * Draws a row of vertical, round-capped bars centred in the view, each bar's length driven by its
 * own looping ValueAnimator, so the bars pulse one after another as a loading indicator. The
 * constructor reads sizes, timing and colour from styled attributes, then builds the paint and one
 * Spoke per bar; each Spoke owns its animator and the line coordinates that onDraw reads.
 * onSizeChanged passes the view size to every Spoke, each animation tick recomputes that Spoke's
 * line and invalidates the view, and start and stop drive all animators together. Where a method
 * begins with a SwordSwitches bit test, a set bit plus a supported SwordProxy result makes it
 * return without running its body.
 */
package cn.zenrevik.base.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {
    private Paint paint;
    private int delayStep;
    private int duration;
    private int spokeCount;
    private int strokeWidth;
    private int maxSize;
    private int minSize;
    private int spokeGap;
    private int color;

    /**
     * Reflects the last start or stop call; it is assigned inside the spoke loops, so with zero
     * spokes it stays false.
     */
    private boolean running;
    /**
     * Filled once in the constructor with spokeCount entries in index order; the index sets both a
     * bar's horizontal slot and its start delay.
     */
    private List<Spoke> spokes = new ArrayList<>();

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array; the fallbacks below apply when
        // an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.LoadingView);

        // Defaults are a 200 ms stagger per bar, 1000 ms per animation pass and 5 bars; the pixel
        // reads below default to a 10 px stroke, bars 20 to 100 px long and 20 px between bars.
        delayStep = a.getInt(1, 200);
        duration = a.getInt(2, 1000);
        spokeCount = a.getInt(0, 5);
        strokeWidth = a.getDimensionPixelOffset(4, 10);
        maxSize = a.getDimensionPixelOffset(5, 100);
        minSize = a.getDimensionPixelOffset(6, 20);
        spokeGap = a.getDimensionPixelOffset(7, 20);
        // Without a colour attribute, the current skin's highlight text colour is used, read once
        // at construction.
        color = a.getColor(3,
                SkinManager.getInstance().getColor(R.color.text_color_highlight));
        a.recycle();

        // The paint must be built after the attribute reads because it copies color and
        // strokeWidth; later changes to those fields do not reach it.
        initPaint();

        // Spokes are created last because each animator reads minSize, maxSize, duration and
        // delayStep as they are at this point.
        for (int i = 0; i < spokeCount; i++) {
            spokes.add(new Spoke(i));
        }
    }

    private void initPaint() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[103] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 830).isSupported) {
            return;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public void stop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 885).isSupported) {
            return;
        }

        for (Spoke spoke : spokes) {
            spoke.stop();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 874).isSupported) {
            return;
        }

        // Each animator applies its own start delay, so the bars begin pulsing one after another.
        for (Spoke spoke : spokes) {
            spoke.start();
            running = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[106] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 855).isSupported) {
            return;
        }

        super.onDraw(canvas);
        // All bars share one paint; before the first size change every coordinate is still 0, so
        // nothing visible is drawn.
        for (Spoke spoke : spokes) {
            canvas.drawLine(spoke.getStartX(), spoke.getStartY(), spoke.getStopX(), spoke.getStopY(), paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[105] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{w, h, oldw, oldh}, this, 844).isSupported) {
            return;
        }
        // Stores the size and resets each bar to its minimum length; the geometry is next
        // recomputed on that bar's animation tick.
        for (Spoke spoke : spokes) {
            spoke.setSize(w, h);
        }
    }

    /**
     * One bar: owns its animator, acts as its own update listener, and caches its line endpoints
     * in view coordinates.
     */
    class Spoke implements ValueAnimator.AnimatorUpdateListener {
        private int index;
        private int width, height;
        private ValueAnimator animator;

        private float startX;
        private float stopX;
        private float startY;
        private float stopY;

        public Spoke(int spokeIndex) {
            index = spokeIndex;
            createAnimator();
        }

        private void createAnimator() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[99] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 800).isSupported) {
                return;
            }

            // Values run minSize to maxSize and back within one duration; the reversed repeat has
            // the same shape, so the length pulses without end. With defaults, one pass goes 20 to
            // 100 to 20 px in 1000 ms.
            animator = ValueAnimator.ofFloat(minSize, maxSize, minSize);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(this);
            // Staggers bars by index: with defaults, bar 3 waits 600 ms after start() before its
            // first pass.
            animator.setStartDelay(index * delayStep);
        }

        private void updateLine(float distance) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[103] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(distance, this, 826).isSupported) {
                return;
            }

            // Centres the row horizontally: the row spans (spokeCount-1) gaps plus spokeCount
            // strokes, and half the leftover width becomes the left margin, computed in integer
            // arithmetic so an odd remainder is truncated. Example: width 200, 5 bars, stroke 10,
            // gap 20 gives 200-80-50 = 70, margin 35, so the bars sit at x 35, 65, 95, 125 and
            // 155.
            startX = (strokeWidth + spokeGap) * index + (width - (spokeCount - 1) * spokeGap - spokeCount * strokeWidth) / 2;
            stopX = startX;
            // Centres the bar vertically at length distance; for height 120 and distance 20 it
            // runs from y 50 to y 70.
            startY = (height - distance) / 2;
            stopY = startY + distance;
        }

        public void stop() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[102] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 817).isSupported) {
                return;
            }

            animator.end();
        }

        public float getStopX() {
            return stopX;
        }

        public float getStopY() {
            return stopY;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setSize(int w, int h) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[104] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{w, h}, this, 834).isSupported) {
                return;
            }
            height = h;
            width = w;
            // Shows each bar at its minimum length as soon as a size is known, whether or not the
            // animation is running.
            updateLine(minSize);
        }

        public void start() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[101] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 815).isSupported) {
                return;
            }

            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[102] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(animation, this, 821).isSupported) {
                return;
            }

            // The animator was built with ofFloat, so its value is a Float; invalidate makes
            // onDraw pick up the new endpoints.
            updateLine((Float) animation.getAnimatedValue());
            LoadingView.this.invalidate();
        }
    }

}
