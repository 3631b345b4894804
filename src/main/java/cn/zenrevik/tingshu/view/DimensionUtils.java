package cn.zenrevik.tingshu.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算。
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * dp to pixels on the context's display, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
