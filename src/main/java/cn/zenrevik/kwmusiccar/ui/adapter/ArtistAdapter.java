/*
 * Shows a list of artists, binding each row's name and a round cover image from a list of
 * ArtistInfo handed in by setData. Most methods first test one bit of SwordSwitches.switches1;
 * when that bit is set and SwordProxy marks the call as supported, the proxy's result is used and
 * the rest of the method is skipped. The loading flag, set by showLoading and hideLoading, decides
 * during binding whether a cover is fetched or cleared. setData, showLoading and hideLoading each
 * call notifyDataSetChanged, so every visible row is bound again with the new state.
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

/**
 * @Description：歌手适配器
 */
public class ArtistAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "a";
    /**
     * Starts empty, so getItemCount returns 0 until setData runs; setData stores the caller's list
     * reference rather than copying it.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Built once in the constructor: the same drawable serves as placeholder and fallback, and
     * every cover is cropped to a circle.
     */
    private KwRequestOptions options;
    /**
     * Covers are only requested while this is true; it stays false until showLoading is called.
     */
    private boolean loading = false;
    //verify create viewHolder' count
    private int createCount = 0;

    public ArtistAdapter(Fragment fragment) {
        super(fragment);
        options = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.aritst_loading)
                .setPlaceholderId(R.drawable.aritst_loading)
                .setTransformation(new CircleCropTransformation(fragment.getContext()));
    }

    private boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // Java applies >> before &, so this tests bit 6 of the byte; a byte of 0x40 gives 1 and
        // the proxy is consulted, while 0x00 skips it.
        if (switches1 != null && (switches1[216] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1735).isSupported) {
            return;
        }
        KwLogger.info(TAG, position + " viewHolder: " + holder.hashCode());
        super.onBindViewHolder(holder, position);
        // The cast holds because the local onCreateViewHolder path always builds an
        // ArtistViewHolder.
        final ArtistViewHolder vh = (ArtistViewHolder) holder;
        // This goes through getItem, so it makes the same proxy check before reading from the
        // list.
        BaseQukuItem artistInfo = getItem(position);
        final ImageView cover = vh.cover;
        vh.name.setText(artistInfo.getName());
        // The colour is picked again on every bind, so a skin mode change appears once rows are
        // rebound.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), vh.name);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), vh.name);
        }
        String url = artistInfo.getImageUrl();
        // While loading is false, the bitmap is set to null so a recycled holder does not keep the
        // cover of the artist it showed before.
        if (isLoading()) {
            ImageManager.requestManagerForFragment(fragment)
                    .loadString(url)
                    .apply(options)
                    .into(cover);
        } else {
            cover.setImageBitmap(null);
        }
    }

    @Override
    public ArtistInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1619);
            if (result.isSupported) {
                return (ArtistInfo) result.result;
            }
        }
        // RecyclerView asks only for positions below getItemCount; any other index makes List.get
        // throw IndexOutOfBoundsException.
        return artists.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1621);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return artists.size();
    }

    public static class ArtistViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView name;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            name = (TextView) itemView.findViewById(R.id.tv_artist);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int shifted = switches1[215] >> 6;
            int unusedBit = 4 & 1;
            if ((shifted & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1727);
                if (result.isSupported) {
                    return (ItemViewHolder) result.result;
                }
            }
        }
        KwLogger.info(TAG + "onCreateViewHolder", "i: " + createCount++);
        // Inflated with the application context from KwApp and attachToRoot false, since
        // RecyclerView attaches item views itself.
        return new ArtistViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_artist, parent, false));
    }

    public void hideLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1617).isSupported) {
            return;
        }
        // Rebinding every row makes covers that are already on screen clear at once.
        loading = false;
        notifyDataSetChanged();
    }

    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1618).isSupported) {
            return;
        }
        // Rebinding every row makes visible covers start loading now, not only rows that scroll in
        // later.
        loading = true;
        notifyDataSetChanged();
    }

    public void setData(List<ArtistInfo> artists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[217] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(artists, this, 1743).isSupported) {
            return;
        }
        // The reference is kept as given; a null list fails at the size() call in the log line
        // below.
        this.artists = artists;
        KwLogger.info(TAG, "setData " + artists.size() );
        notifyDataSetChanged();
    }
}
