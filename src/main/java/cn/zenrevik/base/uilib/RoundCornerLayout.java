/*
 * Gives a FrameLayout rounded corners by drawing its children into an offscreen layer, then
 * erasing the wedge outside a quarter circle at each corner before the layer is composited. Each
 * corner's radius is read separately and falls back to a shared default; a radius of zero or less
 * leaves that corner square. The four corner methods share one Path, and all of them must run
 * after the children are drawn and before the layer is restored.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.zenrevik.kwmusiccar.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RoundCornerLayout extends FrameLayout {

    private Paint cornerPaint;
    /**
     * These 20 px radii apply only when attrs is null; when attributes are given, an unset corner
     * takes the shared default, which itself falls back to 0.
     */
    private float topLeftRadius = 20.0f;
    private float topRightRadius = 20.0f;
    private float bottomLeftRadius = 20.0f;
    private float bottomRightRadius = 20.0f;
    /**
     * Reused by all four corner draws on every frame; each draw resets it before building its
     * wedge.
     */
    private final Path clipPath = new Path();
    private Paint layerPaint;

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            float defaultRadius = array.getDimension(2, 0.0f);
            topLeftRadius = array.getDimension(3, defaultRadius);
            topRightRadius = array.getDimension(4, defaultRadius);
            bottomLeftRadius = array.getDimension(0, defaultRadius);
            bottomRightRadius = array.getDimension(1, defaultRadius);
            array.recycle();
        }
        cornerPaint = new Paint();
        // With DST_OUT only the source alpha matters: the opaque fill clears the layer's pixels
        // under the path, leaving transparent corners, and the colour itself never shows.
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // A null xfermode composites the layer back with default source-over blending when it is
        // restored.
        layerPaint.setXfermode(null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[106] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 852).isSupported) {
            return;
        }

        // The layer confines the DST_OUT erasing to the children's pixels; without it the corner
        // paths would act on the shared canvas this view draws into.
        canvas.saveLayer(new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight()), this.layerPaint, Canvas.ALL_SAVE_FLAG);
        // Children draw first so that the corner wedges can erase over them.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[108] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 865).isSupported) {
            return;
        }

        if (topLeftRadius > 0.0f) {
            clipPath.reset();
            // Example with radius 20: the path runs from (0,20) to (0,0) to (20,0), then arcs
            // counter-clockwise on the circle in (0,0,40,40) from its top point back to (0,20),
            // enclosing only the area outside the rounded corner.
            clipPath.moveTo(0.0f, topLeftRadius);
            clipPath.lineTo(0.0f, 0.0f);
            clipPath.lineTo(topLeftRadius, 0.0f);
            RectF rTlCorner = new RectF(0.0f, 0.0f, topLeftRadius * 2.0f, topLeftRadius * 2.0f);
            clipPath.arcTo(rTlCorner, -90f, -90f);
            clipPath.close();
            canvas.drawPath(clipPath, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 877).isSupported) {
            return;
        }

        if (topRightRadius > 0.0f) {
            float width = (float) getWidth();
            clipPath.reset();
            clipPath.moveTo(width - topRightRadius, 0.0f);
            clipPath.lineTo(width, 0.0f);
            clipPath.lineTo(width, topRightRadius);
            RectF rTrCorner = new RectF(width - topRightRadius * 2f, 0f, width, topRightRadius * 2.0f);
            // The arc runs from the right-edge point (width, r) counter-clockwise to the top point
            // (width-r, 0), closing the wedge against the two straight edges.
            clipPath.arcTo(rTrCorner, 0.0f, -90.0f);
            clipPath.close();
            canvas.drawPath(clipPath, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[114] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 917).isSupported) {
            return;
        }

        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            clipPath.reset();
            clipPath.moveTo(width - bottomRightRadius, height);
            clipPath.lineTo(width, height);
            clipPath.lineTo(width, height - bottomRightRadius);
            RectF rBrCorner = new RectF(width - bottomRightRadius * 2f, height - bottomRightRadius * 2f, width, height);
            // Sweeps clockwise from (width, height-r) to (width-r, height).
            clipPath.arcTo(rBrCorner, 0f, 90f);
            clipPath.close();
            canvas.drawPath(clipPath, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(canvas, this, 891).isSupported) {
            return;
        }

        if (bottomLeftRadius > 0) {
            int height = getHeight();
            clipPath.reset();
            clipPath.moveTo(0, height - bottomLeftRadius);
            clipPath.lineTo(0, height);
            clipPath.lineTo(bottomLeftRadius, height);
            RectF rBlCorner = new RectF(0f, height - bottomLeftRadius * 2f, bottomLeftRadius * 2f, height);
            // Sweeps clockwise from the bottom point (r, height) to the left point (0, height-r).
            clipPath.arcTo(rBlCorner, 90f, 90f);
            clipPath.close();
            canvas.drawPath(clipPath, cornerPaint);
        }
    }
}
