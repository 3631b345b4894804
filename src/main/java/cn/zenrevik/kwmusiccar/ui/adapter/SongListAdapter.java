/*
 * Shows song-list cards, each with a cover, a name and a play/pause button, and keeps the button
 * icons in step with playback. The constructor registers a PlayerStateListener with the
 * PlayerStateManager singleton. Each player state change reaches this adapter through
 * forwardPlayerState and redraws every row; binding then asks the manager whether each item's id
 * is playing. clearFragment unregisters that listener. The dark-mode flag is read once at
 * construction and afterwards changes only through setDarkTheme. Overridden methods either return
 * the SwordProxy outcome or run their own body, depending on a SwordSwitches bit and whether the
 * proxy reports the call supported.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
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

public class SongListAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "h0";
    /**
     * Empty until setData is called, so the count starts at 0.
     */
    private List<SongListInfo> songs = new ArrayList<>();
    /**
     * Not null-checked in the play click handler, so it must be set before any play button can be
     * tapped.
     */
    private OnItemPlayClickListener playClickListener;
    /**
     * Binding uses this cached flag rather than the live SkinManager value, so a skin change
     * appears only after setDarkTheme is called.
     */
    private boolean isDarkTheme;
    private KwRequestOptions coverOptions;
    /**
     * Registered in the constructor; clearFragment removes the same instance, which is why it is
     * kept in a field.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;


    public SongListAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.requireContext();
        int coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        isDarkTheme = SkinManager.getInstance().isDeepMode();
        this.coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(context, coverRadius));
        playerStateListener = new PlayerStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }


    /**
     * Static entry for PlayerStateListener, which holds this adapter.
     */
    public static void forwardPlayerState(SongListAdapter adapter, PlayerState state) {
        adapter.onPlayerStateChanged(state);
    }

    private void onPlayerStateChanged(PlayerState state) {
        byte[] switches = SwordSwitches.switches1;
        // The state itself is not inspected: any change redraws every row, and bind then picks
        // each row's icon.
        if (switches == null || ((switches[239] >> 3) & 1) == 0 || !SwordProxy.proxyOneArg(state, this, 1916).isSupported) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        // The body runs when the switches are null, when the bit is clear, or when the proxy
        // declines the call.
        if (switches == null || ((switches[236] >> 2) & 1) == 0 || !SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1891).isSupported) {
            super.onBindViewHolder(holder, position);
            SongListViewHolder songHolder = (SongListViewHolder) holder;
            SongListInfo itemData = getItem(position);
            ImageView coverView = songHolder.coverView;
            songHolder.nameView.setText(itemData.getName());
            if (isDarkTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), songHolder.nameView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), songHolder.nameView);
            }
            // fall back to the second image when the first one is blank
            String coverUrl = StringUtils.isBlank(itemData.getImageUrl()) ? itemData.getFallbackImageUrl() : itemData.getImageUrl();
            // Loads the chosen cover URL through the fragment's request manager, with
            // lyric_cover_loading as placeholder and fallback.
            ImageManager.requestManagerForFragment(fragment).loadString(coverUrl).apply(coverOptions).into(coverView);

            PlayerStateManager psm = PlayerStateManager.getInstance();
            // Both branches set an icon, so a recycled row never keeps the icon from its previous
            // item: pause when the manager reports this item's id playing, play otherwise.
            if (psm.isRadioPlaying(itemData.getId())) {
                songHolder.playButton.setImageResource(R.drawable.icon_pause);
            } else {
                songHolder.playButton.setImageResource(R.drawable.icon_play);
            }
            songHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] clickSwitches = SwordSwitches.switches1;
                    if (clickSwitches == null || (clickSwitches[231] & 1) == 0 || !SwordProxy.proxyOneArg(v, this, 1849).isSupported) {
                        // Reports the position this row was bound at.
                        playClickListener.onItemPlayClick(position);
                    }
                }
            });
        }
    }

    @Override
    public void clearFragment() {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[237] >> 5) & 1) == 0 || !SwordProxy.proxyOneArg(null, this, 1902).isSupported) {
            PlayerStateManager.getInstance().removePlayerStateListener(this.playerStateListener);
        }
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[234] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1874);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return songs.size();
    }

    @Override
    public SongListInfo getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[233] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1868);
            if (result.isSupported) {
                return (SongListInfo) result.result;
            }
        }
        return this.songs.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[234] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1877);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // The layout is chosen when each holder is created, so rows made earlier keep their
        // layout. Both layouts must contain iv_item_cover, tv_item_name and iv_play1, because one
        // holder type serves both.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_recommend_module_detail_ver, parent, false);
            return new SongListViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_recommend_module_detail, parent, false);
        return new SongListViewHolder(itemView);
    }


    public void setData(List<SongListInfo> songs) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[238] >> 3) & 1) == 0 || !SwordProxy.proxyOneArg(songs, this, 1908).isSupported) {
            this.songs = songs;
            // songs must be non-null, because size() is called on it for the log.
            KwLogger.info(TAG, "setData " + songs.size());
            notifyDataSetChanged();
        }
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        this.playClickListener = listener;
    }

    public void setDarkTheme(boolean isDark) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[235] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(isDark, this, 1885).isSupported) {
            return;
        }
        // Redraws only on an actual change; passing the current value does nothing.
        if (this.isDarkTheme != isDark) {
            this.isDarkTheme = isDark;
            notifyDataSetChanged();
        }
    }


    public static class SongListViewHolder extends ItemViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;

        public SongListViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            // Looks up the three child views once, so binds do not repeat findViewById.
            playButton = itemView.findViewById(R.id.iv_play1);
        }
    }

    public interface OnItemPlayClickListener {
        void onItemPlayClick(int position);
    }
}
