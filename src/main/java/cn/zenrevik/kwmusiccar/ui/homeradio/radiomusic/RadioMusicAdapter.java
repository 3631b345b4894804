/*
 * Grid adapter for the radio screen. It holds the radio items, creates one card holder per row,
 * and paints each card's cover, name colour and play or pause icon. The constructor registers a
 * player-state listener, so every player change redraws all rows. clearFragment must be called to
 * unregister that listener. setItems appends data and setDeepMode switches palettes, and each
 * triggers a full refresh. Most methods first check a SwordSwitches bit. If SwordProxy reports the
 * call as supported, the method skips its normal body.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.LinkedList;
import java.util.List;

import app.core.ServiceLocator;

class RadioMusicAdapter extends BaseRecyclerAdapter {
    private final static String TAG = "b";

    /**
     * Selects the deep palette for rows. It changes only through setDeepMode, which redraws only
     * when the value actually differs.
     */
    private boolean deepMode;
    /**
     * Glide默认加载参数
     */
    private KwRequestOptions requestOptions;
    /**
     * 播放状态切换监听
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;
    /**
     * Backing list for getItem and getItemCount. Only setItems changes it, and it only ever grows,
     * so repeated loads accumulate.
     */
    private LinkedList<BaseQukuItem> items = new LinkedList<>();

    public RadioMusicAdapter(Fragment fragment) {
        super(fragment);

        // Covers are centre-cropped and then circle-cropped. The loading circle shows while an
        // image loads and also as the fallback when the URL is null.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading_circle)
                .setPlaceholderId(R.drawable.lyric_cover_loading_circle)
                .setDownsampleTransformation(new CenterCrop(), new CircleCropTransformation(fragment.requireContext()));

        // The adapter stays registered with the global PlayerStateManager until clearFragment
        // removes it. That is the only place it is removed, so skipping it leaves the manager
        // holding this adapter.
        playerStateListener = new RadioPlayerStateListener(this);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    private void refreshPlayState(PlayerState playerState) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is set and the proxy handles the call, nothing is redrawn.
        if (switches1 != null && (switches1[506] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(playerState, this, 4051).isSupported) {
            return;
        }
        // The state argument is not inspected. A full rebind lets each holder ask
        // PlayerStateManager and the player again which icon it needs.
        notifyDataSetChanged();
    }

    /**
     * Static bridge that lets RadioPlayerStateListener reach the private refresh.
     */
    public static void onPlayerStateChanged(RadioMusicAdapter radioMusicAdapter, PlayerState playerState) {
        radioMusicAdapter.refreshPlayState(playerState);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, position}, this, 4027).isSupported) {
            return;
        }
        // The base bind runs first. The holder is then cast to RadioItemHolder, which
        // onCreateViewHolder produces on its normal path.
        super.onBindViewHolder(itemViewHolder, position);
        ((RadioItemHolder) itemViewHolder).bind(getItem(position), this.deepMode);
    }

    @Override
    public void clearFragment() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[505] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4042).isSupported) {
            return;
        }
        // Must run when the owning fragment's view is destroyed. After this, player changes no
        // longer refresh this adapter.
        PlayerStateManager.getInstance().removePlayerStateListener(this.playerStateListener);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[501] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4016);
            if (result.isSupported) {
                // The proxy result is unboxed as an Integer, so it must be non-null on this path.
                return (Integer) result.result;
            }
        }
        return this.items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[433] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 3471);
            if (result.isSupported) {
                return (BaseQukuItem) result.result;
            }
        }
        // LinkedList.get walks the list, so lookup cost grows with the position. An out-of-range
        // position throws IndexOutOfBoundsException.
        return this.items.get(position);
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, viewType}, this, 4020);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        // The row is inflated with the application context and not attached to the parent, as
        // RecyclerView requires. Every holder shares this adapter's single request options.
        return new RadioItemHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_base_quku, viewGroup, false), this.requestOptions);
    }

    public <T extends BaseQukuItem> void setItems(List<T> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 4030).isSupported) {
            return;
        }
        // Items are appended, not replaced. For example, two calls with ten radios each leave
        // twenty rows.
        this.items.addAll(list);
        KwLogger.info(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setDeepMode(boolean deepMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(deepMode, this, 4038).isSupported) {
            return;
        }
        // Skipping an equal value avoids a needless full redraw when the skin reports the same
        // mode again.
        if (this.deepMode != deepMode) {
            this.deepMode = deepMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the card views for one radio. Only the cover, the name and the second play icon are
     * kept for binding.
     */
    public class RadioItemHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playView;
        private KwRequestOptions requestOptions;

        public RadioItemHolder(View view, KwRequestOptions kwRequestOptions) {
            super(view);
            ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.layout_cover);
            this.coverView = (ImageView) view.findViewById(R.id.iv_item_cover);
            this.nameView = (TextView) view.findViewById(R.id.tv_item_name);
            ImageView firstPlayView = (ImageView) view.findViewById(R.id.iv_play1);
            this.playView = (ImageView) view.findViewById(R.id.iv_play2);
            ImageView labelView = (ImageView) view.findViewById(R.id.iv_recom_songlist_lable);
            this.requestOptions = kwRequestOptions;
        }

        /**
         * Fills the card from the item: name text, cover image, name colour for the palette, and
         * the play or pause icon. The icon depends on the live player state, not on the item
         * alone.
         */
        public void bind(BaseQukuItem baseQukuItem, boolean deepMode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[433] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{baseQukuItem, deepMode}, this, 3465).isSupported) {
                return;
            }
            ImageView imageView = this.coverView;
            this.nameView.setText(baseQukuItem.getName());
            String url = baseQukuItem.getImageUrl();
            // The Glide request is scoped to the adapter's fragment, so image loads follow that
            // fragment's lifecycle.
            ImageManager.requestManagerForFragment(RadioMusicAdapter.this.fragment).loadString(url).apply(this.requestOptions).into(imageView);
            // The name colour comes from SkinManager, so it follows the active skin as well as
            // deepMode.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), this.nameView);
            // The pause icon shows only when this row's id is the radio now playing and the player
            // is PLAYING or BUFFERING. A paused or stopped current radio shows the play icon. This
            // matches the toggle in RadioMusicFragment.playRadio.
            if (PlayerStateManager.getInstance().isNowPlayingRadio(baseQukuItem.getId()) && (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING)) {
                this.playView.setImageResource(deepMode ? R.drawable.music_radio_pause_deep : R.drawable.music_radio_pause);
            } else {
                this.playView.setImageResource(deepMode ? R.drawable.music_radio_play_deep : R.drawable.music_radio_play);
            }
        }
    }
}
