/*
 * Builds KwGridLayoutManager instances for RecyclerViews, choosing span count and orientation from
 * the isVip flag. Every factory first checks a bit in SwordSwitches.switches1, and when that bit
 * is set and SwordProxy reports isSupported, the proxy's result is returned and the rest of the
 * body is skipped. Otherwise the VIP branch lays out vertically with ConfigDefaults.getSpanCount()
 * spans, and the other branch lays out horizontally with DeviceInfoUtils.getBaseLevel() spans. No
 * state is kept between calls, and each call returns a new manager with reverse layout off.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.zenrevik.base.util.DeviceInfoUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import config.ConfigDefaults;

public class GridLayoutFactory {

    public static GridLayoutManager createGridLayoutManager(Context context, boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[523] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, Boolean.valueOf(isVip)}, null, 4190);
            if (proxyMoreArgs.isSupported) {
                return (GridLayoutManager) proxyMoreArgs.result;
            }
        }
        // Span count comes from config for VIP and from the device base level otherwise; in the
        // horizontal case the spans become rows rather than columns.
        int baseLevel = isVip ? ConfigDefaults.getSpanCount() : DeviceInfoUtils.getBaseLevel();
        int orientation = isVip ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL;
        return new KwGridLayoutManager(context, baseLevel, orientation, false);
    }

    public static GridLayoutManager createSingleLineLayoutManager(Context context, boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[524] >> 7 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, Boolean.valueOf(isVip)}, null, 4200);
            if (proxyMoreArgs.isSupported) {
                return (GridLayoutManager) proxyMoreArgs.result;
            }
        }
        // isVip is only passed to the proxy, and the fallback is always one vertical span, which
        // behaves like a plain vertical list.
        return new KwGridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
    }

    public static GridLayoutManager createSpanSizeGridLayoutManager(Context context, boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[520] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, Boolean.valueOf(isVip)}, null, 4166);
            if (proxyMoreArgs.isSupported) {
                return (GridLayoutManager) proxyMoreArgs.result;
            }
        }
        // Declared final so the anonymous SpanSizeLookup below can capture it.
        final int spanCount = isVip ? ConfigDefaults.getSpanCount() : DeviceInfoUtils.getBaseLevel();
        int orientation = isVip ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL;
        GridLayoutManager layoutManager = new KwGridLayoutManager(context, spanCount, orientation, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes every span, so it fills a whole row when vertical or a whole
                // column when horizontal; with spanCount 4, item 0 occupies 4 spans and items 1,
                // 2, 3 and on take 1 each.
                return position == 0 ? spanCount : 1;
            }
        });
        return layoutManager;
    }

    public static GridLayoutManager createOrientedLayoutManager(Context context, boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[525] >> 7 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{context, Boolean.valueOf(isVip)}, null, 4208);
            if (proxyMoreArgs.isSupported) {
                return (GridLayoutManager) proxyMoreArgs.result;
            }
        }
        int orientation = isVip ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL;
        // A single span makes this a one-line list that scrolls in the orientation picked by
        // isVip.
        return new KwGridLayoutManager(context, 1, orientation, false);
    }
}
