package cn.zenrevik.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls (marquee) while marquee is switched on, for song names that do not
 * fit. It reports itself focused while scrolling, so the marquee runs without the view having
 * input focus.
 */
public class MarqueeTextView extends AppCompatTextView {
    private boolean marquee;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
    }

    /** Starts (true) or stops (false) the scrolling. */
    public void setMarquee(boolean marquee) {
        if (this.marquee == marquee) {
            return;
        }
        this.marquee = marquee;
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(marquee);
    }

    public boolean isMarquee() {
        return marquee;
    }

    @Override
    public boolean isFocused() {
        return marquee || super.isFocused();
    }
}
