/*
 * Holds the radio album list for a RecyclerView grid and draws each row as a cover, a name and a
 * play/pause button. Albums arrive through addItems and are appended to a LinkedList, which
 * getItemCount and getItem read. The constructor registers a PlayStateListener with the
 * PlayerStateManager singleton, so every player state change rebinds all rows and the pause icon
 * follows the playing radio. clearFragment removes that registration. Play clicks travel from
 * ItemClickListener through handlePlayClick to the OnPlayClickListener. Many methods first test a
 * bit in SwordSwitches.switches1 and, when SwordProxy reports support, return early or return its
 * result.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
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

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.LinkedList;
import java.util.List;

class RadioAudioAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "c";
    /**
     * Built once in the constructor, with a loading image and rounded corners sized from
     * songlist_cover_radius, and shared by every view holder.
     */
    private KwRequestOptions coverOptions;
    /**
     * Appended to by addItems; adapter positions index directly into this list.
     */
    private LinkedList<BaseQukuItem> items = new LinkedList<>();
    /**
     * Handed to each row at bind time, so a new listener only reaches rows that are bound after it
     * is set.
     */
    private OnPlayClickListener itemClickListener;
    /**
     * Kept so that clearFragment can unregister the same instance the constructor registered.
     */
    private final PlayerStateManager.PlayerStateChangeListener playStateListener;
    /**
     * Starts false; setNightMode changes it and triggers a full rebind.
     */
    private boolean nightMode;

    /**
     * Holds the views of one row. Its coverOptions comes from the adapter, so every row loads
     * covers with the same options.
     */
    public class RadioItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView nameView;
        private ImageView playButton;
        private KwRequestOptions coverOptions;

        public RadioItemViewHolder(View view, KwRequestOptions options) {
            super(view);
            ViewGroup coverLayout = view.findViewById(R.id.layout_cover);
            cover = view.findViewById(R.id.iv_item_cover);
            nameView = view.findViewById(R.id.tv_item_name);
            playButton = view.findViewById(R.id.iv_play1);
            ImageView playButton2 = view.findViewById(R.id.iv_play2);
            ImageView iv_recom_songlist_lable = view.findViewById(R.id.iv_recom_songlist_lable);
            this.coverOptions = options;
        }

        /**
         * nightMode selects night colours. The index is the adapter position passed to the play listener.
         */
        public void bind(BaseQukuItem baseQukuItem, boolean nightMode, int index, OnPlayClickListener listener) {
            // When the switch bit is set and the proxy reports the call as supported, the whole
            // binding is skipped.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[417] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{baseQukuItem, nightMode, index, listener}, this, 3337).isSupported) {
                return;
            }
            ImageView imageView = cover;
            nameView.setText(baseQukuItem.getName());
            String coverUrl = baseQukuItem.getCoverUrl();
            // Loads the cover URL through the request manager for the adapter's fragment, applying
            // the shared coverOptions.
            ImageManager.requestManagerForFragment(RadioAudioAdapter.this.fragment).loadString(coverUrl).apply(coverOptions).into(imageView);
            // Night mode picks deep_text_c1 and day mode picks shallow_text_c1, both resolved
            // through the skin manager.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(nightMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), nameView);
            // Each bind creates a new listener that captures this row's index, so a recycled view
            // reports its current position rather than the one it was first bound at.
            playButton.setOnClickListener(new ItemClickListener(listener, index));
            // The icon is recomputed on every bind. Because player state changes call
            // notifyDataSetChanged, the pause icon moves to whichever album isRadioPlaying
            // reports.
            if (PlayerStateManager.getInstance().isRadioPlaying(baseQukuItem.getQukuId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }

        /**
         * Static entry point used by ItemClickListener; it delegates without changing anything.
         */
        public static void handlePlayClick(OnPlayClickListener listener, int index, View view) {
            dispatchPlayClick(listener, index, view);
        }

        private static void dispatchPlayClick(OnPlayClickListener listener, int index, View view) {
            byte[] switches1 = SwordSwitches.switches1;
            // The proxy is consulted only when this switch bit is set; otherwise the click goes
            // straight to the listener with the row index.
            if (switches1 != null && (switches1[418] >> 7 & 1) > 0) {
                Object[] args = new Object[3];
                int shift = 7 << 0;
                args[0] = listener;
                args[1] = index;
                args[2] = view;
                if (SwordProxy.proxyMoreArgs(args, null, 3352).isSupported) {
                    return;
                }
            }
            listener.onPlayClick(index);
        }
    }

    /**
     * Static bridge from PlayStateListener into the private handler.
     */
    public static void notifyPlayerState(RadioAudioAdapter adapter, PlayerState playerState) {
        adapter.onPlayStateChanged(playerState);
    }

    private void onPlayStateChanged(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 3430).isSupported) {
            return;
        }
        // Rebinds every row without inspecting playerState, because bind reads the currently
        // playing radio from PlayerStateManager itself.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder viewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[422] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 3382).isSupported) {
            return;
        }
        // Base binding runs first. The cast holds whenever the holder came from
        // onCreateViewHolder's own path, which only creates RadioItemViewHolder.
        super.onBindViewHolder(viewHolder, position);
        ((RadioItemViewHolder) viewHolder).bind(getItem(position), nightMode, position, itemClickListener);
    }

    public RadioAudioAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius in pixels comes from the fragment's context; requireContext throws if
        // the fragment is not attached.
        int dimensionPixelOffset = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        this.coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), dimensionPixelOffset));
        this.playStateListener = new PlayStateListener(this);
        // Registers with a shared singleton, which keeps a reference to this adapter until
        // clearFragment removes it.
        PlayerStateManager.getInstance().addPlayerStateListener(playStateListener);
    }

    @Override
    public void clearFragment() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[426] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3411).isSupported) {
            return;
        }
        // Pairs with the constructor's registration; without this call, state changes keep
        // reaching an adapter whose fragment is gone.
        PlayerStateManager.getInstance().removePlayerStateListener(playStateListener);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[419] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3357);
            if (proxyOneArg.isSupported) {
                // The proxy's value replaces the real count.
                return (Integer) proxyOneArg.result;
            }
        }
        return this.items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[418] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 3350);
            if (proxyOneArg.isSupported) {
                return (BaseQukuItem) proxyOneArg.result;
            }
        }
        // Throws IndexOutOfBoundsException for a position outside 0..size-1. LinkedList.get walks
        // the list, so the cost grows with the position.
        return this.items.get(position);
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 1 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, viewType}, this, 3362);
            if (proxyMoreArgs.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) proxyMoreArgs.result;
            }
        }
        // Inflates with the application context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        return new RadioItemViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_radio_audio, viewGroup, false), this.coverOptions);
    }

    public <T extends BaseQukuItem> void addItems(List<T> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[423] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 3387).isSupported) {
            return;
        }
        // Appends rather than replaces, then rebinds everything. For example, 10 albums already
        // held plus a list of 5 gives 15 rows.
        this.items.addAll(list);
        KwLogger.info(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnPlayClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setNightMode(boolean nightMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[424] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(nightMode, this, 3400).isSupported) {
            return;
        }
        // Equal values return without a rebind, so repeated calls from updateFreeModeState cost
        // nothing.
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the adapter position of the row whose play button was clicked.
     */
    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }
}
