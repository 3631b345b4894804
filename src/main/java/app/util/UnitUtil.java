package app.util;

import java.util.List;

import app.layout.TextRange;
import cn.zenrevik.base.util.DensityUtils;

/**
 * Size helpers for the tab indicators: dp to pixels, and the place of a tab by index (one past
 * either end is extrapolated, so the bar can follow a swipe beyond the first or last tab).
 */
public final class UnitUtil {

    private UnitUtil() {
    }

    public static int dpToPx(double dp) {
        return DensityUtils.dp2px((float) dp);
    }

    /**
     * The tab at index, or for an index outside items a tab of the nearest one's size shifted by
     * as many widths as the index lies beyond it. Null for an empty list.
     */
    public static TextRange getItemAt(List<TextRange> items, int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        TextRange edge;
        int steps;
        if (index < 0) {
            edge = items.get(0);
            steps = index;
        } else {
            edge = items.get(items.size() - 1);
            steps = index - items.size() + 1;
        }
        int shift = steps * edge.getLength();
        TextRange result = new TextRange();
        result.start = edge.start + shift;
        result.end = edge.end + shift;
        result.offset = edge.offset + shift;
        result.padding = edge.padding + shift;
        result.left = edge.left;
        result.right = edge.right;
        return result;
    }
}
