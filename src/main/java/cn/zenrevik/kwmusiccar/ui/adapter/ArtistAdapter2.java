/*
 * Lists artists in a RecyclerView, one row per ArtistInfo, with the name colored for the current
 * skin mode and a circle-cropped avatar. setArtists swaps in the caller's list and rebinds every
 * row, and getItem and getItemCount read that list directly with no offset. Each overridden method
 * and setArtists first checks a SwordSwitches bit and hands the call to SwordProxy when it reports
 * support, skipping the normal body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter2 extends BaseRecyclerAdapter {
    private static final String TAG = ArtistAdapter2.class.getSimpleName();
    /**
     * Starts empty so getItemCount returns 0 before setArtists; afterwards it is the caller's list
     * itself, not a copy.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public ArtistAdapter2(Fragment fragment) {
        super(fragment);
        // The artist loading drawable serves as both fallback and placeholder, and
        // CircleCropTransformation makes every avatar round.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.aritst_loading)
                .setPlaceholderId(R.drawable.aritst_loading)
                .setTransformation(new CircleCropTransformation(fragment.requireContext()));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1886).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
        // Not null-checked: getItem indexes the list directly, so position must be below
        // artists.size().
        BaseQukuItem item = getItem(position);
        // The color is chosen on each bind from SkinManager's mode, so rows bound after a mode
        // change pick up the new color.
        if(SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), artistViewHolder.nameView);
        }else{
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), artistViewHolder.nameView);
        }
        artistViewHolder.nameView.setText(item.getName());
        String url = item.getImageUrl();
        ImageManager.requestManagerForFragment(fragment).loadString(url)
                .apply(requestOptions)
                .into(artistViewHolder.coverView);

    }

    @Override
    public ArtistInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[233] >> 4 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(position, this, 1869);
            if (_tmp.isSupported) {
                return (ArtistInfo) _tmp.result;
            }
        }
        // Positions outside the list throw IndexOutOfBoundsException, as List.get does.
        return artists.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 0 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1881);
            if (_tmp.isSupported) {
                return (ItemViewHolder) _tmp.result;
            }
        }
        return new ArtistViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_search_artist, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[234] >> 2 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 1875);
            if (_tmp.isSupported) {
                return ((Integer) _tmp.result).intValue();
            }
        }
        return artists.size();
    }

    public void setArtists(List<ArtistInfo> artists) {
        byte[] switches1 = SwordSwitches.switches1;
        // Inverted form of the usual guard: the body runs when the switch array is null, the bit
        // is clear, or the proxy declines the call.
        if (switches1 == null || (switches1[237] >> 2 & 1) <= 0 || !SwordProxy.proxyOneArg(artists, this, 1899).isSupported) {
            this.artists = artists;
            // artists must be non-null, since size() is called on it right here.
            KwLogger.info(TAG, "setData " + artists.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the name and cover views found once per inflated row.
     */
    public static class ArtistViewHolder extends ItemViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }
}
