/*
 * Binds pages of VIP song-list entries to RecyclerView rows, where each row shows either a cover,
 * a name and a play or pause icon, or, for VipAdQukuItem entries, only an ad banner. The
 * constructor registers a player-state listener so rows whose list is playing, or was last bound
 * as playing, are re-bound when playback changes, and clearFragment must be called to unregister
 * it. appendData grows the list at its end, setSelected recolours every title through a
 * lightweight payload, and play-button taps reach the OnPlayClickListener. Most methods first
 * check a SwordSwitches bit and return early, skipping their normal body, when SwordProxy reports
 * the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class VipSongListAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "c";

    /**
     * Built once in the constructor and handed to every holder: loading placeholder and fallback
     * images plus rounded corners sized from songlist_cover_radius.
     */
    private final KwRequestOptions coverOptions;
    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

    /**
     * Each holder keeps the listener it was given in onCreateViewHolder, so this must be set
     * before rows are created; later changes do not reach existing holders.
     */
    private VipSongListAdapter.OnPlayClickListener onPlayClickListener;

    private List<VipSongListInfo> cachedItems = new ArrayList<>();
    /**
     * The list actually shown: getItemCount and getItem read it and appendData grows it.
     */
    private List<VipSongListInfo> items = new ArrayList<>();

    /**
     * Id of the last row bound while its list was playing, or -1 before any such bind.
     */
    private long playingId = -1L;
    private boolean selected;
    /**
     * Kept in a field so clearFragment removes exactly the instance the constructor registered.
     */
    private final PlayerStateManager.StateListener playerStateListener;

    public class SongViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private View coverLayout;

        private ImageView coverImage;

        private TextView nameText;

        private ImageView playButton;
        private BannerRecyclerView adBanner;
        private KwRequestOptions coverOptions;

        /**
         * Looks up the row views once; the click handler uses the listener passed here rather than
         * reading the adapter's field at click time.
         */
        public SongViewHolder(View itemView, KwRequestOptions coverOptions, final VipSongListAdapter.OnPlayClickListener listener) {
            super(itemView);
            coverLayout = (ViewGroup) itemView.findViewById(R.id.layout_cover);
            coverImage = itemView.findViewById(R.id.iv_item_cover);
            nameText = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView playButton2 = itemView.findViewById(R.id.iv_play2);
            adBanner = itemView.findViewById(R.id.vip_song_list_ad);
            ImageView lable = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.coverOptions = coverOptions;
            playButton.setOnClickListener(v -> dispatchClick(listener, v));
        }

        static void onPlayButtonClick(SongViewHolder holder, VipSongListAdapter.OnPlayClickListener listener, View v) {
            holder.dispatchClick(listener, v);
        }

        /**
         * Reads the live binding position instead of one saved at bind time, so rows inserted
         * above do not misdirect the click; NO_POSITION, reported for a row being removed or not
         * yet bound, is ignored.
         */
        private void dispatchClick(VipSongListAdapter.OnPlayClickListener listener, View v) {
            // When this switch bit is set and SwordProxy reports the call as supported, the proxy
            // has handled it and the body below is skipped; the same pattern opens most methods
            // here.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[509] >> 2 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{listener, v}, this, 4075).isSupported) {
                return;
            }
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPlayClick(position);
            }
        }

        /**
         * Uses deep_text_c1 when selected and shallow_text_c1 otherwise; runs at the end of every
         * full bind and alone for payload-0 updates.
         */
        private void updateNameColor(boolean selected) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[508] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(selected, this, 4069).isSupported) {
                return;
            }
            if (selected) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameText);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), nameText);
            }
        }

        /**
         * Holders are recycled between ad and song entries, so both branches set all three
         * visibilities; an ad row would otherwise keep a stale cover and name.
         */
        public void bind(VipSongListInfo item, Context context, boolean selected) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[507] & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{item, context, selected}, this, 4057).isSupported) {
                return;
            }
            if(item instanceof VipAdQukuItem) {
                VipAdQukuItem adItem = (VipAdQukuItem)item;
                AdManager.getInstance().bindBanner(adBanner, context, AdType.VIP_BANNER, adItem.getAdItems());
                adBanner.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                coverLayout.setVisibility(View.GONE);
            } else {
                adBanner.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.VISIBLE);
                ImageView coverImageView = coverImage;
                TextView nameTextView = nameText;
                nameTextView.setText(item.getName());

                String coverPath = item.getCoverUrl();
                // The request goes through the adapter's fragment and the shared options, so
                // recycled rows show the loading image until the new cover arrives.
                ImageManager.requestManagerForFragment(VipSongListAdapter.this.fragment).loadString(coverPath).apply(coverOptions).into(coverImageView);

                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameTextView);

                // Recording the id lets refreshPlayingState re-bind this row after another list
                // starts, even though isRadioPlaying no longer matches it, so the icon can revert
                // to play.
                if (PlayerStateManager.getInstance().isRadioPlaying(item.getId())) {
                    playingId = item.getId();
                    playButton.setImageResource(R.drawable.icon_pause);
                } else {
                    playButton.setImageResource(R.drawable.icon_play);
                }
            }
            updateNameColor(selected);
        }
    }

    /**
     * Needs an attached fragment, because requireContext throws otherwise. Registering with the
     * PlayerStateManager singleton keeps this adapter referenced until clearFragment removes the
     * listener.
     */
    public VipSongListAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), radius));

        playerStateListener = new VipSongListPlayerListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    /**
     * Static bridge into the private refreshPlayingState for callers outside the adapter.
     */
    public static void dispatchPlayerState(VipSongListAdapter self, PlayerState state) {
        self.refreshPlayingState(state);
    }

    /**
     * Example: row 2 was bound while playing, so playingId holds its id; when row 5's list starts,
     * row 5 matches isRadioPlaying and row 2 matches playingId, so both are notified, row 2
     * turning to play and row 5 to pause, after which playingId becomes row 5's id.
     */
    private void refreshPlayingState(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[530] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4244).isSupported) {
            return;
        }
        if (items.size() > 0) {
            for (int i = 0; i < items.size();i++) {
                VipSongListInfo item = items.get(i);
                if (PlayerStateManager.getInstance().isRadioPlaying(item.getId()) || playingId == item.getId()) {
                    // No payload is passed, so onBindViewHolder takes the full bind path and
                    // recomputes the icon.
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void clearFragment() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[526] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4212).isSupported) {
            return;
        }
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[522] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4183);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return items.size();
    }

    /**
     * Sends no change notification, so the caller is responsible for refreshing the RecyclerView
     * after clearing.
     */
    public void clearItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[528] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4228).isSupported) {
            return;
        }
        cachedItems.clear();
        items.clear();
    }

    @Override
    public VipSongListInfo getItem(int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[522] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(index, this, 4179);
            if (proxyResult.isSupported) {
                return (VipSongListInfo) proxyResult.result;
            }
        }
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
        return items.get(index);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[524] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position, payloads}, this, 4197).isSupported) {
            return;
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The base two-argument bind runs first in every payload case.
        super.onBindViewHolder(holder, position);
        SongViewHolder songViewHolder = (SongViewHolder) holder;
        VipSongListInfo item = getItem(position);
        if (payloads.isEmpty()) {
            songViewHolder.bind(item, fragment.requireContext(),selected);
        } else if (payloads.contains(0)) {
            // Payload 0 only refreshes the title colour.
            songViewHolder.updateNameColor(selected);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[523] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 4188);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        // Inflates with the KwApp context rather than the parent's, and gives every holder the
        // same cover options and whichever listener is set at this moment.
        return new SongViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_radio_audio, parent, false), coverOptions, onPlayClickListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(KwList<VipSongListInfo> itemList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[527] & 1) > 0 && SwordProxy.proxyOneArg(itemList, this, 4217).isSupported) {
            return;
        }
        KwLogger.info(TAG,"setData " + itemList.size());
        int size = getItemCount();
        this.items.addAll(itemList.getItems());
        notifyItemRangeInserted(size, itemList.size());
    }

    public void setOnPlayClickListener(VipSongListAdapter.OnPlayClickListener listener) {
        this.onPlayClickListener = listener;
    }

    public void setLoadingVisible(boolean visible) {
    }

    /**
     * Stores the flag and notifies every row with payload 0, so titles are recoloured without
     * reloading covers or rebinding banners.
     */
    public void setSelected(boolean selected) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[528] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(selected, this, 4231).isSupported) {
            return;
        }
        this.selected = selected;
        notifyItemRangeChanged(0, getItemCount(), 0);
    }
}
