/*
 * Backs a RecyclerView list of vinyl tracks with a list of VinylMusicInfo that only grows.
 * addItems appends and rebinds every row. onCreateViewHolder inflates item_vinyl_music into a
 * VinylMusicViewHolder, and onBindViewHolder either does a full bind or, when payload 0 is
 * present, only reapplies text colors. setHighlighted stores the deep/shallow flag and sends that
 * payload to every row, so a theme change recolors rows without rebinding their data. getMusicList
 * converts the stored tracks to Music objects on demand.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;

class VinylMusicAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "a";

    /**
     * Starts empty and is only appended to; nothing here removes or replaces entries.
     */
    private List<VinylMusicInfo> items = new ArrayList<>();
    /**
     * Search keyword copied onto each bound Music. setKeyword refreshes no rows, so the keyword
     * applies from the next bind.
     */
    private String keyword;
    /**
     * Picks the deep or shallow text colors for every row; it changes only through setHighlighted.
     */
    private boolean highlighted;

    public VinylMusicAdapter() {
    }

    @Override
    public VinylMusicInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the bit is set and SwordProxy reports the call as supported, the proxy's result
        // replaces the normal return value; most methods here open with such a guard.
        if (switches1 != null && (switches1[494] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 3957);
            if (proxyResult.isSupported) {
                return (VinylMusicInfo) proxyResult.result;
            }
        }
        // position must lie within items; List.get throws IndexOutOfBoundsException otherwise.
        return this.items.get(position);
    }

    public List<Music> getMusicList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[497] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3984);
            if (proxyResult.isSupported) {
                return (List) proxyResult.result;
            }
        }
        // A new list is built on every call, one entry per track in order, and an empty adapter
        // yields an empty list. toMusic results are added unchecked, so a null from toMusic lands
        // in the list as a null entry.
        ArrayList arrayList = new ArrayList();
        List<VinylMusicInfo> list = this.items;
        if (!(list == null || list.size() == 0)) {
            for (VinylMusicInfo vinylMusicInfo : this.items) {
                arrayList.add(vinylMusicInfo.toMusic());
            }
        }
        return arrayList;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3962);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position, List<Object> payloads) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[496] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, Integer.valueOf(position), payloads}, this, 3974).isSupported) {
            return;
        }
        // The base class bind runs first, before the row content is set.
        super.onBindViewHolder(itemViewHolder, position);
        VinylMusicViewHolder vinylMusicViewHolder = (VinylMusicViewHolder) itemViewHolder;
        // No payload means a full bind of data and colors, and a payload containing 0 (sent by
        // setHighlighted) only recolors. Any other payload does nothing beyond the base call.
        if (payloads.isEmpty()) {
            vinylMusicViewHolder.bind(getItem(position), position, this.keyword, this.highlighted);
        } else if (payloads.contains(0)) {
            vinylMusicViewHolder.applyTheme(this.highlighted);
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, Integer.valueOf(viewType)}, this, 3966);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        // Inflated with the application context from KwApp, not the parent's context. attachToRoot
        // is false so the RecyclerView itself adds the row.
        return new VinylMusicViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_vinyl_music, viewGroup, false));
    }

    public void addItems(List<VinylMusicInfo> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 3989).isSupported) {
            return;
        }
        // Appends rather than replaces, so adding the same list twice shows its rows twice; items
        // must not be null.
        this.items.addAll(items);
        KwLogger.info(TAG, "setData " + items.size());
        // Rebinds every row, not just the appended range.
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHighlighted(boolean highlighted) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[500] & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(highlighted), this, 4001).isSupported) {
            return;
        }
        this.highlighted = highlighted;
        // Covers every current row; with 3 items this is notifyItemRangeChanged(0, 3, 0), and
        // payload 0 makes each row only recolor.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    /**
     * Holds the views of one track row; bind fills them from a VinylMusicInfo and applyTheme
     * recolors them.
     */
    public static class VinylMusicViewHolder extends ItemViewHolder {
        private final Context context;
        private ImageView playIcon;
        private ImageView vipIcon;
        private TextView indexText;
        private TextView titleText;
        private TextView artistText;
        private TextView sizeText;
        private TextView durationText;

        public VinylMusicViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The title view is looked up with an id from the androidx.media R class, not the
            // app's R.
            titleText = itemView.findViewById(androidx.media.R.id.text);
            indexText = itemView.findViewById(R.id.text_index);
            artistText = itemView.findViewById(R.id.text_artist);
            sizeText = itemView.findViewById(R.id.tv_size);
            durationText = itemView.findViewById(R.id.tv_duration);
            vipIcon = itemView.findViewById(R.id.img_vip);
            playIcon = itemView.findViewById(R.id.img_play);
        }

        /**
         * deep chooses the color set handed on to applyTheme.
         */
        public void bind(VinylMusicInfo music, int position, String keyword, boolean deep) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[494] & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{music, Integer.valueOf(position), keyword, Boolean.valueOf(deep)}, this, 3953).isSupported) {
                return;
            }
            // Name, artist and VIP type come from the converted Music, while size and duration are
            // read from the VinylMusicInfo itself. If toMusic returns null, the row's views keep
            // whatever an earlier bind set.
            Music m = music.toMusic();
            if (m == null) {
                return;
            }
            m.keyword = keyword;
            titleText.setText(m.name);
            artistText.setText(m.artist);
            // Rows are numbered from 1, so position 0 shows "1".
            indexText.setText(StringUtils.formatSafe("%d", position + 1));

            // Any nonzero VIP type shows the badge.
            vipIcon.setVisibility(m.getVipType() == 0 ? View.GONE : View.VISIBLE);

            // The row of the current track swaps its number for a play icon and gets a bold title
            // and a deep background.
            if (PlayerStateManager.getInstance().isPlayingMusic(m)) {
                indexText.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);

                PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
                // The spectrum animates only while the player is playing or buffering; other
                // statuses show the gif_00000 drawable instead.
                if (status == PlayProxy.Status.PLAYING ||
                        status == PlayProxy.Status.BUFFERING) {
                    playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    // The cast relies on anim_page_playing resolving to an AnimationDrawable;
                    // setOneShot(false) makes it loop.
                    AnimationDrawable spectrumAnim = (AnimationDrawable) playIcon.getDrawable();
                    spectrumAnim.setOneShot(false);
                    spectrumAnim.start();
                } else {
                    playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                }
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_item_music_deep));

            } else {
                // This branch undoes everything the playing branch sets. Row views are recycled,
                // so otherwise they would keep the icon, bold font and background.
                indexText.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                itemView.setBackground(null);
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            String sizeFomat = Formatter.formatFileSize(context, music.getSize());
            // Formatter.formatFileSize gives a size with units for the device locale, and "  -  "
            // separates it from the duration text that follows.
            sizeText.setText(MessageFormat.format("{0}  -  ", sizeFomat));

            // Duration is taken as whole seconds and truncated to int; 245 gives min 4 and sec 5,
            // which the text_song_time format then lays out.
            int duraTime = (int) music.getDuration();
            int sec = duraTime % 60;
            int min = duraTime / 60;
            String txt = StringUtils.formatSafe(KwApp.getInstance3().getString(R.string.text_song_time), min, sec);
            durationText.setText(txt);

            // Colors are applied last, so every full bind also matches the current highlighted
            // flag.
            applyTheme(deep);
        }

        public void applyTheme(boolean deep) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[497] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(deep), this, 3978).isSupported) {
                return;
            }
            // Each theme has two color tiers: c1 for index, title and size, and c2 for artist and
            // duration.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ?
                    R.color.deep_text_c1 : R.color.shallow_text_c1), indexText, titleText, sizeText);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ?
                    R.color.deep_text_c2 : R.color.shallow_text_c2), artistText, durationText);
        }
    }

}
