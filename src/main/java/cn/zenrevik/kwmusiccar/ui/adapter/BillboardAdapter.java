/*
 * Feeds a RecyclerView with a mixed list of chart entries and ad entries. Each row's view holder
 * shows either a named cover with rounded corners or an ad banner, and it picks which half of its
 * layout to show from the entry's runtime type. The owning fragment hands in the list through
 * setItems, and binding then pulls each entry by position. Every cover load goes through the
 * fragment's image request manager and uses one shared set of request options built in the
 * constructor.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "f";
    private List<BaseQukuItemList> items = new ArrayList<>();
    /**
     * Built once per adapter and reused for every cover load. It uses a loading drawable as both
     * placeholder and fallback, and rounds the corners by the x16 dimension in pixels.
     */
    private KwRequestOptions requestOptions;

    public BillboardAdapter(Fragment fragment) {
        super(fragment);
        // requireContext throws if the fragment is not attached, so the adapter has to be created
        // after attachment.
        int coverMask = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.x16);
        KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions();
        this.requestOptions = requestOptions.setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), coverMask));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast relies on every holder coming from onCreateViewHolder below, which only builds
        // BillboardViewHolder.
        BaseQukuItemList info = getItem(position);
        ((BillboardViewHolder)holder).bind(info, fragment.requireContext());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseQukuItemList getItem(int position) {
        return items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = KwApp.getInstance3();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // The layout is chosen each time a holder is created, so both layouts must contain every
        // view id that BillboardViewHolder looks up, including the ad banner.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            v = inflater.inflate(R.layout.item_bill_board_vertical, parent, false);
        } else {
            v = inflater.inflate(R.layout.item_bill_board, parent, false);
        }

        return new BillboardViewHolder(v);
    }

    /**
     * Keeps the caller's list object rather than a copy, so later edits by the caller show up on
     * the next refresh; a null list throws at the size call.
     */
    public void setItems(List<BaseQukuItemList> items) {
        this.items = items;
        KwLogger.info(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    public class BillboardViewHolder extends ItemViewHolder{

        private ImageView coverView;
        private TextView nameView;
        private View layoutCover;
        private BannerRecyclerView adBannerView;

        public BillboardViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            ImageView playView = itemView.findViewById(R.id.iv_play);
            layoutCover = itemView.findViewById(R.id.layout_cover);
            adBannerView = itemView.findViewById(R.id.billboard_list_ad);
        }

        /**
         * Holders are recycled between chart rows and ad rows, so each branch sets all four
         * visibilities itself. An entry of any other type leaves the views as the previous binding
         * left them.
         */
        public void bind(BaseQukuItemList info, Context context) {
            if (info instanceof BillboardInfo) {
                adBannerView.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                ImageView iconView = coverView;
                // The title colour follows the skin mode at bind time, so a mode switch only
                // reaches rows bound afterwards.
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameView);

                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), nameView);
                }
                nameView.setText(info.getName());
                String url = info.getImageUrl();

                ImageManager.requestManagerForFragment(fragment)
                        .loadString(url)
                        .apply(requestOptions)
                        .into(iconView);
            } else if (info instanceof AdQukuItem) {
                AdQukuItem item = (AdQukuItem) info;
                // The banner is filled with the ad entry's own list of ads before it is made
                // visible.
                AdManager.getInstance().bindBanner(adBannerView, context, AdType.BILLBOARD_BANNER, item.getAdItems());
                adBannerView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                layoutCover.setVisibility(View.GONE);
            }
        }
    }
}
