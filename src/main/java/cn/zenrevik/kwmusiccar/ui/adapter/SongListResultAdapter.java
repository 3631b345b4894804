/*
 * Shows song-list search results as rows made of a rounded cover image and a name, all built from
 * one layout. setData replaces the list reference and redraws. Binding colours the name by the
 * current skin mode, sets the name, and loads the cover URL through the fragment's image request
 * manager with shared rounded-corner options. Each overridden or public method can be handed to
 * SwordProxy when its SwordSwitches bit is set and the proxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.RoundedImageDrawable;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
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

public class SongListResultAdapter extends BaseRecyclerAdapter {
    private List<SongListInfo> items = new ArrayList<>();
    private KwRequestOptions requestOptions;
    /**
     * Pixel value of the songlist cover radius dimension, passed both to the placeholder drawable
     * and to the cover transformation.
     */
    private int coverRadius;

    /**
     * getContext returns null when the fragment is detached, which would throw here, so construct
     * this adapter only while the fragment is attached.
     */
    public SongListResultAdapter(Fragment fragment) {
        super(fragment);
        coverRadius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // One rounded drawable instance serves as both placeholder and fallback for every row.
        RoundedImageDrawable roundedRawDrawable =
                new RoundedImageDrawable(fragment.getContext(), R.drawable.lyric_cover_loading);
        roundedRawDrawable.setRadiusPercent(coverRadius);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallback(roundedRawDrawable)
                .setPlaceholder(roundedRawDrawable)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(),
                        coverRadius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Hotfix hook: an installed patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1915).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // There is no null check, so a null entry in the list throws at getName.
        SongListInfo album = getItem(position);
        // The colour is read from the live skin mode on each bind, so rebinding picks up a skin
        // change.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameText);
        }
        viewHolder.nameText.setText(album.getName());
        String imgUrl = album.getImageUrl();
        ImageManager.requestManagerForFragment(fragment)
                .loadString(imgUrl)
                .apply(requestOptions)
                .into(viewHolder.coverImage);
    }

    @Override
    public SongListInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1900);
            if (result.isSupported) {
                return (SongListInfo) result.result;
            }
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[238] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1910);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Every viewType gets the same album layout and holder.
        return new AlbumViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_album,
                parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[238] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1906);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list appear only after
     * another notify call.
     */
    public void setData(List<SongListInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[240] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 1922).isSupported) {
            return;
        }
        this.items = list;
        notifyDataSetChanged();
    }


    public static class AlbumViewHolder extends ItemViewHolder {
        private TextView nameText;
        private ImageView coverImage;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            coverImage = (ImageView) itemView.findViewById(R.id.img_cover);
        }
    }

}
