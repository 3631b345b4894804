package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small round cover of the play bar. It turns with the other round covers, which
 * CircleImageUtils keeps by key; {@link #getCacheKey()} is that key.
 */
public class CircleProgressView extends CircleImageView {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The key this view is kept under by CircleImageUtils. */
    public long getCacheKey() {
        return getRegistrationId();
    }
}
