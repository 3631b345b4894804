/*
 * Shows albums as RecyclerView rows, each with a cover, the artist and album title, an optional
 * sold count and description, a play/pause button and a buy button. setAlbums copies the caller's
 * albums into the adapter's own list and setPlayingPosition marks one row; both redraw every row,
 * and onBindViewHolder reads them back through getItem and playingPosition. Play taps go to the
 * listener given to setOnItemClickListener, and buy taps open the digital-album purchase flow.
 * Most methods, and both click handlers, first test a SwordSwitches bit; when it is set and
 * SwordProxy reports the call as supported, they return early or return the proxy's result
 * instead.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener clickListener;
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Row index that shows the pause icon; -1 matches no row, so every row then shows play.
     */
    private int playingPosition = -1;
    /**
     * Caps the count reported by getItemCount only when positive; zero or negative means no cap.
     */
    private int maxCount = -1;
    /**
     * Built once in the constructor and reused for every cover load: a loading placeholder plus
     * corners rounded by the songlist_cover_radius dimension.
     */
    private KwRequestOptions coverOptions;


    /**
     * requireContext means the fragment must already be attached to a context when the adapter is
     * built.
     */
    public AlbumAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // When the switch bit is set and the proxy claims the call, the whole bind is skipped,
        // including the base class bind.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[227] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1819).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        final AlbumInfo item = getItem(position);
        ImageView ivAlbumCover = albumHolder.coverView;

        // The title is the artist followed by the album name in title brackets, e.g. artist A and
        // album B give A《B》.
        albumHolder.nameView.setText(item.getArtistName() + "《" + item.getName() + "》");
        // A zero or negative sold count hides the label; GONE also frees its space in the row.
        if (item.getSoldCount() > 0) {
            albumHolder.soldNumView.setVisibility(View.VISIBLE);
            albumHolder.soldNumView.setText("已售" + item.getSoldCount() + "张");
        } else {
            albumHolder.soldNumView.setVisibility(View.GONE);
        }
        // A null or empty description hides the view instead of leaving a blank line.
        String desc = item.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            albumHolder.descView.setVisibility(View.VISIBLE);
            albumHolder.descView.setText(desc);
        } else {
            albumHolder.descView.setVisibility(View.GONE);
        }
        String coverUrl = item.getCoverUrl();
        ImageManager.requestManagerForFragment(fragment).loadString(coverUrl).apply(coverOptions).into(ivAlbumCover);
        // Rows are recycled, so the icon is reset to play first; otherwise a row that once showed
        // pause would keep it after playingPosition moves elsewhere.
        albumHolder.playButton.setImageResource(R.mipmap.play_icon);
        if (position == playingPosition) {
            albumHolder.playButton.setImageResource(R.mipmap.pause_icon);
        }
        // The handler captures the position this row was bound with and hands it to clickListener,
        // so setOnItemClickListener must have been called before any play tap.
        albumHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] listenerSwitches = SwordSwitches.switches1;
                if (listenerSwitches != null && (listenerSwitches[220] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1768).isSupported) {
                    return;
                }
                clickListener.onItemClick(AlbumAdapter.this, albumHolder.playButton, position);
            }
        });
        // Visibility follows the pay switch on every bind, but the click listener is attached
        // either way.
        albumHolder.buyView.setVisibility(PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch() ? View.VISIBLE : View.GONE);
        albumHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] listenerSwitches = SwordSwitches.switches1;
                if (listenerSwitches != null && (listenerSwitches[221] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 1769).isSupported) {
                    return;
                }
                JumpUtils.buyDigitalAlbum(MainActivity.M(), item);
            }
        });

        // Colours are read from the skin on every bind: the name takes the main text colour and
        // the description and sold count take the secondary one.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), albumHolder.nameView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), albumHolder.descView, albumHolder.soldNumView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), albumHolder.nameView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), albumHolder.descView, albumHolder.soldNumView);
        }
    }


    /**
     * Moving the pause icon needs both the old and the new row redrawn, so the whole list is
     * refreshed.
     */
    public void setPlayingPosition(int playingPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[229] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(playingPosition, this, 1837).isSupported) {
            return;
        }
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1800);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // For example, maxCount 6 with 10 albums reports 6 rows, while maxCount -1 reports all 10.
        if (maxCount > 0)
            return Math.min(maxCount, albums.size());
        else return albums.size();
    }

    @Override
    public AlbumInfo getItem(int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(index, this, 1797);
            if (result.isSupported) {
                return (AlbumInfo) result.result;
            }
        }
        return albums.get(index);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[225] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1808);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated with the application context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_num_album, parent, false);
        // Portrait layouts drop the row's left margin; the null check covers a view inflated
        // without layout params.
        if (ScreenUtils.shouldUsePortraitLayout()){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            if (lp != null){
                lp.leftMargin = 0;
                view.setLayoutParams(lp);
            }
        }
        return new AlbumViewHolder(view);
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows until setAlbums is called again.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[228] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(albums, this, 1832).isSupported) {
            return;
        }
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Receives play-button taps with this adapter, the tapped button and the position the row was
     * bound with.
     */
    public interface OnItemClickListener {
        void onItemClick(AlbumAdapter adapter, View targetView, int position);
    }

    /**
     * Looks up each child view once per inflated row so that binding does no view searches.
     */
    public static class AlbumViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;
        private TextView soldNumView;
        private TextView descView;
        private TextView buyView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play);
            soldNumView = itemView.findViewById(R.id.tv_sold_num);
            descView = itemView.findViewById(R.id.tv_desc);
            buyView = itemView.findViewById(R.id.text_buy_album);
        }
    }
}
