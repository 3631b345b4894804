/*
 * Pairs a resource id with an optional skin pack and derives a string cache key from both, so the
 * same resource under different skins gets distinct keys. getCacheKey and toString can be answered
 * by SwordProxy first when their switch bits are set.
 */
package cn.zenrevik.base.imageloader.glide;

import cn.zenrevik.mod.skin.SkinPack;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SkinResourceId {
    private int resId;

    private SkinPack skinPack;

    public SkinResourceId(int resId, SkinPack skinPack) {
        this.resId = resId;
        this.skinPack = skinPack;
    }

    public int getResId() {
        return this.resId;
    }

    public SkinPack getSkinPack() {
        return this.skinPack;
    }

    public String getCacheKey() {
        // A registered patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 293);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Example: a pack whose getId and getType give 3 and 1, with resId 100, yields "3-1-100".
        // Without a pack the pack part is left out, but the dash before the id is kept.
        SkinPack skinPack = getSkinPack();
        String key = "";
        if (skinPack != null) {
            key = skinPack.getId() + "-" + skinPack.getType();
        }
        return key + "-" + this.resId;
    }

    @Override
    public String toString() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[37] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 303);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // The skin pack is rendered through its own toString, or as "null" when absent.
        return "SkinResourceId{resId=" + this.resId + ", skinPack=" + this.skinPack + '}';
    }
}
