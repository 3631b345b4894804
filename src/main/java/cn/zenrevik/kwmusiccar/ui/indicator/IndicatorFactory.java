package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;

import app.ui.indicator.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示器工厂：builds the tab bar navigator (a {@link TextIndicator}, set on a KwIndicator) for
 * the given tab titles, in page order.
 */
public final class IndicatorFactory {

    private IndicatorFactory() {
    }

    /**
     * Tabs titled by titles, with the indicator's own padding.
     */
    public static TextIndicator create(Context context, List<String> titles) {
        return build(context, titles, -1, false);
    }

    /**
     * Tabs titled by titles, each padded by padding pixels on both sides.
     */
    public static TextIndicator create(Context context, List<String> titles, int padding) {
        return build(context, titles, padding, false);
    }

    /**
     * Tabs for a portrait screen: they share the bar's width evenly instead of scrolling.
     */
    public static TextIndicator createPortrait(Context context, List<String> titles) {
        return build(context, titles, -1, true);
    }

    private static TextIndicator build(Context context, List<String> titles, int padding, boolean adjust) {
        final List<String> tabs = titles != null ? new ArrayList<>(titles) : new ArrayList<String>();
        TextIndicator indicator = new TextIndicator(context) {
            {
                this.titles = tabs;
            }
        };
        indicator.setPaddingMode(0);
        if (padding >= 0) {
            indicator.setPadding(padding);
        }
        indicator.setAdjustMode(adjust);
        return indicator;
    }
}
