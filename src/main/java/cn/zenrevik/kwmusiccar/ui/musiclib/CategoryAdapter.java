/*
 * Shows category entries in a RecyclerView, each as a cover image, a name and a play or pause
 * icon, and never shows more rows than the configured limit. The fragment supplies the items
 * through setItems, the cap through setLimit and the click handler through setListener.
 * setPlayingPosition marks one row, whose icon switches to pause. Cover loading reuses request
 * options built once in the constructor. A click on an icon is passed back with the adapter, the
 * icon view and the position the row was bound to.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter {
    /**
     * setItems replaces this with the caller's own list, not a copy.
     */
    private List<CategoryListInfo> items = new ArrayList();
    /**
     * Starts at 0, so getItemCount reports no rows until setLimit is given a positive cap.
     */
    private int limit;
    private OnPlayClickListener playClickListener;
    /**
     * -1 matches no row, so every icon shows play until setPlayingPosition names a row.
     */
    private int playingPosition = -1;
    private KwRequestOptions requestOptions;

    public static class CategoryViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView name;
        private ImageView playIcon;

        public CategoryViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(R.id.iv_item_cover);
            this.name = (TextView) view.findViewById(R.id.tv_item_name);
            this.playIcon = (ImageView) view.findViewById(R.id.iv_play);
        }
    }

    public interface OnPlayClickListener {
        void onPlayClick(CategoryAdapter categoryAdapter, View view, int position);
    }

    /**
     * The corner radius is read from resources once and built into shared options. These set a
     * loading image as placeholder and fallback, then a center crop followed by rounded corners,
     * and every cover bind reuses them.
     */
    public CategoryAdapter(Fragment fragment) {
        super(fragment);
        int dimensionPixelOffset = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        this.requestOptions = ImageManager.getDefaultRequestOptions().setPlaceholderId(R.drawable.lyric_cover_loading).setFallbackId(R.drawable.lyric_cover_loading).setDownsampleTransformation(new CenterCrop(), new RatioRoundCornerTransformation(fragment.requireContext(), dimensionPixelOffset));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // The body runs unless the switch bit is set and SwordProxy reports the call as handled;
        // the same guard wraps the other methods here.
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[543] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, Integer.valueOf(position)}, this, 4346).isSupported) {
            super.onBindViewHolder(itemViewHolder, position);
            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) itemViewHolder;
            // The click listener reports this bound position, so a click always refers to the row
            // this holder was last bound to.
            final int boundPosition = position;
            CategoryListInfo item = getItem(position);
            ImageView imageView = categoryViewHolder.cover;
            categoryViewHolder.name.setText(item.getName());
            ImageManager.requestManagerForFragment(this.fragment).loadString(item.getImageUrl()).apply(this.requestOptions).into(imageView);
            // The icon is reset to play before the check because holders are recycled and may
            // still show pause from an earlier row.
            categoryViewHolder.playIcon.setImageResource(R.mipmap.play_icon);
            if (boundPosition == this.playingPosition) {
                categoryViewHolder.playIcon.setImageResource(R.mipmap.pause_icon);
            }
            // Each bind replaces the old listener. playClickListener is called without a null
            // check, so setListener must run before any click.
            categoryViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[540] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(view, this, 4327).isSupported) {
                        CategoryAdapter categoryAdapter = CategoryAdapter.this;
                        categoryAdapter.playClickListener.onPlayClick(categoryAdapter, categoryViewHolder.playIcon, boundPosition);
                    }
                }
            });
        }
    }

    /**
     * Rebinds every row, so the old playing row goes back to play and the new one shows pause; -1
     * clears the mark.
     */
    public void setPlayingPosition(int playingPosition) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[544] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(playingPosition), this, 4353).isSupported) {
            this.playingPosition = playingPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[542] >> 5) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 4342);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // The count is capped at limit: 12 items with a limit of 8 gives 8 rows, and 5 items with
        // the same limit gives 5.
        return Math.min(this.items.size(), this.limit);
    }

    @Override
    public CategoryListInfo getItem(int position) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[542] >> 3) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4340);
            if (proxyOneArg.isSupported) {
                return (CategoryListInfo) proxyOneArg.result;
            }
        }
        // Positions come from the capped count, so they stay within items.
        return this.items.get(position);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[542] >> 6) & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, Integer.valueOf(viewType)}, this, 4343);
            if (proxyMoreArgs.isSupported) {
                return (ItemViewHolder) proxyMoreArgs.result;
            }
        }
        // Picks one of two row layouts depending on whether the screen uses the portrait layout,
        // and inflates it with the application context from KwApp.
        return new CategoryViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(!ScreenUtils.shouldUsePortraitLayout() ? R.layout.item_song_sheet_bg : R.layout.item_song_sheet_bg_vertical, viewGroup, false));
    }

    public void setItems(List<CategoryListInfo> list) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[543] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(list, this, 4351).isSupported) {
            // Takes the caller's list as is and redraws all rows.
            this.items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not refresh the view, so call it before setItems or before another refresh for the new
     * cap to show.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setListener(OnPlayClickListener onPlayClickListener) {
        this.playClickListener = onPlayClickListener;
    }
}
