/*
 * Single-row adapter whose only row is a frame hosting the HomeRadioTabView it was given.
 * onCreateViewHolder inflates a portrait or landscape item layout, optionally overrides the
 * frame's width, and adds the panel into it; binding adds nothing beyond the base adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class HomeZhenxuanRecommendAdapter extends BaseRecyclerAdapter {
    /**
     * 0 keeps the width set by the layout; any other value overrides the control frame's width.
     */
    private int itemWidth = 0;
    /**
     * One view instance added as a child of the frame in onCreateViewHolder, not a new panel per
     * holder.
     */
    private HomeRadioTabView radioPanel;

    public HomeZhenxuanRecommendAdapter(HomeRadioTabView radioTabView) {
        this(radioTabView, 0);
    }

    public HomeZhenxuanRecommendAdapter(HomeRadioTabView radioTabView, int itemWidth) {
        this.radioPanel = radioTabView;
        this.itemWidth = itemWidth;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        // Always one row: the frame that hosts radioPanel.
        return 1;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[485] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, position}, this, 3885).isSupported) {
            return;
        }

        // Nothing item-specific is bound; the row's content is radioPanel itself.
        super.onBindViewHolder(itemViewHolder, position);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[484] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, viewType}, this, 3877);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }

        // The portrait check runs when the holder is created, so an existing holder keeps the
        // layout chosen then.
        View inflate = LayoutInflater.from(KwApp.getInstance3()).inflate(ScreenUtils.shouldUsePortraitLayout() ? R.layout.layout_zhenxuan_vertical_item : R.layout.layout_zhenxuan_item, viewGroup, false);
        FrameLayout frameLayout = inflate.findViewById(R.id.layout_recommand_songlist_control);
        if (itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            frameLayout.setLayoutParams(layoutParams);
        }
        // An Android View can have only one parent, so radioPanel must be detached at this point;
        // addView throws IllegalStateException if it still belongs to another group.
        frameLayout.addView(radioPanel);
        return new RecommendViewHolder(inflate);
    }

    public static class RecommendViewHolder extends ItemViewHolder {
        public RecommendViewHolder(View view) {
            super(view);
        }
    }
}
