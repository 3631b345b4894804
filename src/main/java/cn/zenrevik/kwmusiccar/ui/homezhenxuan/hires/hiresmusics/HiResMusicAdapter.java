/*
 * Binds a list of Music entries to item_music_list rows for a RecyclerView, styling each row from
 * its availability, playback, theme, favourite and download state. The fragment supplies data
 * through setMusics and the theme through setDeepTheme. Both replace state and call
 * notifyDataSetChanged, so every row is bound again. Each bind reads the player state, skin
 * colours and a named saved list afresh, so a rebind is how changes there become visible. Taps on
 * the download text go to the one OnItemClickListener set by setItemClickListener, while the
 * collect text toggles favourites directly.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.annotation.SuppressLint;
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
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class HiResMusicAdapter extends BaseRecyclerAdapter {
    /**
     * The adapter's own row list. setMusics clears and refills it instead of keeping the caller's
     * list, so later changes to that list don't reach the adapter.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * Selects the deep_* or shallow_* colour set during binding. Only setDeepTheme changes it.
     */
    private boolean deepTheme;
    /**
     * The single receiver for download-text taps. It is null until setItemClickListener runs, and
     * taps made before then are ignored.
     */
    private OnItemClickListener listener;
    /**
     * When true, the download text shows R.string.del instead of the download status.
     */
    private boolean deleteMode = false;

    /**
     * Sets the cover placeholder, fallback and rounded-corner transformation on ImageManager's
     * default request options. requireContext throws if the fragment has no context yet, so the
     * adapter must be built while the fragment is attached.
     */
    public HiResMusicAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        ImageManager.getDefaultRequestOptions().setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(fragment.requireContext(), radius));
    }

    private boolean isDeepTheme() {
        return deepTheme;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Hot-patch hook: a patched implementation may take over this call.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[476] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3813).isSupported) {
            return;
        }
        // The base bind runs before any of the row-specific styling below.
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        final Music music = getItem(position);
        // Disabled rows grey all four texts with the c4 colour. Enabled rows use a primary colour
        // for the title and index and a c2 colour for the artist and download text, each chosen by
        // theme.
        if (music.isDisabled()) {
            if (isDeepTheme()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), viewHolder.title, viewHolder.index, viewHolder.artist, viewHolder.download);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), viewHolder.title, viewHolder.index, viewHolder.download, viewHolder.artist);
            }
        } else if (isDeepTheme()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.title, viewHolder.index);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.artist, viewHolder.download);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), viewHolder.title, viewHolder.index);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.download, viewHolder.artist);
        }
        viewHolder.title.setText(music.name);
        // The artist gets a " - " prefix so it reads after the title. The index is 1-based, so
        // position 0 shows "1".
        viewHolder.artist.setText(" - " + music.artist);
        viewHolder.index.setText("" + (position + 1));
        // The VIP badge shows only for songs that are not free, not disabled and not marked as
        // needing payment. For example, a free song or a pay song both hide it.
        if (music.isFree() || music.isDisabled() || music.needsPayment()) {
            viewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.hiresIcon.setVisibility(music.isHiRes() ? View.VISIBLE : View.GONE);
        // On the row for the song the player reports as current, the index is swapped for a play
        // icon. The icon animates only while the status is PLAYING or BUFFERING and shows a static
        // frame otherwise.
        if (PlayerStateManager.getInstance().isPlayingMusic(music)) {
            viewHolder.index.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // This cast relies on anim_page_playing resolving to an AnimationDrawable.
                // setOneShot(false) makes it loop instead of stopping after one pass.
                AnimationDrawable anim = (AnimationDrawable) viewHolder.playIcon.getDrawable();
                anim.setOneShot(false);
                anim.start();
            } else {
                viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
        } else {
            // Rows are recycled, so this branch restores the index, hides the icon, resets it to
            // the static frame and clears the background left from any earlier item.
            viewHolder.index.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            viewHolder.itemView.setBackground(null);
        }

        // Collect is offered only for enabled songs with a positive rid. Membership is checked on
        // every bind with contains on the list fetched by that fixed name, relying on Music
        // equality.
        if (music.rid > 0 && !music.isDisabled()) {
            viewHolder.collect.setVisibility(View.VISIBLE);
            boolean collected = ServiceLocator.getSeldaTia().getListByName("\u6211\u559c\u6b22\u542c").toList().contains(music);
            if (collected) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), viewHolder.collect);
                viewHolder.collect.setText(fragment.requireContext().getResources().getString(R.string.collected));
            } else {
                viewHolder.collect.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
                if (isDeepTheme()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.collect);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.collect);
                }
            }
            // A new listener is attached on every bind and captures this row's music, replacing
            // the one left from the view's previous item. The constant 11 is passed through
            // unchanged.
            viewHolder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[471] >> 4 & 1) > 0
                            && SwordProxy.proxyOneArg(v, this, 3773).isSupported) {
                        return;
                    }
                    MusicActionUtils.toggleFavoriteChecked(music, 11);
                }
            });


        } else {
            viewHolder.collect.setVisibility(View.GONE);
        }

        // As with collect, the listener is replaced on each bind so a recycled view reports its
        // current song.
        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[472] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 3777).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onMusicClick(music);
                }
            }
        });

        // Visibility is reset first because a recycled view may have been hidden by the
        // restriction branch. The first matching case wins: delete mode, then restriction
        // (hidden), downloaded, needs payment, not free to download (VIP), and otherwise plain
        // download.
        viewHolder.download.setVisibility(View.VISIBLE);
        if (isDeleteMode()) {
            viewHolder.download.setText(R.string.del);
        } else if (MusicActionUtils.isRestrictionDisabled()) {
            viewHolder.download.setVisibility(View.GONE);
        } else if (MusicActionUtils.isMusicDownloaded(music)) {
            viewHolder.download.setText(R.string.play_download_success);
        } else if (music.needsPayment()) {
            viewHolder.download.setText(R.string.play_download_pay);
        } else if (!music.isFreeDownload()) {
            viewHolder.download.setText(R.string.play_download_vip);
        } else {
            viewHolder.download.setText(R.string.play_download);
        }
        // The last row hides its divider, so with 5 items position 4 has none. The other rows get
        // a theme-specific divider colour.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundResource(isDeepTheme() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
        }
    }

    /**
     * Returns the stored Music directly. A position outside 0 to size-1 makes the list throw
     * IndexOutOfBoundsException.
     */
    @Override
    public Music getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 3803);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        return musics.get(position);
    }

    /**
     * The count follows the musics list, which only setMusics changes in this class.
     */
    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[475] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3806);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return musics.size();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Every row uses the same ViewHolder whatever viewType is. attachToRoot is false because
     * RecyclerView attaches item views itself.
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[476] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 3809);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        View root = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_music_list, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Copies the entries into the adapter's own list and redraws all rows. A null argument would
     * make addAll throw after the list had already been cleared, leaving the adapter empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusics(List<Music> musics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[482] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(musics, this, 3864).isSupported) {
            return;
        }
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    /**
     * A theme change alters every row's colours, so the whole list is rebound rather than a single
     * item.
     */
    public void setDeepTheme(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[481] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 3856).isSupported) {
            return;
        }
        this.deepTheme = deepTheme;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the row views once per holder so that binding doesn't repeat findViewById. Collect
     * and download are IconFontTextViews that show text labels.
     */
    public static class ViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView title;
        private TextView index;
        private TextView artist;
        private IconFontTextView collect;
        private View divider;
        private IconFontTextView download;
        private ImageView vipIcon;
        private ImageView hiresIcon;
        private ImageView playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.text);
            index = itemView.findViewById(R.id.text_index);
            artist = itemView.findViewById(R.id.text_artist);
            IconFontTextView musicName = itemView.findViewById(R.id.iv_collect);
            collect = musicName;
            View diver = itemView.findViewById(R.id.diver);
            divider = diver;
            download = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvIcon = itemView.findViewById(R.id.iv_mv);
            vipIcon = itemView.findViewById(R.id.img_vip);
            hiresIcon = itemView.findViewById(R.id.img_hires);
            playIcon = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Receives the Music of the row whose download text was tapped.
     */
    public interface OnItemClickListener {
        void onMusicClick(Music music);
    }

}
