/*
 * Binds a list of Music items into song rows for a RecyclerView, coloring each row by skin mode
 * and showing badges, a now-playing indicator, and favorite and download buttons. Items arrive
 * through addMusicList, which appends to musicList and triggers a full rebind, while getItem and
 * getItemCount read that same list. onCreateViewHolder inflates rows whose child views
 * SongViewHolder caches. Each overridden or public method first checks a SwordSwitches bit and
 * SwordProxy, and runs its own body only when the proxy does not report the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class DailyRecommendAdapter extends BaseRecyclerAdapter {
    /**
     * Log tag passed to KwLogger in addMusicList; the value is used as it stands.
     */
    private static final String TAG = "a";
    private final Context context;
    /**
     * Read from SkinManager at construction; changing it through setDarkMode only affects rows
     * bound afterwards, since nothing here triggers a rebind.
     */
    private boolean darkMode;
    /**
     * Backing store for getItem and getItemCount; it only grows, through addMusicList.
     */
    private List<Music> musicList = new ArrayList();

    /**
     * Caches the row's child views once per inflated row so binding does not repeat findViewById
     * for every recycled row.
     */
    public static class SongViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView titleText;
        private TextView indexText;
        private TextView artistText;
        private IconFontTextView collectButton;
        private IconFontTextView downloadButton;
        private ImageView vipImage;
        private ImageView qualityImage;
        private ImageView playingImage;

        public SongViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.text);
            this.indexText = (TextView) view.findViewById(R.id.text_index);
            this.artistText = (TextView) view.findViewById(R.id.text_artist);
            this.collectButton = (IconFontTextView) view.findViewById(R.id.iv_collect);
            this.downloadButton = (IconFontTextView) view.findViewById(R.id.iv_download);
            IconFontTextView mvButton = (IconFontTextView) view.findViewById(R.id.iv_mv);
            this.vipImage = (ImageView) view.findViewById(R.id.img_vip);
            this.qualityImage = (ImageView) view.findViewById(R.id.img_hires);
            this.playingImage = (ImageView) view.findViewById(R.id.img_play);
        }
    }

    public DailyRecommendAdapter() {
        this.darkMode = SkinManager.getInstance().isDeepMode();
        // Uses the application context, not an Activity, so the adapter can be built without one;
        // it serves resource lookups during binding.
        this.context = KwApp.getInstance3();
    }

    /**
     * Fills a recycled row from the item at position; because rows are reused, every branch below
     * sets visibility, image and text explicitly so no state from a previous item survives.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        // The switch byte array may be null; in that case, or when the tested bit is clear, or
        // when the proxy declines the call, the normal binding below runs.
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[264] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{itemViewHolder, Integer.valueOf(position)}, this, 2115).isSupported) {
            super.onBindViewHolder(itemViewHolder, position);
            SongViewHolder songViewHolder = (SongViewHolder) itemViewHolder;
            final Music item = getItem(position);
            songViewHolder.titleText.setText(item.name);
            songViewHolder.artistText.setText(item.artist);
            // Disabled items dim title, index, artist and download to the c4 color; enabled items
            // use c1 for title and index and c2 for the secondary views, in the deep or shallow
            // palette depending on darkMode.
            if (item.isDisabled()) {
                if (this.darkMode) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), songViewHolder.titleText, songViewHolder.indexText, songViewHolder.artistText, songViewHolder.downloadButton);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), songViewHolder.titleText, songViewHolder.indexText, songViewHolder.downloadButton, songViewHolder.artistText);
                }
            } else if (this.darkMode) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), songViewHolder.titleText, songViewHolder.indexText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), songViewHolder.artistText, songViewHolder.collectButton, songViewHolder.downloadButton);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), songViewHolder.titleText, songViewHolder.indexText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), songViewHolder.artistText, songViewHolder.collectButton, songViewHolder.downloadButton);
            }
            // The VIP badge (VISIBLE is 0, GONE is 8) shows only for items that are not free, not
            // disabled and not already paid; for example, a paid non-free song hides it.
            if (!item.isFree() && !item.isDisabled() && !item.isPaid()) {
                songViewHolder.vipImage.setVisibility(0);
            } else {
                songViewHolder.vipImage.setVisibility(8);
            }
            // First matching case wins: effect type 1, then 3, then zply, zpga501 and hi-res
            // flags; an item with effect type 3 that is also hi-res gets the 5.1 icon, not the
            // hi-res one.
            int effectType = item.audioEffectType;
            if (effectType == 1) {
                ViewUtils.setVisibility(View.VISIBLE, songViewHolder.qualityImage);
                ViewUtils.setImageResource(R.drawable.list_vinly_icon, songViewHolder.qualityImage);
            } else if (effectType == 3) {
                ViewUtils.setVisibility(View.VISIBLE, songViewHolder.qualityImage);
                ViewUtils.setImageResource(R.drawable.list_51_icon, songViewHolder.qualityImage);
            } else if (item.isZply()) {
                songViewHolder.qualityImage.setVisibility(View.VISIBLE);
                ViewUtils.setImageResource(R.drawable.list_zply_icon, songViewHolder.qualityImage);
            } else if (item.isZpga501()) {
                songViewHolder.qualityImage.setVisibility(View.VISIBLE);
                ViewUtils.setImageResource(R.drawable.list_zpga501_icon, songViewHolder.qualityImage);
            } else if (item.isHiRes()) {
                songViewHolder.qualityImage.setVisibility(View.VISIBLE);
                ViewUtils.setImageResource(R.drawable.list_hirs_icon, songViewHolder.qualityImage);
            } else {
                songViewHolder.qualityImage.setVisibility(View.GONE);
            }
            // For the current track the indicator animates only while the player is PLAYING or
            // BUFFERING; when paused or stopped it shows the static first frame, and the row gets
            // a highlight background.
            if (PlayerStateManager.getInstance().isPlayingMusic(item)) {
                songViewHolder.playingImage.setVisibility(View.VISIBLE);
                PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
                if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                    songViewHolder.playingImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                } else {
                    songViewHolder.playingImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    // The cast relies on anim_page_playing resolving to an AnimationDrawable;
                    // setOneShot(false) makes it loop until replaced.
                    AnimationDrawable animationDrawable = (AnimationDrawable) songViewHolder.playingImage.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                }
                songViewHolder.itemView.setBackground(this.context.getResources().getDrawable(R.drawable.shape_bg_item_music));
            } else {
                // Non-current rows reset the drawable and clear the background so a recycled row
                // that previously showed the playing track does not keep its highlight.
                songViewHolder.playingImage.setVisibility(View.GONE);
                songViewHolder.playingImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                songViewHolder.itemView.setBackground(null);
            }
            // The collected label depends on whether the named favorites list contains this item,
            // so it follows Music equality, not object identity.
            if (ServiceLocator.getSeldaTia().getListByName("\u6211\u559c\u6b22\u542c").toList().contains(item)) {
                songViewHolder.collectButton.setText(this.context.getResources().getString(R.string.collected));
            } else {
                songViewHolder.collectButton.setText(this.context.getResources().getString(R.string.lyric_like));
            }
            songViewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    byte[] bArr2 = SwordSwitches.switches1;
                    if (bArr2 == null || ((bArr2[257] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(view, this, 2064).isSupported) {
                        // Toggles the favorite with source code 11, then rebinds every row so the
                        // collect label reflects the new membership.
                        MusicActionUtils.toggleFavoriteChecked(item, 11);
                        notifyDataSetChanged();
                    }
                }
            });
            // When the restriction check is true, the download button is hidden and the method
            // returns early, so no listener or label is set on it.
            if (MusicActionUtils.isRestrictionDisabled()) {
                songViewHolder.downloadButton.setVisibility(View.GONE);
                return;
            }
            songViewHolder.downloadButton.setVisibility(View.VISIBLE);
            songViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint({"NotifyDataSetChanged"})
                public void onClick(View view) {
                    byte[] bArr2 = SwordSwitches.switches1;
                    if (bArr2 == null || ((bArr2[259] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(view, this, 2079).isSupported) {
                        // Opens the download dialog on the main activity for this item; the rebind
                        // that follows refreshes download labels.
                        MusicActionUtils.showDownloadDialog(MainActivity.M(), item);
                        notifyDataSetChanged();
                    }
                }
            });
            // Label precedence: already downloaded, then paid, then not free to download (VIP
            // label), otherwise the plain download label.
            if (MusicActionUtils.isMusicDownloaded(item)) {
                songViewHolder.downloadButton.setText(R.string.play_download_success);
            } else if (item.isPaid()) {
                songViewHolder.downloadButton.setText(R.string.play_download_pay);
            } else if (!item.isDownloadFree()) {
                songViewHolder.downloadButton.setText(R.string.play_download_vip);
            } else {
                songViewHolder.downloadButton.setText(R.string.play_download);
            }
        }
    }

    /**
     * Returns the live list, so callers that modify it change what the adapter shows without any
     * notification.
     */
    public List<Music> getMusicList() {
        return this.musicList;
    }

    @Override
    public Music getItem(int position) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[261] >> 2) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 2091);
            if (proxyOneArg.isSupported) {
                return (Music) proxyOneArg.result;
            }
        }
        return this.musicList.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[262] >> 2) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 2099);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        return this.musicList.size();
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[263] >> 2) & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, Integer.valueOf(viewType)}, this, 2107);
            if (proxyMoreArgs.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) proxyMoreArgs.result;
            }
        }
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is passed only for layout parameters.
        return new SongViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_daily_musiclist, viewGroup, false));
    }

    /**
     * Appends without removing duplicates, so calling it twice with the same page shows those
     * songs twice; every call triggers a full rebind.
     */
    public void addMusicList(List<Music> list) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[266] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(list, this, 2131).isSupported) {
            this.musicList.addAll(list);
            KwLogger.info(TAG, "setBaseQukuItems " + list.size());
            notifyDataSetChanged();
        }
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
