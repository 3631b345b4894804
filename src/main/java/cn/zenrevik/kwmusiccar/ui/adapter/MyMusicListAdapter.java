/*
 * Shows MusicList entries in the same item_album layout the album adapter uses, each row with the
 * list name and a rounded cover. The constructor prepares one set of image options that every bind
 * reuses. setMusicLists swaps in the caller's list and refreshes all rows, and getItemCount and
 * getItem read it. Each method first checks a bit in SwordSwitches.switches1; when the SwordProxy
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

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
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

public class MyMusicListAdapter extends BaseRecyclerAdapter {
    /**
     * Empty until setMusicLists, which stores the caller's list itself rather than a copy, so the
     * two share one list.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public MyMusicListAdapter(Fragment fragment) {
        super(fragment);
        // Pixel size from songlist_cover_radius, the same dimension LocalAlbumResultAdapter reads.
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // Unlike LocalAlbumResultAdapter, the placeholder and fallback are given as the plain resource id.
        // The rounding comes only from the transformation.
        requestOptions = ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading).setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[226] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1816).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder here only returns MusicListViewHolder, unless
        // the proxy supplies the holder.
        MusicListViewHolder musicListHolder = (MusicListViewHolder) holder;
        MusicList musicList = getItem(position);
        musicListHolder.nameText.setText(musicList.getName());
        String coverUrl = musicList.getListId();
        // The request is tied to the fragment, and the resource placeholder shows until loading
        // ends.
        ImageManager.requestManagerForFragment(fragment).loadString(coverUrl).apply(requestOptions).into(musicListHolder.coverImage);
        // Set on every bind because recycled holders keep the text colour of the mode they were
        // last bound in.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicListHolder.nameText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicListHolder.nameText);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[225] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1807);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Reuses the album row layout; this holder never looks up the ad view, so that view keeps
        // whatever visibility the layout gives it.
        return new MusicListViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1799);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return musicLists.size();
    }

    public void setMusicLists(List<MusicList> musicLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[228] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(musicLists, this, 1825).isSupported) {
            return;
        }
        this.musicLists = musicLists;
        // Full refresh as the whole list is replaced; an empty list leaves zero rows.
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1793);
            if (result.isSupported) {
                return (MusicList) result.result;
            }
        }
        // Per the List contract, an index outside the list throws IndexOutOfBoundsException.
        return musicLists.get(position);
    }

    /**
     * Holds the name and cover views, looked up once when the holder is created.
     */
    public static class MusicListViewHolder extends ItemViewHolder {
        private TextView nameText;
        private ImageView coverImage;

        public MusicListViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            coverImage = itemView.findViewById(R.id.img_cover);
        }
    }
}
