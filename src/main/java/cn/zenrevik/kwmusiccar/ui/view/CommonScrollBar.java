package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.kwmusiccasvip.R;

/**
 * A vertical scroll bar drawn beside a list, in place of the list's own: a track with a thumb
 * whose length and position the list reports (updateThumbSize, updateThumbOffset, both measured on
 * the track between the top and bottom padding). Dragging the thumb reports the matching list
 * distance to the ScrollOffsetListener. Colours and the thumb's minimum length come from the
 * CommonScrollBar styleable (trackColor, thumbColor, thumbMinHeight).
 */
public class CommonScrollBar extends View {

    /**
     * Scrolls the list by a distance in list pixels when the thumb is dragged.
     */
    public interface ScrollOffsetListener {
        void scrollByOffset(float scrollOffset);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int thumbMinHeight;
    private float thumbRatio;
    private int scrollRange;
    private int thumbOffset;
    private float lastTouchY;
    private boolean dragging;
    private ScrollOffsetListener scrollOffsetListener;

    public CommonScrollBar(Context context) {
        this(context, null);
    }

    public CommonScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonScrollBar);
        trackPaint.setColor(a.getColor(R.styleable.CommonScrollBar_trackColor, 0x1AFFFFFF));
        thumbPaint.setColor(a.getColor(R.styleable.CommonScrollBar_thumbColor, 0x66FFFFFF));
        thumbMinHeight = a.getDimensionPixelSize(R.styleable.CommonScrollBar_thumbMinHeight, 40);
        a.recycle();
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        this.scrollOffsetListener = listener;
    }

    /**
     * ratio is the visible part of the list (extent / range); range is the list's scroll range in
     * pixels, used to turn a drag on the track into a list distance.
     */
    public void updateThumbSize(float ratio, int range) {
        thumbRatio = Math.max(0f, Math.min(1f, ratio));
        scrollRange = range;
        invalidate();
    }

    /**
     * The thumb's top, in pixels from the top of the track.
     */
    public void updateThumbOffset(int offset) {
        thumbOffset = offset;
        invalidate();
    }

    private int trackLength() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int thumbLength() {
        int track = trackLength();
        return Math.min(track, Math.max(thumbMinHeight, (int) (track * thumbRatio)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int track = trackLength();
        if (track <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float radius = (right - left) / 2f;
        rect.set(left, getPaddingTop(), right, getPaddingTop() + track);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        int thumb = thumbLength();
        int top = Math.max(0, Math.min(track - thumb, thumbOffset));
        rect.set(left, getPaddingTop() + top, right, getPaddingTop() + top + thumb);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dy = event.getY() - lastTouchY;
                    lastTouchY = event.getY();
                    int track = trackLength();
                    if (scrollOffsetListener != null && track > 0) {
                        // A move along the track maps to the same share of the list's range.
                        scrollOffsetListener.scrollByOffset(dy * scrollRange / track);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
