package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows words as clickable labels that flow from left to right and wrap onto new lines, like the
 * hot words and the history of the search page. At most maxLines lines are shown; labels that do
 * not fit are left out. wordMargin is the gap between two labels and between two lines.
 */
public class LabelsView extends ViewGroup {

    /**
     * Told which label was tapped: the label view, the word it shows and its index in the list
     * given to setLabels.
     */
    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private int maxLines = Integer.MAX_VALUE;
    private int wordMargin;
    private ColorStateList labelTextColor;
    private Drawable labelBackground;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the labels with one per word, in the order given. Null shows none.
     */
    public void setLabels(List<String> words) {
        removeAllViews();
        labels.clear();
        if (words != null) {
            labels.addAll(words);
        }
        for (int i = 0; i < labels.size(); i++) {
            addView(createLabel(labels.get(i), i));
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setWordMargin(int margin) {
        this.wordMargin = margin;
        requestLayout();
    }

    /**
     * Colours the labels shown now and those set later.
     */
    public void setLabelTextColor(int color) {
        labelTextColor = ColorStateList.valueOf(color);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(labelTextColor);
        }
    }

    /**
     * Gives every label its own copy of the background, so their states stay apart.
     */
    public void setLabelBackground(Drawable background) {
        labelBackground = background;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(copyBackground());
        }
    }

    private TextView createLabel(final String word, final int position) {
        final TextView label = new TextView(getContext());
        label.setText(word);
        label.setSingleLine(true);
        label.setGravity(android.view.Gravity.CENTER);
        if (labelTextColor != null) {
            label.setTextColor(labelTextColor);
        }
        label.setBackground(copyBackground());
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(label, word, position);
                }
            }
        });
        return label;
    }

    private Drawable copyBackground() {
        if (labelBackground == null) {
            return null;
        }
        Drawable.ConstantState state = labelBackground.getConstantState();
        return state != null ? state.newDrawable(getResources()).mutate() : labelBackground;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || (x > getPaddingLeft() && x + w > maxRight)) {
                // a new line
                if (lines == maxLines) {
                    break;
                }
                if (lines > 0) {
                    y += lineHeight + wordMargin;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
        int height = (lines == 0 ? getPaddingTop() : y + lineHeight) + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || (x > getPaddingLeft() && x + w > maxRight)) {
                if (lines == maxLines) {
                    // labels past the last allowed line are not shown
                    for (int j = i; j < getChildCount(); j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return;
                }
                if (lines > 0) {
                    y += lineHeight + wordMargin;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
