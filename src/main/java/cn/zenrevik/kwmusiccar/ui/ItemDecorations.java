/*
 * Factories for RecyclerView item decorations whose spacing comes from dimension resources read
 * through KwApp.getInstance3()'s Resources. Each method first consults a bit in
 * SwordSwitches.switches1, and when SwordProxy reports isSupported it returns the proxy's
 * decoration instead of building one. Resources.getDimension yields pixels as a float and every
 * value is cast to int, which truncates, so 15.75 px becomes 15. Every call builds a new
 * decoration object, and nothing is cached, so callers adding one to a RecyclerView twice get two
 * separate decorations.
 */
package cn.zenrevik.kwmusiccar.ui;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import decoration.SpaceItemDecoration2;
import decoration.SpacingItemDecoration;

public class ItemDecorations {

    public static RecyclerView.ItemDecoration createLinearDecoration(boolean isVertical) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[529] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(isVertical, null, 4238);
            if (proxyOneArg.isSupported) {
                return (RecyclerView.ItemDecoration) proxyOneArg.result;
            }
        }
        // isVertical is only handed to the proxy; the decoration is always built with
        // RecyclerView.VERTICAL and the x1 dimension as spacing.
        return new SpaceItemDecoration2(
                RecyclerView.VERTICAL,
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x1)
        );
    }

    public static RecyclerView.ItemDecoration createDefaultGridDecoration(boolean isVertical) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[528] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(isVertical, null, 4225);
            if (proxyOneArg.isSupported) {
                return (RecyclerView.ItemDecoration) proxyOneArg.result;
            }
        }
        // The flag is ignored here, and the x13 dimension is used for both spacing arguments.
        return new SpacingItemDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x13),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x13)
        );
    }

    public static RecyclerView.ItemDecoration createPosterGridDecoration(boolean isVertical) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[528] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(isVertical, null, 4232);
            if (proxyOneArg.isSupported) {
                return (RecyclerView.ItemDecoration) proxyOneArg.result;
            }
        }
        // The flag is not read; spacing is the x15 dimension, passed after the literal 2 as first
        // argument.
        return new SpaceItemDecoration2(
                2,
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x15)
        );
    }

    /**
     * Takes dimension resource ids rather than pixel values; both must name dimension resources,
     * since Resources.getDimension throws NotFoundException for an unknown id.
     */
    public static RecyclerView.ItemDecoration createDimenDecoration(int horizontalSpaceId, int verticalSpaceId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[523] >> 4 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(horizontalSpaceId), Integer.valueOf(verticalSpaceId)}, null, 4189);
            if (proxyMoreArgs.isSupported) {
                return (RecyclerView.ItemDecoration) proxyMoreArgs.result;
            }
        }
        return new SpacingItemDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(horizontalSpaceId),
                (int) KwApp.getInstance3().getResources().getDimension(verticalSpaceId)
        );
    }

    public static RecyclerView.ItemDecoration createCardDecoration(boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[520] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(isVip, null, 4164);
            if (proxyOneArg.isSupported) {
                return (RecyclerView.ItemDecoration) proxyOneArg.result;
            }
        }
        // isVip only reaches the proxy; the fallback always uses x18 and x16 whatever the flag.
        return new SpacingItemDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x16)
        );
    }

    public static RecyclerView.ItemDecoration createSectionDecoration(boolean isVip) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[519] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(isVip, null, 4154);
            if (proxyOneArg.isSupported) {
                return (RecyclerView.ItemDecoration) proxyOneArg.result;
            }
        }
        // VIP gets x18 and y16, others x15 and y1, and isVip is also passed on as the third
        // constructor argument.
        return isVip ? new SpacingItemDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y16),
                isVip
        ) : new SpacingItemDecoration(
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x15),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y1),
                isVip
        );
    }
}
