package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 气泡提示弹窗：shows a content view inside a {@link BubbleView} next to an anchor view, with the
 * bubble's leg pointing at the anchor. Touching outside closes it.
 */
public class ListItemHolder extends PopupWindow {
    private final BubbleView bubble;

    public ListItemHolder(Context context) {
        super(context);
        bubble = new BubbleView(context, null);
        setContentView(bubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setBubbleContent(View content) {
        bubble.removeAllViews();
        bubble.addView(content);
    }

    /**
     * Shows the bubble below the anchor (gravity BOTTOM) or above it (gravity TOP). legPosition is
     * where along the bubble's edge the leg sits, in px; legMode is BubbleView's leg mode.
     */
    public void showBubble(View anchor, int gravity, int legPosition, int legMode) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (gravity == Gravity.TOP) {
            bubble.setLegParams(BubbleView.BubbleLegOrientation.BOTTOM, legPosition, legMode);
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, 0, -anchor.getHeight() - bubble.getMeasuredHeight());
        } else {
            bubble.setLegParams(BubbleView.BubbleLegOrientation.TOP, legPosition, legMode);
            showAsDropDown(anchor);
        }
    }
}
