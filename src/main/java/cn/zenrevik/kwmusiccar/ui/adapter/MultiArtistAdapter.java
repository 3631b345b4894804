/*
 * Lists artists (LoadResult entries) as rows with a circular avatar and a name, and reports row
 * clicks to a Consumer supplied by the caller. The list, the colour scheme and the click action
 * are set through setters. Binding reads the artist with getArtist, styles the row for a dark or
 * light background, loads the avatar through the fragment's image request manager and attaches an
 * ArtistClickListener. A click travels through handleClick and notifyClick to clickAction. Most
 * methods first test a bit in SwordSwitches.switches1 and let SwordProxy take over when it reports
 * the call supported.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;
import java.util.function.Consumer;

import model.LoadResult;

public class MultiArtistAdapter extends RecyclerView.Adapter<MultiArtistAdapter.ArtistViewHolder> {

    /**
     * Tied to the fragment given to the constructor. loadAvatar skips loading while this is null.
     */
    private final KwRequestManager imageLoader;
    /**
     * Loading and fallback drawable plus circle crop, applied to every avatar load.
     */
    private final KwRequestOptions requestOptions;

    /**
     * Held by reference from setArtists. Null means the adapter has no rows.
     */
    private List<LoadResult> artists;
    private boolean darkBackground;
    /**
     * May be null, in which case clicks do nothing.
     */
    private Consumer<LoadResult> clickAction;

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView moreView;

        ArtistViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_artist_name);
            moreView = itemView.findViewById(R.id.tv_artist_more);
        }
    }

    public MultiArtistAdapter(Fragment fragment) {

        this.imageLoader = ImageManager.requestManagerForFragment(fragment);

        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.aritst_loading)
                .setPlaceholderId(R.drawable.aritst_loading)
                .setTransformation(new CircleCropTransformation(fragment.getContext()));

    }

    /**
     * Loads one avatar URL into the row's image view. The proxy check uses bit 6 of byte 226.
     */
    private void loadAvatar(String url, ImageView imageView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[226] >> 6) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{url, imageView}, this, 1815).isSupported) {
            return;
        }
        if (null == imageLoader) return;

        imageLoader.loadString(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public LoadResult getArtist(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[220] >> 6) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1767);
            if (result.isSupported) {
                return (LoadResult) result.result;
            }
        }
        // Returns null before setArtists is called or after it is given null. With a list set, a
        // position out of range throws.
        if (null == artists) return null;
        return artists.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[224] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 1798).isSupported) {
            return;
        }
        final LoadResult artist = getArtist(position);
        // A null artist leaves the holder exactly as it was recycled.
        if (null == artist) return;

        // Dark rows get a white name and 60% white secondary text (alpha 0x99). Light rows get an
        // 80% black name (alpha 0xCC) and opaque black secondary text.
        if (darkBackground) {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist);
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.moreView.setTextColor(0x99FFFFFF);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_multi_artist_light);
            holder.nameView.setTextColor(0xCC000000);
            holder.moreView.setTextColor(0xFF000000);
        }

        holder.nameView.setText(artist.getName());
        loadAvatar(artist.getImageUrl(), holder.avatarView);

        // A fresh listener on each bind replaces the one left from the holder's previous artist,
        // so a click reports the artist shown now.
        holder.itemView.setOnClickListener(new ArtistClickListener(this, artist));
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[223] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1789);
            if (result.isSupported) {
                return (ArtistViewHolder) result.result;
            }
        }
        // Inflates with the parent's context so the row picks up the hosting theme. attachToRoot
        // is false because RecyclerView attaches the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_multi_artist, parent, false);
        return new ArtistViewHolder(v);
    }

    public void setArtists(List<LoadResult> artists) {
        // Keeps the caller's list itself and sends no change notification, so the caller refreshes
        // the adapter to show it.
        this.artists = artists;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[221] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1772);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        // A missing list counts as zero rows instead of failing.
        if (null == artists) return 0;
        return artists.size();
    }

    public void setDarkBackground(boolean darkBackground) {
        // Read only at bind time, so it affects rows bound after the call.
        this.darkBackground = darkBackground;
    }

    public void setClickAction(Consumer<LoadResult> clickAction) {
        this.clickAction = clickAction;
    }

    private void notifyClick(LoadResult artist, View clickView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[227] >> 6) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{artist, clickView}, this, 1823).isSupported) {
            return;
        }
        // Without a click action set, the click is dropped.
        if (null != clickAction) clickAction.accept(artist);
    }

    /**
     * Static entry point used by ArtistClickListener to reach the private notifyClick.
     */
    public static void handleClick(MultiArtistAdapter adapter, LoadResult artist, View v) {
        adapter.notifyClick(artist, v);
    }
}
