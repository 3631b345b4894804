/*
 * Shows one image as the only item of a RecyclerView, choosing between two drawable resources
 * given at construction by the skin's current mode. onCreateViewHolder inflates
 * layout_zhenxuan_item_vertical into a ZhenxuanVerticalHolder, and onBindViewHolder loads the
 * chosen resource into that holder's image with a fresh set of options on each bind. Both methods
 * first consult SwordSwitches.switches1 and SwordProxy and skip their normal body when the proxy
 * reports the call supported.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * <p>
 * @discription 竖版列表adapter，只有一个Item，只显示一张图片
 */
public class ZhenxuanVerticalAdapter extends BaseRecyclerAdapter {
    /**
     * Loaded when SkinManager reports deep mode off; darkIconRes is loaded when it is on.
     */
    private int lightIconRes;
    private final int darkIconRes;

    public ZhenxuanVerticalAdapter(int lightIconRes, int darkIconRes) {
        this.lightIconRes = lightIconRes;
        this.darkIconRes = darkIconRes;
    }

    @Override
    public int getItemCount() {
        // 返回1表示只有一个Item里面只这放一张图片
        return 1;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // switches1 may be null; the proxy is asked only when the tested bit is set, and a
        // supported result skips the whole bind.
        if (switches1 != null && (switches1[486] & 1) != 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3889).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // Built anew on each bind, so no setting from an earlier bind carries over; these loads
        // also skip the memory cache.
        KwRequestOptions requestOptions = new KwRequestOptions();
        ImageView iv = ((ZhenxuanVerticalHolder) holder).imageView;
        requestOptions.setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setCompressQuality(80)
                .setSkipMemoryCache(true)
                .dontAnimate()
                .setOverrideDimensions(iv.getWidth(), iv.getHeight())
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        // The mode is read at bind time, so a skin change shows only once the item is bound again.
        ImageManager.requestManagerForContext(KwApp.getInstance3())
                .loadResId(SkinManager.getInstance().isDeepMode() ? this.darkIconRes : lightIconRes)
                .apply(requestOptions)
                .into(iv);
    }

    @Override
    public Object getItem(int position) {
        // No item data exists, so every position gives null.
        return null;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[485] >> 2) & 1) != 0) {
            // When supported, the proxy's result is returned as the holder instead of inflating.
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 3883);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.layout_zhenxuan_item_vertical, parent, false);
        ImageView imageView = itemView.findViewById(R.id.imageview);
        return new ZhenxuanVerticalHolder(itemView);
    }

    public static class ZhenxuanVerticalHolder extends ItemViewHolder {
        private ImageView imageView;

        public ZhenxuanVerticalHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }
}
