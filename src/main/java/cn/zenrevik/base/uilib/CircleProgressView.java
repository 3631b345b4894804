package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The small round cover of the play bar, with the play progress drawn as an arc around its edge
 * (clockwise from the top). It turns with the other round covers, which CircleImageUtils keeps by
 * key; {@link #getCacheKey()} is that key.
 */
public class CircleProgressView extends CircleImageView {
    private static final int PROGRESS_COLOR = 0xffffffff;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /** Played part, 0..1. */
    private float progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
        progressPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The key this view is kept under by CircleImageUtils. */
    public long getCacheKey() {
        return getRegistrationId();
    }

    /** Sets the played part (0..1; values outside are clamped) and redraws the arc. */
    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(1f, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The cover turns the canvas; the arc is drawn on the unturned canvas.
        int saved = canvas.save();
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (progress <= 0f) {
            return;
        }
        float inset = progressPaint.getStrokeWidth() / 2;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
    }
}
