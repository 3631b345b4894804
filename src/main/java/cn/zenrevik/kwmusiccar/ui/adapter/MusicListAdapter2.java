/*
 * Shows a song list as rows with index, title, artist, VIP and hi-res badges, a now-playing
 * indicator, and optional like and download buttons, all coloured from the current skin.
 * setMusicList copies songs in and redraws. onBindViewHolder builds each row's state from three
 * sources: the Music item, the player state from PlayerStateManager and ServiceLocator, and the
 * adapter's flags for delete mode, actions, download and like visibility. The like button toggles
 * the favourite and redraws the whole list, while the download button passes the item to the
 * OnMusicClickListener. Flags changed through the setters only show on rows bound afterwards.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import app.core.ServiceLocator;
import app.display.ResourceProvider;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends BaseRecyclerAdapter {

    private List<Music> musicList = new ArrayList<>();
    private OnMusicClickListener listener;
    /**
     * Also shows the like button for unavailable songs, as long as their id is positive.
     */
    private boolean alwaysShowLike = false;
    /**
     * When online play is not possible, a download button is shown only if this is set and the
     * song is unavailable.
     */
    private boolean showDownload = false;
    /**
     * Turns the download button into a delete button, checked before any download state.
     */
    private boolean deleteMode = false;
    /**
     * Only matters for unavailable songs, where it picks the download button shade: c4 when true,
     * c2 when false.
     */
    private boolean highlightPlaying = true;
    /**
     * When false, the whole button row is hidden and no button listeners are set.
     */
    private boolean showActions = true;

    public MusicListAdapter2(final Fragment fragment) {
        super(fragment);

        Resources res = fragment.getContext().getResources();
        int radius = res.getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.getContext(), radius));

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[227] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 1817).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        MusicViewHolder musicHolder = (MusicViewHolder) holder;
        final Music item = getItem(position);
        // A null item hides the row instead of binding it.
        if (null != item) {
            musicHolder.itemView.setVisibility(View.VISIBLE);

            // Unavailable songs dim title, index and artist to the c4 shade. Available songs use
            // the main text colour for title and index and c2 for artist and download.
            if (item.isUnavailable()) {
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance()
                                    .getColor(R.color.deep_text_c4),
                            musicHolder.titleView, musicHolder.indexView, musicHolder.artistView);

                    ViewUtils.setTextColor(SkinManager.getInstance()
                                    .getColor(highlightPlaying ? R.color.deep_text_c4 : R.color.deep_text_c2),
                            musicHolder.downloadView);

                } else {
                    ViewUtils.setTextColor(
                            SkinManager.getInstance().getColor(R.color.shallow_text_c4),
                            musicHolder.titleView, musicHolder.indexView, musicHolder.artistView);
                    ViewUtils.setTextColor(
                            SkinManager.getInstance().getColor(highlightPlaying ? R.color.shallow_text_c4 : R.color.shallow_text_c2),
                            musicHolder.downloadView);
                }
            } else {

                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                            musicHolder.titleView, musicHolder.indexView);

                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                            musicHolder.artistView, musicHolder.downloadView);
                } else {

                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text),
                            musicHolder.titleView, musicHolder.indexView);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                            musicHolder.downloadView, musicHolder.artistView);
                }
            }
            musicHolder.titleView.setText(item.name);

            // Portrait rows show the artist on its own. Otherwise it follows the title with a
            // separator, e.g. artist "X" becomes " - X".
            musicHolder.artistView.setText((ScreenUtils.shouldUsePortraitLayout() ? "" : " - ") + item.artist);
            // The index is one-based: position 0 shows "1".
            musicHolder.indexView.setText((position + 1) + "");
            // The VIP badge shows only for songs that are not free, not unavailable and not paid.
            if (item.isFree() || item.isUnavailable() || item.isPaid()) {
                musicHolder.vipView.setVisibility(View.GONE);
            } else {
                musicHolder.vipView.setVisibility(View.VISIBLE);
            }

            musicHolder.hiresView.setVisibility(item.isHiRes() ? View.VISIBLE : View.GONE);
            // The row for the song PlayerStateManager reports as current swaps its index number
            // for the play image.
            if (PlayerStateManager.getInstance().isPlayingMusic(item)) {
                musicHolder.indexView.setVisibility(View.GONE);
                musicHolder.playView.setVisibility(View.VISIBLE);

                PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
                // Playing and buffering both show the looping animation. Any other status shows
                // the static frame.
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    // The cast depends on the skin drawable being an AnimationDrawable.
                    // setOneShot(false) makes it loop instead of stopping after one pass.
                    AnimationDrawable drawable = (AnimationDrawable) musicHolder.playView.getDrawable();
                    drawable.setOneShot(false);
                    drawable.start();
                } else {
                    musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                }

            } else {
                musicHolder.indexView.setVisibility(View.VISIBLE);
                musicHolder.playView.setVisibility(View.GONE);
                // Resetting to the static frame keeps a recycled holder from showing an old
                // animation.
                musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            boolean show = isShowActions();
            if(show) {
                musicHolder.buttonLayout.setVisibility(View.VISIBLE);
                // For example, id 5 shows the button when the song is available, or when
                // alwaysShowLike is set. Id 0 never does.
                if (item.id > 0 && (alwaysShowLike || !item.isUnavailable())) {
                    musicHolder.collectView.setVisibility(View.VISIBLE);

                    // Fetches the favourite list by its fixed name and tests membership with
                    // contains, so Music.equals decides the match. A member shows the collected
                    // text in the unfavorite colour.
                    if (ServiceLocator.getSeldaTia().getListByName("\u6211\u559c\u6b22\u542c").toList().contains(item)) {
                        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), musicHolder.collectView);
                        musicHolder.collectView.setText(ResourceProvider.INSTANCE.getResources().getString(R.string.collected));

                    } else {
                        musicHolder.collectView.setText(ResourceProvider.INSTANCE.getResources().getString(R.string.lyric_like));
                        if (SkinManager.getInstance().isDeepMode()) {
                            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicHolder.collectView);
                        } else {
                            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicHolder.collectView);
                        }
                    }
                    // The listener captures this bind's final item, so a click acts on the song
                    // shown now, not on a later occupant of the holder.
                    musicHolder.collectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            byte[] switches11 = SwordSwitches.switches1;
                            if (switches11 != null && ((switches11[215] >> 3) & 1) > 0
                                    && SwordProxy.proxyOneArg(view, this, 1724).isSupported) {
                                return;
                            }
                            // Unavailable songs use toggleFavorite and others
                            // toggleFavoriteChecked. The full redraw that follows refreshes this
                            // row's label and colour.
                            if (item != null && item.isUnavailable()) {
                                MusicActionUtils.toggleFavorite(item, 11);
                            } else {
                                MusicActionUtils.toggleFavoriteChecked(item, 11);
                            }
                            MusicListAdapter2.this.notifyDataSetChanged();
                        }

                    });

                } else {
                    musicHolder.collectView.setVisibility(View.GONE);
                }

                // Set whenever actions show, even if the button is hidden below. The same listener
                // serves the download and delete labels.
                musicHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && ((switches11[216] >> 3) & 1) > 0
                                && SwordProxy.proxyOneArg(view, this, 1732).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onMusicAction(item);
                        }
                    }

                });

                // Delete mode overrides every download state below.
                if (isDeleteMode()) {
                    musicHolder.downloadView.setVisibility(View.VISIBLE);
                    musicHolder.downloadView.setText(R.string.del);
                } else {

                    // Label priority for songs that can play online: already downloaded, then
                    // paid, then not free to download, then plain download.
                    if (MusicActionUtils.canPlayOnline(item)) {
                        ViewUtils.setVisibility(View.VISIBLE, musicHolder.downloadView);
                        if (MusicActionUtils.isMusicDownloaded(item)) {
                            musicHolder.downloadView.setText(R.string.play_download_success);
                        } else if (item.isPaid()) {
                            musicHolder.downloadView.setText(R.string.play_download_pay);
                        } else if (!item.isDownloadFree()) {
                            musicHolder.downloadView.setText(R.string.play_download_vip);
                        } else {
                            musicHolder.downloadView.setText(R.string.play_download);
                        }

                    } else {

                        if (showDownload && item.isUnavailable()) {
                            musicHolder.downloadView.setVisibility(View.VISIBLE);
                            musicHolder.downloadView.setText(R.string.play_download);
                        } else {
                            musicHolder.downloadView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                musicHolder.buttonLayout.setVisibility(View.GONE);
            }

            // The last row hides its divider. For example, with 10 songs, only position 9 has
            // none. Other rows make it visible again, since the holder may have been the last row
            // earlier.
            if (position == getItemCount() - 1) {
                musicHolder.dividerView.setVisibility(View.GONE);
            } else {
                musicHolder.dividerView.setVisibility(View.VISIBLE);
                musicHolder.dividerView
                        .setBackgroundResource(
                                SkinManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
            }
        } else {
            MusicViewHolder viewHolder = (MusicViewHolder) holder;
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public Music getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[222] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1780);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        // No bounds check. A null result only comes from a null entry in the list, which
        // onBindViewHolder turns into a hidden row.
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[223] >> 5) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1790);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return musicList.size();
    }

    public boolean isShowActions() {
        return showActions;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[225] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1805);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Portrait and landscape use different row layouts, both inflated with the application
        // context.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            return new MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list_vertical, parent, false));
        }
        MusicViewHolder holder = new MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list, parent, false));
        // Only the landscape row has its layout background cleared.
        holder.itemView.setBackground(null);
        return holder;
    }

    /**
     * musicList must be non-null, since addAll is called on it directly. The songs are copied, so
     * the caller may reuse its list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[239] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(musicList, this, 1913).isSupported) {
            return;
        }
        this.musicList.clear();
        this.musicList.addAll(musicList);
        MusicListAdapter2.this.notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        // This and the setters below only store a flag. Rows pick it up on their next bind.
        this.deleteMode = deleteMode;
    }

    public void setHighlightPlaying(boolean highlightPlaying) {
        this.highlightPlaying = highlightPlaying;
    }

    public void setListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public void setAlwaysShowLike(boolean alwaysShowLike) {
        this.alwaysShowLike = alwaysShowLike;
    }

    public static class MusicViewHolder extends ItemViewHolder {
        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView collectView;
        private View dividerView;
        private View buttonLayout;
        private IconFontTextView downloadView;
        private ImageView playView;
        private ImageView vipView;
        private ImageView hiresView;

        /**
         * Every id looked up here must exist in both row layouts. A missing one leaves its field
         * null, and binding then throws when it uses that field.
         */
        public MusicViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(androidx.media.R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            dividerView = itemView.findViewById(R.id.diver);

            buttonLayout = itemView.findViewById(R.id.btn_linear);
            downloadView = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            hiresView = itemView.findViewById(R.id.img_hires);
            playView = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Receives the song whose download or delete button was pressed.
     */
    public interface OnMusicClickListener {
        void onMusicAction(Music music);
    }
}
