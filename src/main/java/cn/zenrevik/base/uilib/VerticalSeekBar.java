/*
 * Turns the platform SeekBar on its side by swapping width and height when measuring and sizing,
 * and rotating the canvas before the base class draws, so progress grows from the bottom up. Touch
 * handling is its own: the value is computed from the finger's y position, and the change listener
 * is kept in a local field and called directly from onTouchEvent. Both setProgress and touch moves
 * re-send the current size through the swapped onSizeChanged after the value changes.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * A seek bar that is drawn and dragged vertically.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Held here rather than handed to SeekBar, so the base class never gets this listener and
     * every callback comes from onTouchEvent.
     */
    private OnSeekBarChangeListener listener;
    /**
     * Last value reported to onProgressChanged; it starts at 0, so a first move to 0 sends no
     * callback.
     */
    private int lastProgress = 0;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 895).isSupported) {
            return;
        }

        // Rotating by -90 degrees turns the base's x axis upward, and translating by -height in
        // the rotated frame brings the drawing back into view, so x = 0 lands at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, 887).isSupported) {
            return;
        }

        // The base measures as if horizontal, using the vertical spec as its width; the result is
        // swapped back so this view is tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{w, h, oldw, oldh}, this, 873).isSupported) {
            return;
        }

        // The base receives rotated dimensions, matching the frame it draws in after onDraw's
        // rotation.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(event, this, 901);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        // A disabled bar does not consume touches.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Base handling runs first; the value it sets is then replaced by the one computed
                // from y.
                super.onTouchEvent(event);

                // Top maps to max and bottom to 0: with max 100 and height 200, y = 50 gives 100 -
                // 25 = 75. Touches above or below the view give values outside 0..max.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                // Ensure progress stays within boundaries
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > getMax()) {
                    progress = getMax();
                }
                // Draw progress
                setProgress(progress);
                if (progress != lastProgress) {
                    // Only enact listener if the progress has actually changed
                    lastProgress = progress;
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }

                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
            default:
                break;
        }
        // Returns true for every event on an enabled bar so that the rest of the gesture keeps
        // arriving here.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[114] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(progress, this, 920).isSupported) {
            return;
        }

        super.setProgress(progress);
        // Setting the value from code does not call the listener; re-sending the size reruns the
        // base's size handling with rotated dimensions for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
