/*
 * Draws a seek bar that can mark a target span on its track and clamps the progress into that span
 * when a touch is released. setRange converts a min and max measured against a total into
 * thousandths, stores them as minProgress and maxProgress, and setRange and onSizeChanged turn
 * those into the mark positions minX and maxX through progressToX. onDraw paints its own layers
 * and does not call the inherited drawing: the track, then the span marks and secondary progress,
 * then a gradient current-progress line, then the thumb. Geometry is valid only after
 * onSizeChanged has set trackWidth and trackCenterY; before that every progress maps to the left
 * padding.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 带目标区域的seekBar，区域是一个跨度。
 */
public class KwRangeSeekBar extends KwSeekBar {
    /**
     * 开始刻度默认颜色
     */
    private static final int DEFAULT_ACCENT_COLOR = Color.parseColor("#FFD52B");
    /**
     * 底色默认颜色
     */
    private static final int DEFAULT_TRACK_COLOR = Color.parseColor("#1affffff");
    /**
     * 二级进度默认颜色
     */
    private static final int DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#59ffffff");
    /**
     * 刻度和进度的线宽
     */
    private static final int HANDLE_STROKE_WIDTH = DensityUtils.dp2px(2.0f);
    /**
     * 结束标记图片的高度
     */
    private static final int BITMAP_HEIGHT = DensityUtils.dp2px(7.0f);
    /**
     * 刻度的高度
     */
    private static final int MARK_HEIGHT = DensityUtils.dp2px(5.0f);
    /**
     * 底色的线宽
     */
    private static final int TRACK_STROKE_WIDTH = DensityUtils.dp2px(2.0f);

    /**
     * 画笔
     */
    private Paint backgroundPaint, markPaint, progressPaint;
    /**
     * 结束标记图片
     */
    private Bitmap markBitmap;
    /**
     * 结束标记图片的绘制区域
     */
    private Rect bitmapRect = new Rect();
    /**
     * 进度条可用宽度
     */
    private int trackWidth;
    /**
     * 进度条中心的y坐标
     */
    private int trackCenterY;
    /**
     * 刻度高度的一半
     */
    private int halfMarkHeight;
    /**
     * 开始刻度的x坐标
     */
    private float minX;
    /**
     * 结束刻度的x坐标
     */
    private float maxX;
    /**
     * 开始进度
     */
    private int minProgress = 0;
    /**
     * 结束进度
     */
    private int maxProgress = 0;
    /**
     * 是否显示范围
     */
    private boolean rangeEnabled = false;
    /**
     * 底色
     */
    private int trackColor;
    /**
     * 二级进度颜色
     */
    private int highlightColor;
    /**
     * 底色与二级进度颜色的混合色
     */
    private int blendedColor;
    /**
     * 二级进度
     */
    private int secondaryProgress;
    /**
     * 开始刻度颜色
     */
    private int accentColor;
    /**
     * 拖动手柄
     */
    private Drawable thumbDrawable;
    /**
     * 进度的渐变
     */
    LinearGradient gradient;
    /**
     * 渐变的起止颜色
     */
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * 渐变构建时的结束x坐标
     */
    private float gradientEndX;

