/*
 * Shows artist categories, binding each row's category name and a round cover picked from the
 * category's cover URL. getItemCount shows no more rows than maxCount, which starts at 0, so the
 * list stays empty until setMaxCount is given a positive value. setMaxCount does not notify, so it
 * has to be called before setData, or before another notifyDataSetChanged, to take effect. As in
 * the other adapters, most methods first test a bit of SwordSwitches.switches1 and let SwordProxy
 * supply the result when it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：歌手分类适配器
 */
public class ArtistCategoryAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "b";
    private List<ArtistCategoryInfo> categories = new ArrayList<>();
    private KwRequestOptions options;

    public ArtistCategoryAdapter(Fragment fragment) {
        super(fragment);
        // Passes Glide's CenterCrop together with the circle crop, with the same loading drawable
        // as both placeholder and fallback.
        options = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransformation(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new CircleCropTransformation(fragment.getContext()));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            // Tests bit 2 of the byte; the proxy is asked only when that bit is 1.
            int shifted = switches1[203] >> 2;
            int unusedShift = 6 << 1;
            if ((shifted & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1627).isSupported) {
                return;
            }
        }
        super.onBindViewHolder(holder, position);
        ArtistCategoryViewHolder vh = (ArtistCategoryViewHolder) holder;
        ArtistCategoryInfo categoryInfo = getItem(position);
        final ImageView cover = vh.cover;
        vh.name.setText(categoryInfo.getCategoryName());
        KwLogger.debug(TAG, "setData i" + categoryInfo.getCategoryName());
        String url = categoryInfo.getCoverUrl();
        // Unlike the artist list, a cover request is made on every bind, with no loading flag
        // controlling it.
        ImageManager.requestManagerForFragment(fragment)
                .loadString(url)
                .apply(options)
                .into(cover);
    }

    @Override
    public ArtistCategoryInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1620);
            if (result.isSupported) {
                return (ArtistCategoryInfo) result.result;
            }
        }
        return categories.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1624);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // The portrait or landscape layout is chosen each time a holder is created; holders that
        // already exist keep the layout they were inflated with.
        return new ArtistCategoryViewHolder(LayoutInflater.from(KwApp.getInstance3())
                .inflate(ScreenUtils.shouldUsePortraitLayout() ?
                        R.layout.item_artist_type_vertical :
                        R.layout.item_artist_type, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1622);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // With 12 categories and maxCount 8 this gives 8 rows; with maxCount 20 it gives 12; while
        // maxCount is 0 it gives none.
        return Math.min(categories.size(),maxCount);
    }

    /**
     * Defaults to 0 and is set only through setMaxCount.
     */
    private int maxCount;

    public void setData(List<ArtistCategoryInfo> categories) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[203] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(categories, this, 1628).isSupported) {
            return;
        }
        // Keeps the caller's list reference; a null list fails at the size() call below.
        this.categories = categories;
        KwLogger.debug(TAG, "setData " +categories.size());
        notifyDataSetChanged();
    }

    /**
     * Changes no rows on screen by itself, since no notify call follows.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public static class ArtistCategoryViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView name;

        public ArtistCategoryViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            name = (TextView) itemView.findViewById(R.id.iv_artist_type);
        }
    }

}
