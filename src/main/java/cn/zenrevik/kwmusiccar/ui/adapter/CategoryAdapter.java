/*
 * Shows music categories as tiles in a RecyclerView, each with a name, a cover image and an
 * overlay drawn from a shared drawable. The category list is fixed at construction and read
 * through getItems() on each call rather than cached. Covers are center-cropped and rounded by
 * request options that the overlay reuses. The overridden methods first check a SwordSwitches bit
 * and let SwordProxy take over when it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CategoryAdapter extends BaseRecyclerAdapter{
    /**
     * Never replaced after construction; getItemCount calls getItems().size() unguarded, so this
     * list and its items must be non-null once the RecyclerView asks for a count.
     */
    private final KwList<CategoryListInfo> categories;
    private KwRequestOptions requestOptions;

    public static class CategoryViewHolder extends ItemViewHolder{
        private ImageView coverView;
        private TextView nameView;
        private ImageView mantleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            mantleView = (ImageView) itemView.findViewById(R.id.iv_item_mantle);
        }
    }

    public CategoryAdapter(Fragment fragment, KwList<CategoryListInfo> categories) {
        super(fragment);
        this.categories = categories;
        // Pixel radius from the same dimension AlbumAdAdapter uses for its covers.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // CenterCrop and a rounded-corner transform are passed together, and these options are
        // reused for the overlay image as well as the cover.
        this.requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setDownsampleTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),new RatioRoundCornerTransformation(fragment.requireContext(), radius));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[208] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1667).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The instanceof check skips any other holder type; onCreateViewHolder here only creates
        // CategoryViewHolder.
        if(holder instanceof CategoryViewHolder){
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            CategoryListInfo item = getItem(position);
            // A null item leaves the recycled holder showing its previous name and images.
            if (item != null) {
                ImageView coverView = viewHolder.coverView;
                viewHolder.nameView.setText(item.getName());
                String url = item.getImageUrl();
                ImageManager.requestManagerForFragment(fragment).loadString(url)
                        .apply(requestOptions).into(coverView);

                // The overlay is a local drawable loaded through the same options, so it gets the
                // same crop and corner treatment as the cover.
                ImageManager.requestManagerForFragment(fragment).loadResId(R.drawable.shap_img_mantle)
                        .apply(requestOptions).into(viewHolder.mantleView);
            }
        }
    }

    @Override
    public CategoryListInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 2 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(position, this, 1659);
            if (_tmp.isSupported) {
                return (CategoryListInfo) _tmp.result;
            }
        }
        // Returns null when the list or its items are missing; otherwise List.get throws for
        // positions outside the items.
        if(categories != null && categories.getItems()!= null ){
            return categories.getItems().get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 7 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1664);
            if (_tmp.isSupported) {
                return (ItemViewHolder) _tmp.result;
            }
        }
        // Inflated with KwApp's context; every row uses this one layout.
        return new CategoryViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_calssified_song_list,parent,false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 3 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 1660);
            if (_tmp.isSupported) {
                return ((Integer) _tmp.result).intValue();
            }
        }
        return categories.getItems().size();
    }

}