    /**
     * The inherited constructor runs first and may call the overridden setThumb and
     * setSecondaryProgress; fields without an initializer, such as thumbDrawable and
     * secondaryProgress, keep what those calls stored, while fields with initializers are reset
     * after it returns.
     */
    public KwRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paints are created here because onDraw uses them without null checks.
        initPaints(attrs);
    }

    /**
     * 画滚动手柄
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        // When the switches array exists, this bit is set and SwordProxy reports the call
        // supported, the method returns at once; the same guard, with its own bit and id, opens
        // most methods in this document, and methods with a result return the proxy's value
        // instead.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 930).isSupported) {
            return;
        }
        if(thumbDrawable != null) {
            // The inherited seek bar sets the thumb's bounds relative to the padded area, so the
            // canvas is shifted by the left padding less the thumb offset and by the top padding,
            // then restored so later drawing is unaffected.
            canvas.save();
            canvas.translate((float) (this.getPaddingLeft() - this.getThumbOffset()), (float) this.getPaddingTop());
            this.thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 返回线性渐变
     * @param endX
     * @return
     */
    private LinearGradient getGradient(float endX) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[106] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(endX, this, 853);
            if (result.isSupported) {
                return (LinearGradient) result.result;
            }
        }
        // Built on the first call and rebuilt whenever endX changes. The gradient colors are read
        // only when it is built.
        if (gradient == null || gradientEndX != endX) {
            gradientEndX = endX;
            // The gradient runs horizontally from the left padding to endX along the track center,
            // and CLAMP extends the end colors past those points; in range mode the line starts at
            // minX, so its visible part begins partway through the gradient.
            gradient = new LinearGradient(getPaddingLeft(), trackCenterY, endX, trackCenterY,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    /**
     * 返回指定X处的进度
     * @param x
     * @return
     */
    private int xToProgress(float x) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[113] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(x, this, 907);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        float offset = x - getPaddingLeft();
        offset = offset < 0 ? 0 : offset;
        // Only the left side is clamped and the result is in thousandths of trackWidth: left
        // padding 20, trackWidth 500 and x 270 give offset 250 and progress 500, while an x past
        // the right end gives more than 1000.
        return (int) ((1000f / trackWidth) * offset);
    }

    /**
     * 根据进度和range返回偏移量
     * @param progress
     * @param range
     * @return
     */
    public static int progressToOffset(int progress, int range) {
        if (range == 0) {
            return 0;
        }
        // Treats progress as thousandths of range: progress 250 with range 200 gives 0.25 × 200 =
        // 50, truncated toward zero.
        return (int) (progress * 1f / 1000 * range);
    }

    /**
     * 返回进度对应的x坐标
     * @param progress
     * @return
     */
    private float progressToX(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(progress, this, 903);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        int max = getMax();
        int totalProgress = max > 0 ? max : 1000;
        // The scale here is the bar's max, falling back to 1000 when max is not positive; with max
        // 1000, trackWidth 400 and left padding 20, progress 250 maps to 0.25 × 400 + 20 = 120.
        return (progress * 1.0f / totalProgress) * trackWidth + getPaddingLeft();
    }

    /**
     * 初始化画笔
     * @param attrs
     */
    private void initPaints(AttributeSet attrs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[94] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(attrs, this, 757).isSupported) {
            return;
        }
        readAttributes(attrs);
        // readAttributes must run first because the blend is computed from trackColor and
        // highlightColor.
        computeBlendedColor();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(TRACK_STROKE_WIDTH);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(HANDLE_STROKE_WIDTH);
        // The mark paint keeps these round caps, while onDraw resets the caps of the progress and
        // background paints on every draw according to the mode.
        markPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(HANDLE_STROKE_WIDTH);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 读取属性
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[95] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(attrs, this, 761).isSupported) {
            return;
        }
        // Without attributes the three colors keep the int default 0, fully transparent, because
        // the class defaults are applied only through the typed array.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.KwRangeSeekBar);
        // Index 0 is read as a boolean; when true, the three colors are set to the class defaults
        // whatever the other attributes hold.
        final boolean nightMode = typedArray.getBoolean(0, false);
        if (nightMode) {
            typedArray.getResourceId(3, 0);
            typedArray.getResourceId(1, 0);
            typedArray.getResourceId(2, 0);
            accentColor = DEFAULT_ACCENT_COLOR;
            trackColor = DEFAULT_TRACK_COLOR;
            highlightColor = DEFAULT_HIGHLIGHT_COLOR;
        } else {
            // Otherwise each color comes from its attribute, with the matching default when the
            // attribute is absent.
            trackColor = typedArray.getColor(1, DEFAULT_TRACK_COLOR);
            highlightColor = typedArray.getColor(2, DEFAULT_HIGHLIGHT_COLOR);
            accentColor = typedArray.getColor(3, DEFAULT_ACCENT_COLOR);
        }
        // Returns the typed array for reuse; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * 计算混合颜色
     */
    private void computeBlendedColor() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 771).isSupported) {
            return;
        }
        final float trackAlpha = Color.alpha(trackColor) / 255f;
        final float rangeAlpha = Color.alpha(highlightColor) / 255f;
        final float blendedAlpha = 1f - (1f - trackAlpha) * (1f - rangeAlpha);
        // Combines the two alphas as stacked translucent layers, 1 − (1 − a)(1 − b), and fixes the
        // RGB at white: the defaults give 1 − (229/255)(166/255) ≈ 0.415, so blendedColor is white
        // at alpha 105.
        blendedColor = Color.argb((int) (blendedAlpha * 255f), 255, 255, 255);
    }

    /**
     * 根据偏移量和range返回进度
     * @param offset
     * @param range
     * @return
     */
    public static int offsetToProgress(int offset, int range) {
        if (range == 0) {
            return 0;
        }
        // Inverse of progressToOffset: offset 50 with range 200 gives 0.25 × 1000 = 250; a zero
        // range returns 0 rather than dividing by zero.
        return (int) (offset * 1.0f / range * 1000);
    }

    /**
     * 设置限制在范围内的进度
     * @param progress
     */
    private void setClampedProgress(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[113] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(progress, this, 912).isSupported) {
            return;
        }
        // Bounds are inclusive and the inherited setProgress is called directly: with the span
        // 150..450, 100 becomes 150, 600 becomes 450 and 300 is kept.
        if (progress < minProgress) {
            super.setProgress(minProgress);
        } else if (progress > maxProgress) {
            super.setProgress(maxProgress);
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * 设置进度条的颜色
     * @param color
     */
    private void setProgressColor(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[115] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(color, this, 922).isSupported) {
            return;
        }
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable == null) {
            return;
        }
        // SRC_IN replaces the drawable's colors with color while keeping its alpha shape; setRange
        // passes 0, a fully transparent color.
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 重置播放进度条的数据
     */
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 883).isSupported) {
            return;
        }
        rangeEnabled = false;
        minProgress = 0;
        maxProgress = 0;
        secondaryProgress = 0;
        minX = 0f;
        maxX = 0f;
        // With rangeEnabled already false, onDraw goes back to the full-track layout, so progress
        // 0 is not clamped against the old span.
        setProgress(0);
        setSecondaryProgress(0);
        invalidate();
    }

    /**
     * 设置渐变色
     * @param startColor
     * @param endColor
     */
    public void setGradientColors(int startColor, int endColor) {
        // These are only stored and take effect the next time the gradient is built.
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
    }

    /**
     * 设置开始刻度的颜色
     *
     * @param accentColor
     */
    public void setAccentColor(int accentColor) {
        // No redraw is requested; the new color shows on the next onDraw.
        this.accentColor = accentColor;
    }

    /**
     * 设置画笔的线宽
     * @param lineWidth
     */
    public void setLineWidth(int lineWidth) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[119] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(lineWidth, this, 959).isSupported) {
            return;
        }
        // A redraw is posted only if at least one paint was changed; postInvalidate may be called
        // from any thread, and onDraw also uses markPaint's width as the width of the end-mark
        // bitmap.
        boolean shouldInvalidate = false;
        if (backgroundPaint != null) {
            backgroundPaint.setStrokeWidth(lineWidth);
            shouldInvalidate = true;
        }
        if (markPaint != null) {
            markPaint.setStrokeWidth(lineWidth);
            shouldInvalidate = true;
        }
        if (progressPaint != null) {
            progressPaint.setStrokeWidth(lineWidth);
            shouldInvalidate = true;
        }
        if (shouldInvalidate) {
            postInvalidate();
        }
    }
    /**
     * 当view绑定到Window时加载结束标记图片
     */
    @Override
    public void onAttachedToWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 776).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles the bitmap, so a view attached again decodes a fresh one
        // here.
        if(markBitmap == null || markBitmap.isRecycled()) {
            markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_mark);
        }
    }

    /**
     * 当视图从Window中解绑时回收结束标记图片
     */
    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[97] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 784).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        if(markBitmap != null) {
            // The field is cleared so onDraw falls back to a line and the next attach decodes
            // again.
            markBitmap.recycle();
            markBitmap = null;
        }
    }

    /**
     * 绘制播放进度条：
     * 首先绘制背景，然后再绘制时长指示面板和进度，最后绘制手柄
     * @param canvas
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 802).isSupported) {
            return;
        }
        //绘制第一层，底层背景
        backgroundPaint.setColor(trackColor);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track spans the full padded width with round caps.
        canvas.drawLine(getPaddingLeft(), trackCenterY, getWidth() - getPaddingRight(), trackCenterY, backgroundPaint);

        //绘制第二层，时长指示面板
        if (rangeEnabled) {
            markPaint.setColor(accentColor);
            // The start mark is a vertical line of MARK_HEIGHT centered on the track at minX.
            canvas.drawLine(minX, trackCenterY - halfMarkHeight, minX, trackCenterY + halfMarkHeight, markPaint);
            markPaint.setColor(blendedColor);
            if(markBitmap!= null && !markBitmap.isRecycled()) {
                // The end bitmap is stretched into a box whose right edge is maxX and whose width
                // is the mark paint's stroke width, BITMAP_HEIGHT tall and centered on the track;
                // with stroke 6 and maxX 300 it covers x 294 to 300.
                bitmapRect.left = (int)(maxX - markPaint.getStrokeWidth());
                bitmapRect.top = trackCenterY - BITMAP_HEIGHT / 2;
                bitmapRect.bottom = trackCenterY + BITMAP_HEIGHT / 2;
                bitmapRect.right = (int)maxX;
                canvas.drawBitmap(markBitmap, null, bitmapRect, markPaint);
            } else {
                canvas.drawLine(maxX, trackCenterY - halfMarkHeight, maxX, trackCenterY + halfMarkHeight, markPaint);
            }

            //positionX为二次进度的当前进度
            float positionX = progressToX(secondaryProgress);
            backgroundPaint.setColor(highlightColor);
            backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
            // The secondary fill starts at minX: it runs to positionX while secondaryProgress is
            // at least minProgress and positionX has not passed maxX, stops at maxX once positionX
            // passes it, and is skipped when below minProgress and still left of maxX; BUTT caps
            // keep its ends flush with the marks.
            if (secondaryProgress >= minProgress && positionX <= maxX) {
                canvas.drawLine(minX, trackCenterY, positionX, trackCenterY, backgroundPaint);
            } else if (positionX > maxX) {
                canvas.drawLine(minX, trackCenterY, maxX, trackCenterY, backgroundPaint);
            }
        } else {
            float positionX = progressToX(secondaryProgress);
            backgroundPaint.setColor(highlightColor);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
            // Without a range the secondary fill runs from the left padding with round caps.
            canvas.drawLine(getPaddingLeft(), trackCenterY, positionX, trackCenterY, backgroundPaint);
        }

        //第三层，当前进度面板
        int currentProgress = getProgress();
        float currentPositionX = progressToX(currentProgress);
        // getGradient rebuilds the shader only when the current x differs from the last one, so a
        // moving thumb rebuilds it each frame while a still one reuses it.
        progressPaint.setShader(getGradient(currentPositionX));
        if (rangeEnabled) {
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
            // Both bounds are tested as progress values: inside the span the line runs from minX
            // to the current x, past maxProgress it stops at maxX, and below minProgress nothing
            // is drawn.
            if (currentProgress >= minProgress && currentProgress <= maxProgress) {
                canvas.drawLine(minX, trackCenterY, currentPositionX, trackCenterY, progressPaint);
            } else if (currentProgress > maxProgress) {
                canvas.drawLine(minX, trackCenterY, maxX, trackCenterY, progressPaint);
            }
        } else {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(getPaddingLeft(), trackCenterY, currentPositionX, trackCenterY, progressPaint);
        }

        //第四层，滚动手柄
        drawThumb(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[121] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 969);
            if (result.isSupported) {
                return (Parcelable) result.result;
            }
        }
        super.onSaveInstanceState();
        // The inherited state is computed but null is returned, so nothing is saved for this view.
        return null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[98] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{w, h, oldw, oldh}, this, 790).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // The usable width excludes both paddings, while trackCenterY is half of the full height.
        trackWidth = w - getPaddingLeft() - getPaddingRight();
        trackCenterY = h / 2;
        halfMarkHeight = MARK_HEIGHT / 2;
        // trackWidth must be set first because progressToX scales by it; this keeps minX and maxX
        // in step with a resize after setRange.
        minX = progressToX(minProgress);
        maxX = progressToX(maxProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(event, this, 793);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Only a release with a range active is handled here: the release x is mapped to
        // thousandths and clamped into the span.
        if (event.getAction() == MotionEvent.ACTION_UP && rangeEnabled) {
            int positionOffset = xToProgress(event.getX());
            setClampedProgress(positionOffset);
            // When the release lay outside the span, the inherited handler still runs, a redraw is
            // requested and true is returned; inside the span the inherited handler's result is
            // returned.
            if (positionOffset < minProgress || positionOffset > maxProgress) {
                super.onTouchEvent(event);
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置范围：min和max按total换算为千分比进度，min不超过max
     * @param min
     * @param max
     * @param total
     */
    public void setRange(int min, int max, int total) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[107] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{min, max, total}, this, 862).isSupported) {
            return;
        }
        // Ignored unless total is positive and max does not exceed it; a min above max is lowered
        // to max, leaving an empty span.
        if(max <= total && total > 0) {
            if (min > max) {
                min = max;
            }
            rangeEnabled = true;
            // Values become thousandths of total: min 30, max 90 and total 200 give 150 and 450;
            // progressToX divides by getMax(), so these land at their fraction of the track when
            // max is 1000.
            minProgress = (int)(min * 1f / total * 1000);
            maxProgress = (int)(max * 1f / total * 1000);
            // Only the field is set, so onDraw starts the secondary fill at the span start while
            // the inherited secondary value is left unchanged.
            secondaryProgress = minProgress;
            setProgressColor(0);
            // Progress moves to the span start through the inherited setter before the marks are
            // placed.
            super.setProgress(minProgress);
            minX = progressToX(minProgress);
            maxX = progressToX(maxProgress);
            invalidate();
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(d, this, 898).isSupported) {
            return;
        }
        super.setProgressDrawable(d);
    }

    /**
     * 设置二次播放进度
     * @param progress 进度值
     */
    @Override
    public void setSecondaryProgress(int progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(progress, this, 893).isSupported) {
            return;
        }
        // The field is stored because onDraw reads it rather than the inherited value.
        this.secondaryProgress = progress;
        super.setSecondaryProgress(progress);
    }

    @Override
    public void setThumb(final Drawable thumb) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(thumb, this, 897).isSupported) {
            return;
        }
        super.setThumb(thumb);
        // thumbDrawable mirrors the inherited thumb so drawThumb can draw it; this can run while
        // the inherited constructor is still running.
        this.thumbDrawable = thumb;
    }

}
