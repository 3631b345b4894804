/*
 * Shows a list of AlbumInfo items in a RecyclerView, each row inflated from item_album with a name
 * and a rounded cover image. The constructor builds one set of image request options that every
 * bind reuses. setAlbums swaps the backing list and refreshes all rows, and getItemCount and
 * getItem read that list. onBindViewHolder runs the base binding, then bindAlbumItem, which hides
 * the ad view, colours the name by skin mode and loads the cover through the fragment's image
 * request manager. Each method first checks a bit in SwordSwitches.switches1; when the SwordProxy
 * call reports support, it returns early with the proxy's result or skips its body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.RoundedImageDrawable;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumResultAdapter extends BaseRecyclerAdapter {
    /**
     * Empty until setAlbums is called, so the count is 0 at first; setAlbums stores the caller's
     * list itself, not a copy, so the adapter and the caller share it.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Built once in the constructor and applied to every cover load, so all rows share the same
     * placeholder, fallback and corner rounding.
     */
    private KwRequestOptions requestOptions;

    public LocalAlbumResultAdapter(Fragment fragment) {
        super(fragment);
        // Pixel radius from the dimension resource, used both for the loading drawable and for the
        // transformation applied to loaded covers.
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // One drawable instance serves as both placeholder and fallback, so it is built before the
        // options that take it.
        RoundedImageDrawable loading = new RoundedImageDrawable(fragment.getContext(), R.drawable.lyric_cover_loading);
        loading.setRadiusPercent(radius);
        requestOptions = ImageManager.getDefaultRequestOptions().setFallback(loading).setPlaceholder(loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // When the bit is set and SwordProxy reports the call as supported, the method returns
        // without binding anything.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[223] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1785).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder here only creates AlbumViewHolder, unless the
        // proxy supplied the holder.
        bindAlbumItem((AlbumViewHolder) holder, position);
    }

    private void bindAlbumItem(AlbumViewHolder albumHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[223] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumHolder, position}, this, 1792).isSupported) {
            return;
        }
        // Holders are recycled, so every bind hides the ad view and shows the name and cover again
        // instead of relying on the holder's last state.
        albumHolder.adView.setVisibility(View.GONE);
        albumHolder.nameText.setVisibility(View.VISIBLE);
        albumHolder.coverImage.setVisibility(View.VISIBLE);
        // The colour is read from SkinManager at bind time, so rows bound after a skin change pick
        // up the new mode.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), albumHolder.nameText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), albumHolder.nameText);
        }
        BaseQukuItem album = getItem(position);
        albumHolder.nameText.setText(album.getName());
        String coverUrl = album.getImageUrl();
        // The load is tied to the fragment's request manager; the rounded loading drawable shows
        // until the image arrives and also stands in for a null URL.
        ImageManager.requestManagerForFragment(fragment).loadString(coverUrl).apply(requestOptions).into(albumHolder.coverImage);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[222] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1781);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated with the parent for layout params but not attached (false), since RecyclerView
        // attaches the row itself; the inflater comes from the application instance.
        return new AlbumViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the proxy handles the call, its result is unboxed as the item count.
        if (switches1 != null && (switches1[221] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1775);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return albums.size();
    }

    public void setAlbums(List<AlbumInfo> albums) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[225] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(albums, this, 1806).isSupported) {
            return;
        }
        this.albums = albums;
        // Full refresh, because the whole list was swapped.
        notifyDataSetChanged();
    }

    @Override
    public AlbumInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[221] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1773);
            if (result.isSupported) {
                return (AlbumInfo) result.result;
            }
        }
        // An index outside the list throws IndexOutOfBoundsException.
        return albums.get(position);
    }

    public static class AlbumViewHolder extends ItemViewHolder {
        private TextView nameText;
        private ImageView coverImage;
        /**
         * Looked up from item_album; this adapter only ever hides it.
         */
        private BannerRecyclerView adView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            coverImage = itemView.findViewById(R.id.img_cover);
            adView = itemView.findViewById(R.id.search_album_ad);
        }
    }
}
