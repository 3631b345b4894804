/*
 * Single-row recycler adapter whose one cell wraps a HomeRadioTabView supplied to the constructor.
 * getItemCount is fixed at 1, and getItem returns null because the cell has no data. Creating a
 * holder inflates a portrait or landscape tab layout, chosen by
 * ScreenUtils.shouldUsePortraitLayout, and adds contentView into that layout's
 * layout_recommand_songlist_control frame. In landscape a non-zero itemWidth overrides the frame's
 * width. Binding only defers to the base class after the usual switch and proxy check.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class HomeRadioTabAdapter extends BaseRecyclerAdapter {
    private HomeRadioTabView contentView;
    /**
     * Zero keeps the width from the layout XML. The value is applied only in landscape.
     */
    private int itemWidth = 0;

    public static class HomeRadioTabViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        public HomeRadioTabViewHolder(View view) {
            super(view);
        }
    }

    public HomeRadioTabAdapter(HomeRadioTabView homeRadioTabView, int itemWidth) {
        this.contentView = homeRadioTabView;
        this.itemWidth = itemWidth;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[416] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, Integer.valueOf(position)}, this, 3333).isSupported) {
            return;
        }
        super.onBindViewHolder(itemViewHolder, position);
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[415] >> 0 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, Integer.valueOf(viewType)}, this, 3321);
            if (proxyMoreArgs.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) proxyMoreArgs.result;
            }
        }
        boolean shouldUsePortraitLayout = ScreenUtils.shouldUsePortraitLayout();
        View inflate = LayoutInflater.from(KwApp.getInstance3()).inflate(shouldUsePortraitLayout ? R.layout.layout_home_radio_tab_item_vertical : R.layout.layout_home_radio_tab_item, viewGroup, false);
        FrameLayout controlLayout = (FrameLayout) inflate.findViewById(R.id.layout_recommand_songlist_control);
        // The portrait layout ignores itemWidth. Example: itemWidth 600 in landscape sets the
        // frame to 600 pixels, while 0 leaves the XML width.
        if (!shouldUsePortraitLayout && this.itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = controlLayout.getLayoutParams();
            layoutParams.width = this.itemWidth;
            controlLayout.setLayoutParams(layoutParams);
        }
        // contentView is the one view instance held by this adapter. It is placed into the frame
        // of the holder being created.
        controlLayout.addView(this.contentView);
        return new HomeRadioTabViewHolder(inflate);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
