/*
 * Backs a RecyclerView of albums, where each row shows a cover, a name and a play/pause button.
 * Albums are appended through addAlbums and read by position in getItem. A player-state listener
 * is registered in the constructor and removed in clearFragment; each state change redraws only
 * the play icons through a partial bind. setHighlighted likewise redraws only the name colors,
 * while a full bind sets cover, name, icon and color together. Play button taps are passed on as
 * adapter positions to the PositionListener the row got when it was created.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

class FiveOneAlbumAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "c";
    private PositionListener positionListener;
    /**
     * Built once in the constructor and shared by every row: loading placeholder and fallback
     * images plus rounded corners sized from the songlist_cover_radius dimension.
     */
    private final KwRequestOptions coverOption;
    /**
     * Rows are built from albums; getItemCount, getItem and every notify range use its size.
     */
    private List<AlbumInfo> originAlbums = new ArrayList<>(), albums = new ArrayList<>();

    /**
     * Kept in a field so the same instance can be removed in clearFragment.
     */
    private final PlayerStateManager.StateListener stateListener = playerState -> refreshPlayingState(playerState);

    public FiveOneAlbumAdapter(Fragment fragment) {
        super(fragment);
        final int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOption = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), radius));
        // From here until clearFragment runs, the player state manager holds this adapter through
        // the listener and calls into it on every state change.
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
    }

    /**
     * One flag for all rows, read on every full bind and on every payload 0 bind.
     */
    private boolean highlighted;

    // payload 1 refreshes the play icon, payload 0 the text color
    private void refreshPlayingState(final PlayerState playerState) {
        // The state value is not used to pick rows, so every row is marked changed and each row
        // then asks the player for its own album id.
        notifyItemRangeChanged(0, albums.size(), Integer.valueOf(1));
    }

    /**
     * Static entry that lets code holding an adapter reference trigger the same all-row icon
     * refresh.
     */
    static void dispatchPlayerState(FiveOneAlbumAdapter adapter, PlayerState state) {
        adapter.refreshPlayingState(state);
    }

    @Override
    public void clearFragment() {
        // Must run when the adapter is no longer used, or the manager keeps calling into it.
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void clearAlbums() {
        // Both lists are emptied without any change notification, so the view is not told here
        // that rows are gone.
        originAlbums.clear();
        albums.clear();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAlbums(KwList<AlbumInfo> albums) {
        KwLogger.info(TAG, "setData " + albums.size());
        // last is the old row count, so new rows are announced starting at that index; for example
        // 10 rows plus a page of 5 reports an insert of 5 items at index 10.
        final int last = getItemCount();
        this.albums.addAll(albums.getItems());
        // Here albums is the incoming parameter, not the field.
        notifyItemRangeInserted(last, albums.size());
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position, List<Object> payloads) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        // An empty payload list means a full rebind, as for a new or recycled row.
        if (payloads.isEmpty()) {
            holder.bindAlbum(getItem(position), highlighted);
        } else {
            // Payloads are boxed Integers, so contains(1) matches the Integer.valueOf(1) sent by
            // refreshPlayingState; RecyclerView may merge several partial updates into one call,
            // so both checks run independently.
            if (payloads.contains(1)) {
                holder.updatePlayIcon(getItem(position));
            }
            if(payloads.contains(0)){
                holder.updateTextColor(highlighted);
            }
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int positionIndex) {
        // The listener is captured when the row is created, so setPositionListener should be
        // called before the list creates rows; rows built earlier keep the listener they were
        // given.
        return new AlbumViewHolder(LayoutInflater.from(KwApp.getInstance3())
                .inflate(R.layout.item_radio_audio, parent, false), coverOption, this.positionListener);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyItemRangeChanged(0, albums.size(), Integer.valueOf(0));
    }

    public class AlbumViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView nameView;
        private ImageView playButton;
        private KwRequestOptions coverOptions;

        public AlbumViewHolder(View viewGroup, KwRequestOptions coverOptions, PositionListener listener) {
            super(viewGroup);
            viewGroup.findViewById(R.id.layout_cover);
            cover = viewGroup.findViewById(R.id.iv_item_cover);
            nameView = viewGroup.findViewById(R.id.tv_item_name);
            playButton = viewGroup.findViewById(R.id.iv_play1);
            ImageView playButton2 = viewGroup.findViewById(R.id.iv_play2);
            ImageView recomImage = viewGroup.findViewById(R.id.iv_recom_songlist_lable);
            this.coverOptions = coverOptions;
            playButton.setOnClickListener(v -> notifyPosition(listener, v));
        }

        static void onPlayClicked(AlbumViewHolder holder, PositionListener listener, View v) {
            holder.notifyPosition(listener, v);
        }

        private void notifyPosition(PositionListener listener, View v) {
            // Reading the position at tap time rather than bind time gives the current index after
            // inserts; NO_POSITION means the row is not bound to a place in the list, and the tap
            // is dropped.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPositionClick(position);
            }
        }

        public void bindAlbum(AlbumInfo albumInfo, boolean highlighted) {
            final ImageView cover = this.cover;
            nameView.setText(albumInfo.getName());
            final String url = albumInfo.getImageUrl();
            // The image request is tied to the owning fragment; coverOptions supplies the
            // placeholder, the fallback and the rounded corners.
            ImageManager.requestManagerForFragment(FiveOneAlbumAdapter.this.fragment)
                    .loadString(url)
                    .apply(coverOptions)
                    .into(cover);
            updatePlayIcon(albumInfo);
            updateTextColor(highlighted);
        }

        public void updateTextColor(boolean highlighted) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                    highlighted?R.color.deep_text_c1:R.color.shallow_text_c1
            ), nameView);
        }

        public void updatePlayIcon(AlbumInfo albumInfo) {
            // A row shows pause only while its album id is the radio the player reports as
            // playing; every other row shows play.
            if (PlayerStateManager.getInstance().isRadioPlaying(albumInfo.getAlbumId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped play button.
     */
    public interface PositionListener {
        void onPositionClick(int position);
    }
}
