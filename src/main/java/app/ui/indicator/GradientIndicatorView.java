/*
 * Draws the moving tab indicator as a rounded, gradient-filled rectangle whose horizontal edges
 * follow page swipes. The owner supplies the title ranges through setItems and the geometry and
 * style through a TabTitleView config. Each onPageScrolled call computes the edges of the current
 * and the next title for the config's mode, blends them by the scroll offset and invalidates;
 * onDraw then paints the bounds. Several methods return early when a bit in
 * SwordSwitches.switches1 is set and SwordProxy reports the call as supported.
 */
package app.ui.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import app.layout.TextRange;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorView;
import cn.zenrevik.kwmusiccar.ui.indicator.TabTitleView;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.util.UnitUtil;

@SuppressLint("ViewConstructor")
public class GradientIndicatorView extends View implements IndicatorView {
    private RectF bounds = new RectF();
    private Paint paint;
    private TabTitleView config;
    private List<TextRange> items;

    private int startColor;
    private int midColor;
    private int endColor;
    private LinearGradient gradient;

    // the vertical bounds are computed once, on the first scroll event
    private boolean positioned;

    public GradientIndicatorView(Context context, @NonNull TabTitleView config) {
        super(context);
        this.config = config;
        initPaint();
    }

    private void initPaint() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[708] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5667).isSupported) {
            return;
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // A paint with a shader takes its fill from the shader, and onDraw installs one on every
        // frame, so the colours below decide what is shown. All three read the same skin colour,
        // so the gradient renders as one even colour.
        updateColor();

        startColor = SkinManager.getInstance().getColor(R.color.youngmode_select_color);
        midColor = SkinManager.getInstance().getColor(R.color.youngmode_select_color);
        endColor = SkinManager.getInstance().getColor(R.color.youngmode_select_color);
    }


    private void updateColor() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[713] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5709).isSupported) {
            return;
        }
        if (config.useHighlightColor) {
            paint.setColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            paint.setColor(getColor());
        }
    }

    @Override
    public void setItems(List<TextRange> items) {
        this.items = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{position, positionOffset, positionOffsetPixels}, this, 5681).isSupported) {
            return;
        }
        // Scroll events that arrive before setItems, or with no titles, change nothing and trigger
        // no redraw.
        if (items == null || items.isEmpty()) {
            return;
        }

        // Each mode derives four edges, for the title at position and for the next one. leftWidth
        // and rightWidth hold their left edges; leftX and rightX hold their right edges.
        TextRange left = UnitUtil.getItemAt(items, position);
        TextRange right = UnitUtil.getItemAt(items, position + 1);

        float leftWidth;
        float rightWidth;
        float leftX;
        float rightX;

        if (config.mode == 2) {
            leftWidth = left.offset;
            rightWidth = right.offset;
            leftX = left.padding;
            rightX = right.padding;
        } else if (config.mode == 3) {
            leftWidth = left.offset;
            rightWidth = right.offset;
            leftX = left.padding;
            rightX = right.padding;

            // Mode 3 centres a pill on the title. For a view 60 high, getWidth() of 40 and
            // verticalPadding 4, vertical is 10, the bounds run from 6 to 54 and the radius
            // written back into the shared config is 24.
            int vertical = (getHeight() - left.getWidth()) / 2;
            if (!positioned) {
                bounds.top = vertical - config.verticalPadding;
                bounds.bottom = getHeight() - vertical + config.verticalPadding;
                config.cornerRadius = (int) ((bounds.bottom - bounds.top) / 2);
                positioned = true;
            }
        } else if (config.mode == 4) {
            int paddings = config.width;
            // Shift binds looser than subtraction, so this is start plus half of (length minus
            // width). With start 100, length 80 and config.width 30, the edges are 125 and 155: a
            // 30-pixel bar centred on the title.
            leftWidth = left.start + (left.getLength() - paddings >> 1);
            rightWidth = right.start + (right.getLength() - paddings >> 1);
            leftX = left.start + (left.getLength() + paddings >> 1);
            rightX = right.start + (right.getLength() + paddings >> 1);
        } else if (config.mode == 5) {
            int paddings = config.width;
            int mLeftWidth = left.offset + left.padding;
            int mRightWidth = right.offset + right.padding;

            // The bar is centred on half of offset plus padding. With offset 100, padding 60 and
            // width 30, the sum 160 gives edges 65 and 95.
            leftX = mLeftWidth + paddings >> 1;
            rightX = mRightWidth + paddings >> 1;
            leftWidth = (mLeftWidth - paddings) >> 1;
            rightWidth = (mRightWidth - paddings) >> 1;
        } else {
            leftWidth = left.start;
            rightWidth = right.start;
            leftX = left.end;
            rightX = right.end;
        }

        // Each edge moves toward the next title by its own interpolator. With AccelerateDecelerate
        // for the start and Decelerate for the end, an offset of 0.5 moves the left edge halfway
        // but the right edge three quarters of the way, so the bar stretches mid-swipe.
        bounds.left = leftWidth + (rightWidth - leftWidth) * config.startInterpolator
                .getInterpolation(positionOffset) + config.horizontalInset;
        bounds.right = leftX + (rightX - leftX) * config.endInterpolator
                .getInterpolation(positionOffset) - config.horizontalInset;

        if (config.mode != 3) {
            if (!positioned) {
                // Only TOP and BOTTOM set vertical bounds; for other gravities top and bottom stay
                // 0 while positioned still becomes true. getHeight() is read only once here.
                if (config.gravity == Gravity.TOP) {
                    bounds.top = config.verticalOffset;
                    bounds.bottom = config.height + config.verticalOffset;
                } else if (config.gravity == Gravity.BOTTOM) {
                    bounds.top = getHeight() - config.height - config.verticalOffset;
                    bounds.bottom = getHeight() - config.verticalOffset;
                }
                positioned = true;
            }
        }

        invalidate();
    }

    public int getColor() {
        if (config == null) {
            return 0;
        }
        return config.color;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[708] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 5671).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // The gradient runs diagonally from the top-left to the bottom-right corner of the bounds,
        // with the colours evenly spaced because positions is null. It is rebuilt each draw
        // because the bounds move.
        gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, new int[]{startColor, midColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRoundRect(bounds, config.cornerRadius, config.cornerRadius, paint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
