/*
 * Shows song rows and at most one trailing loading row used for paging. Rows are told apart by
 * Music.itemType: -1001 marks the loading marker and gets a RefreshLoadingView, while any other
 * value becomes view type -1000 and an inflated song row. onBindViewHolder fills a song row from
 * the Music at its position: colours for theme and disabled state, a one-based number, VIP and
 * quality badges, a now-playing indicator, a collect button tied to a named list, and a download
 * or delete button. setMusicList copies into the adapter's own list, and addLoadingItem and
 * removeLoadingItem only touch its last entry.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLoadingView;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;

public class MusicResultAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "x";

    /**
     * Owned by the adapter: setMusicList copies into it, so the caller's list is never shared. It
     * may end with one loading marker.
     */
    private List<Music> musicList = new ArrayList<>();

    /**
     * Read once from SkinManager when the adapter is built; later skin changes only show after
     * setDeepTheme, which also refreshes every row.
     */
    private boolean deepTheme = SkinManager.getInstance().isDeepMode();
    private boolean deleteMode = false;

    public MusicResultAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[228] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1828).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // getFragment is checked before anything else because the collect label is read through
        // the fragment's context; if it is null, binding stops and the row keeps its previous
        // content.
        Fragment fragment = getFragment();
        if (fragment == null) {
            KwLogger.warn(TAG, "onBindViewHolder fragment is null");
            return;
        }
        // The loading row has no song fields to fill.
        if (getItemViewType(position) == -1001) {
            return;
        }
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        Music music = getItem(position);
        // Disabled songs use c4 for all four texts. Enabled ones use c1 for the title and index
        // and c2 for the artist and download label, in either theme.
        if (music.isDisabled()) {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), musicViewHolder.title, musicViewHolder.index, musicViewHolder.artist, musicViewHolder.downloadButton);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), musicViewHolder.title, musicViewHolder.index, musicViewHolder.downloadButton, musicViewHolder.artist);
            }
        } else {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicViewHolder.title, musicViewHolder.index);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.artist, musicViewHolder.downloadButton);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicViewHolder.title, musicViewHolder.index);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.downloadButton, musicViewHolder.artist);
            }
        }
        musicViewHolder.title.setText(music.name);
        musicViewHolder.artist.setText(music.artist);
        // The shown number is one-based: position 0 shows "1".
        musicViewHolder.index.setText(String.valueOf(position + 1));
        // The VIP badge shows only when the song is not free to play, not disabled and not a pay
        // song.
        if(music.isPlayFree() || music.isDisabled() || music.isPaySong()) {
            musicViewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            musicViewHolder.vipIcon.setVisibility(View.VISIBLE);
        }
        //音质标识处理
        if (music.qualityType == 1) {
            ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_vinly_icon, musicViewHolder.hiresIcon);
        } else if (music.qualityType == 3) {
            ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_51_icon, musicViewHolder.hiresIcon);
        } else if (music.hasZplyQuality()) {
            ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_zply_icon, musicViewHolder.hiresIcon);
        } else if (music.hasZpga501Quality()) {
            ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils.setImageResource(R.drawable.list_zpga501_icon, musicViewHolder.hiresIcon);
        } else {
            // The checks above run in order and the first match wins; for example, qualityType 1
            // shows list_vinly_icon even if the song also has hi-res quality. Hi-res is the last
            // choice before the badge is hidden.
            if (music.hasHiresQuality()) {
                ViewUtils.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
                ViewUtils.setImageResource(R.drawable.list_hirs_icon, musicViewHolder.hiresIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, musicViewHolder.hiresIcon);
            }
        }

        // The playing row swaps its number for the play icon and gets a highlighted background and
        // a bold title. The else branch resets each of these because holders are reused for other
        // songs.
        if (PlayerStateManager.getInstance().isPlayingMusic(music)) {
            musicViewHolder.index.setVisibility(View.GONE);
            musicViewHolder.playIcon.setVisibility(View.VISIBLE);
            // The animation runs only while the player is PLAYING or BUFFERING; any other status
            // shows the still frame gif_00000.
            PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
            if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                musicViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast relies on anim_page_playing being an AnimationDrawable;
                // setOneShot(false) makes it loop instead of stopping after one pass.
                AnimationDrawable drawable = (AnimationDrawable) musicViewHolder.playIcon.getDrawable();
                drawable.setOneShot(false);
                drawable.start();
            } else {
                musicViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (deepTheme) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), musicViewHolder.itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), musicViewHolder.title);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), musicViewHolder.title);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), musicViewHolder.itemView);
            }
            musicViewHolder.title.getPaint().setFakeBoldText(true);
        } else {
            musicViewHolder.title.getPaint().setFakeBoldText(false);
            musicViewHolder.index.setVisibility(View.VISIBLE);
            musicViewHolder.playIcon.setVisibility(View.GONE);
            musicViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            // Clearing the background undoes the highlight from when this holder last showed the
            // playing song.
            musicViewHolder.itemView.setBackground(null);
            musicViewHolder.title.getPaint().setFakeBoldText(false);
        }
        // Collect applies only to songs with a positive rid that are not disabled; all others hide
        // the button.
        if (music.rid > 0 && !music.isDisabled()) {
            musicViewHolder.collectButton.setVisibility(View.VISIBLE);
            ISeldaTia seldaTia = ServiceLocator.getSeldaTia();
            // Membership uses List.contains, so it depends on Music.equals. The named list is
            // fetched through ServiceLocator on every bind.
            if (seldaTia.getListByName("我喜欢听").toList().contains(music)) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite),musicViewHolder.collectButton);
                musicViewHolder.collectButton.setText(fragment.requireContext().getResources().getString(R.string.collected));
            } else {
                musicViewHolder.collectButton.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
                if (deepTheme) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2),musicViewHolder.collectButton);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2),musicViewHolder.collectButton);
                }
            }
            // A new listener is set on each bind so it captures this row's music and replaces the
            // one left from the holder's previous item.
            musicViewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same proxy gate runs inside the listener, with the anonymous listener
                    // passed as the owner.
                    byte[] listenerSwitches = SwordSwitches.switches1;
                    if (listenerSwitches != null && (listenerSwitches[219] >> 5 & 1) > 0
                            && SwordProxy.proxyOneArg(v, this, 1758).isSupported) {
                        return;
                    }
                    MusicActionUtils.toggleFavoriteChecked(music, 11);
                }
            });
        } else {
            musicViewHolder.collectButton.setVisibility(View.GONE);
        }
        // Inside the listener, isDeleteMode is read at click time, not at bind time.
        musicViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] listenerSwitches = SwordSwitches.switches1;
                if (listenerSwitches != null && (listenerSwitches[220] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1762).isSupported) {
                    return;
                }
                if(isDeleteMode()) {
                    DialogUtils.showConfirmDialog(MainActivity.M(), null,
                            "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    byte[] dialogSwitches = SwordSwitches.switches1;
                                    if (dialogSwitches != null && (dialogSwitches[219] >> 7 & 1) > 0
                                            && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1760).isSupported) {
                                        return;
                                    }
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        LocalMusicScanner.getInstance().addMusic(ServiceLocator.getSeldaTia().getListByName(ListType.LIST_LOCAL_ALL.getKey()),
                                                music,
                                                ListType.LIST_LOCAL_ALL);
                                        if(music.rid <= 0) {
                                            ISeldaTia seldaTia = ServiceLocator.getSeldaTia();
                                            seldaTia.removeMusic("list.temporary",music);
                                        }
                                    }
                                }
                            });
                } else {
                    // Outside delete mode, the click opens the download dialog for this song on
                    // the main activity.
                    MusicActionUtils.showDownloadDialog(MainActivity.M(), music);
                }
            }
        });
        // Visibility is reset before the label chain because one branch hides the button and
        // holders are reused.
        musicViewHolder.downloadButton.setVisibility(View.VISIBLE);
        // Label priority runs delete mode first, then hidden when restrictions are disabled, then
        // downloaded, pay song, VIP-only download and plain download; for example, a downloaded
        // pay song shows play_download_success.
        if(isDeleteMode()) {
            musicViewHolder.downloadButton.setText(R.string.del);
        } else if(MusicActionUtils.isRestrictionDisabled()) {
            musicViewHolder.downloadButton.setVisibility(View.GONE);
        } else if(MusicActionUtils.isMusicDownloaded(music)) {
            musicViewHolder.downloadButton.setText(R.string.play_download_success);
        } else if (music.isPaySong()) {
            musicViewHolder.downloadButton.setText(R.string.play_download_pay);
        } else if (!music.isDownloadFree()) {
            musicViewHolder.downloadButton.setText(R.string.play_download_vip);
        } else {
            musicViewHolder.downloadButton.setText(R.string.play_download);
        }
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[225] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1804);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Only the marker value -1001 keeps its own view type; any other itemType value is a song
        // row (-1000).
        if (musicList.get(position).itemType == -1001) {
            return -1001;
        }
        return  -1000;
    }

    // 加载更多
    public void addLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[226] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1813).isSupported) {
            return;
        }
        // Keeps at most one loading marker at the end: if the last item is already a marker, a
        // second call does nothing.
        if (musicList.size() > 0 && musicList.get(musicList.size()-1).itemType == -1001) {
            return;
        }
        // A bare Music whose only role is its itemType; getItemViewType maps it to the loading
        // view.
        Music music = new Music();
        music.itemType = -1001;
        musicList.add(music);
        // Reports only the insertion, so existing rows are not rebound.
        notifyItemInserted(musicList.size() - 1);
    }

    public void removeLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[227] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1821).isSupported) {
            return;
        }
        // Does nothing on an empty list or when the last item is not a marker.
        if (musicList.size() == 0) {
            return;
        }
        if(musicList.get(musicList.size()-1).itemType != -1001) {
            return;
        }
        // The index is taken before removal so the notify matches the removed slot; with 20 songs
        // plus a marker, index 20 is removed and reported.
        int position = musicList.size() - 1;
        musicList.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[224] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1794);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // The loading row also uses MusicViewHolder, but its fields are never read, since
        // onBindViewHolder returns early for type -1001.
        if (viewType == -1001) {
            return new MusicViewHolder(new RefreshLoadingView(parent.getContext()));
        } else if (viewType == -1000) {
            return new MusicViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_search_music_result, parent, false));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[223] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1786);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return musicList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(musicList, this, 1857).isSupported) {
            return;
        }
        // Clearing first drops any marker added earlier unless the new list holds one; copying
        // lets the caller keep changing its own list.
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public void setDeepTheme(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 1860).isSupported) {
            return;
        }
        this.deepTheme = deepTheme;
        // Full refresh because every row's colours depend on deepTheme.
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[222] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1783);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        return musicList.get(position);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Views are looked up once per holder so that each bind only sets values on them.
     */
    public static class MusicViewHolder extends ItemViewHolder {
        private TextView title;
        private TextView artist;
        private TextView index;
        private IconFontTextView collectButton;
        private IconFontTextView downloadButton;
        private ImageView vipIcon;
        private ImageView hiresIcon;
        private ImageView playIcon;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.text);
            index = itemView.findViewById(R.id.text_index);
            artist = itemView.findViewById(R.id.text_artist);
            collectButton = itemView.findViewById(R.id.iv_collect);
            downloadButton = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvIcon = itemView.findViewById(R.id.iv_mv);
            vipIcon = itemView.findViewById(R.id.img_vip);
            hiresIcon = itemView.findViewById(R.id.img_hires);
            playIcon = itemView.findViewById(R.id.img_play);
        }
    }
}
