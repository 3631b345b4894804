/*
 * Backs a RecyclerView of hi-res modules. setData fills the list, onCreateViewHolder inflates a
 * cover-and-title row, and AlbumItemViewHolder loads the cover, sets the title and picks a play or
 * pause icon from PlayerStateManager. The constructor registers a player state listener and
 * clearFragment removes it, and each player state change rebinds every row. setHighlighted stores
 * a flag and sends a payload-0 refresh, which only recolors titles. Each method first checks a
 * SwordSwitches bit; if it is set and SwordProxy reports the call supported, the method returns
 * the proxy's outcome instead of running its body.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.HiResZone.HiResModule;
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

import java.util.ArrayList;
import java.util.List;

class HiResAlbumAdapter extends BaseRecyclerAdapter {
    private static final String LOG_TAG = "c";
    /**
     * Built once per adapter and shared by every view holder. It uses the loading drawable as
     * placeholder and fallback, and rounds corners by the songlist_cover_radius dimension.
     */
    private final KwRequestOptions coverOptions;
    /**
     * Every list passed to setData is appended here; nothing in this class clears it.
     */
    private List<HiResModule> allModules = new ArrayList<>();
    /**
     * The list that getItemCount and getItem read. setData rebuilds it from allModules.
     */
    private List<HiResModule> displayModules = new ArrayList<>();
    /**
     * Each holder captures this value when it is created, so holders created before
     * setItemClickListener keep the earlier value.
     */
    private ItemClickListener itemClickListener;
    private final PlayerStateManager.StateListener playerStateListener;
    /**
     * Title highlight state, applied to every row on a full bind and on a payload-0 refresh.
     */
    private boolean highlighted;

    public HiResAlbumAdapter(Fragment fragment) {
        super(fragment);
        final Context context = fragment.requireContext();
        int imageRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), imageRadius));

        // The singleton manager holds this listener, and through it this adapter, until
        // clearFragment removes it.
        playerStateListener = new PlayerStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    /**
     * Static bridge so PlayerStateListener can reach the private onPlayerStateChanged.
     */
    public static void dispatchPlayerState(HiResAlbumAdapter adapter, PlayerState state) {
        adapter.onPlayerStateChanged(state);
    }

    private void onPlayerStateChanged(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy handles the call
        // and the body is skipped. The same guard opens every method below.
        if (switches1 != null && (switches1[469] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3754).isSupported) {
            return;
        }
        // Full rebind, so each row asks isRadioPlaying again and swaps its play or pause icon.
        notifyDataSetChanged();
    }

    @Override
    public void clearFragment() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[467] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3739).isSupported) {
            return;
        }
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[465] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3727);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return displayModules.size();
    }

    @Override
    public HiResModule getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[465] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 3726);
            if (result.isSupported) {
                return (HiResModule) result.result;
            }
        }
        return displayModules.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position, payloads}, this, 3734).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
        AlbumItemViewHolder albumItemViewHolder = (AlbumItemViewHolder) holder;

        // With no payloads the row is fully bound. With payloads, only payload 0 does anything
        // beyond the base bind.
        if (payloads.isEmpty()) {
            albumItemViewHolder.bind(getItem(position), highlighted);
        } else {
            // payload 0 only refreshes the title color
            if (payloads.contains(0)) {
                albumItemViewHolder.updateTitleColor(highlighted);
            }
        }
    }

    @Override
    public @NonNull
    ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 3731);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated with the application context; attachToRoot is false because RecyclerView adds
        // the view itself.
        return new AlbumItemViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false), coverOptions, itemClickListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<HiResModule> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[467] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 3740).isSupported) {
            return;
        }
        // Appends rather than replaces. Example: setData with 3 items, then setData with 2, leaves
        // 5 rows.
        allModules.addAll(items);
        displayModules.clear();
        displayModules.addAll(allModules);
        KwLogger.info(LOG_TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Row holder whose views are looked up once in the constructor; it keeps only the cover, the
     * name and the first play button.
     */
    public class AlbumItemViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;
        private KwRequestOptions options;

        public AlbumItemViewHolder(@NonNull View itemView, KwRequestOptions options, ItemClickListener clickListener) {
            super(itemView);
            ViewGroup coverContainer = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);

            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView btn_play2 = itemView.findViewById(R.id.iv_play2);
            ImageView iv_recom_songlist_lable = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.options = options;

            // This constructor attaches a click handler to playButton only.
            playButton.setOnClickListener(v -> onPlayClick(this, clickListener, v));
        }

        static void onPlayClick(AlbumItemViewHolder holder, ItemClickListener clickListener, View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[465] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{clickListener, v}, holder, 3721).isSupported) {
                return;
            }
            // -1 is RecyclerView.NO_POSITION, returned while the holder has no bound adapter
            // position; such clicks are dropped.
            int position = holder.getBindingAdapterPosition();
            if (position == -1) return;
            // Passes the adapter position, so the listener indexes the adapter's data directly.
            clickListener.onItemClick(position);
        }

        public void bind(HiResModule radioAudio, boolean highlighted) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[463] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{radioAudio, highlighted}, this, 3708).isSupported) {
                return;
            }
            ImageView iconView = coverView;
            nameView.setText(radioAudio.getName());


            // The cover URL comes from the module's description. It is loaded through a request
            // manager tied to the adapter's fragment.
            String image = radioAudio.getDescription();
            ImageManager.requestManagerForFragment(HiResAlbumAdapter.this.fragment)
                    .loadString(image)
                    .apply(options)
                    .into(iconView);

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            PlayerStateManager manager = PlayerStateManager.getInstance();
            // The module's timestamp is the key given to isRadioPlaying; true shows the pause
            // icon, false the play icon.
            if (manager.isRadioPlaying(radioAudio.getTimestamp())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
            // Runs last, so the highlight color replaces the deep_text_c1 set just above.
            updateTitleColor(highlighted);

        }

        public void updateTitleColor(boolean highlighted) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[464] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(highlighted, this, 3715).isSupported) {
                return;
            }
            // Highlighted rows use deep_text_c1 and others use shallow_text_c1. Both colors are
            // read from the current skin at call time.
            if (highlighted) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), nameView);
            }
        }

    }

    public void setHighlighted(boolean value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[468] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(value, this, 3751).isSupported) {
            return;
        }
        highlighted = value;
        // Payload 0 over all rows makes onBindViewHolder recolor titles only, with no cover
        // reload. For example, 10 rows give notifyItemRangeChanged(0, 10, 0).
        notifyItemRangeChanged(0, getItemCount(), 0);
    }
}
