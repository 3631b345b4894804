/*
 * Binds songs into RecyclerView rows, with an optional loading footer kept as the list's last
 * element. Callers call setPreferences (and setDarkTheme) before rows bind, then fill the list
 * with setItems. addLoadingFooter and removeLoadingFooter append or drop the footer, and
 * getItemViewType tells onCreateViewHolder and onBindViewHolder which kind each position is. A
 * bound song row reflects the current player state from PlayerStateManager and ServiceLocator, the
 * favorites list, and the MusicListPreferences flags that choose its action buttons. Every
 * overridden method and most public ones first test a SwordSwitches.switches1 bit and let a
 * supported SwordProxy result replace their body.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLoadingView;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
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

public class MusicListAdapter extends BaseRecyclerAdapter {
    /**
     * Read on every bind to pick deep or shallow colors and passed on to the footer; a change
     * shows only after rows are rebound.
     */
    private boolean darkTheme;
    /**
     * Not set by the constructor, yet onBindViewHolder reads it for every song row, so
     * setPreferences must run before the first bind.
     */
    private MusicListPreferences preferences;
    // A Music whose viewType is -1001 marks the loading footer; -1000 is a normal song row
    private List<Music> items = new ArrayList<>();

    public MusicListAdapter(Fragment fragment) {
        super(fragment);
    }

    public static class MusicListViewHolder extends ItemViewHolder{
        private TextView titleView;
        private TextView artistView;
        private TextView indexView;
        private IconFontTextView collectView;
        private IconFontTextView downloadView;
        private ImageView vipView;
        private ImageView hiresView;
        private ImageView playView;

        /**
         * Caches the row views once per holder so each bind can set them directly.
         */
        public MusicListViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(androidx.media.R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            downloadView = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            hiresView = itemView.findViewById(R.id.img_hires);
            playView = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * When isMusicBar is true and the recycler uses a LinearLayoutManager, this scrolls to the
     * first fully visible row before the full rebind, keeping the list at that row. Otherwise it
     * only rebinds every row, and a null recycler skips the scroll step.
     */
    public void refreshAndScroll(RecyclerView recycler, boolean isMusicBar) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if ((_hotfix_flag == null || (_hotfix_flag[212] >> 3 & 1) <= 0) || !SwordProxy.proxyMoreArgs(new Object[]{recycler, Boolean.valueOf(isMusicBar)}, (Object) this, 1700).isSupported) {
            if (isMusicBar && recycler != null) {
                RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[208] >> 0 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, (Object) this, 1665);
            if (res.isSupported) {
                return (ItemViewHolder) res.result;
            }
        }
        // The footer is a RefreshLoadingView built in code but wrapped in a MusicListViewHolder,
        // so the cast in onBindViewHolder holds for both kinds. Song rows inflate
        // item_search_music_result with the fragment's context, and any other view type yields
        // null.
        if (viewType == -1001) {
            RefreshLoadingView loadingView = new RefreshLoadingView(parent.getContext());
            return new MusicListViewHolder(loadingView);
        } else if (viewType == -1000) {
            return new MusicListViewHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_search_music_result, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[212] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, (Object) this, 1701).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        MusicListViewHolder musicHolder = (MusicListViewHolder) holder;
        // Footer rows only get the theme and return, since their placeholder Music carries no song
        // data.
        int itemType = getItemViewType(position);
        if (itemType == -1001) {
            if (holder.itemView instanceof RefreshLoadingView){
                ((RefreshLoadingView) holder.itemView).setDarkTheme(darkTheme);
            }
            return;
        }
        Music music = getItem(position);
        if (music == null) return;

        // Disabled songs use the dimmed c4 color on all four texts. Enabled songs use c1 for the
        // title and index and c2 for the artist and download text.
        if (music.isDisabled()){
            if (darkTheme){
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), musicHolder.titleView, musicHolder.indexView, musicHolder.artistView, musicHolder.downloadView);
            }else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), musicHolder.titleView, musicHolder.indexView, musicHolder.downloadView, musicHolder.artistView);
            }
        }else {
            if (darkTheme){
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicHolder.titleView, musicHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicHolder.artistView, musicHolder.downloadView);
            }else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicHolder.titleView, musicHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicHolder.downloadView, musicHolder.artistView);
            }
        }

        musicHolder.titleView.setText(music.name);
        musicHolder.artistView.setText(music.artist);

        // The index is one-based, so position 0 shows "1". The footer sits last and never shifts
        // the numbering.
        musicHolder.indexView.setText((position + 1)+"");
        // In pay mode the VIP badge shows for every song. Otherwise it shows only for songs that
        // are none of free, disabled or paid.
        if (preferences.isPayMode() || !(music.isFree() || music.isDisabled() || music.isPaid())){
            musicHolder.vipView.setVisibility(View.VISIBLE);
        }else {
            musicHolder.vipView.setVisibility(View.GONE);
        }

        // Only the first match picks the badge, in this order: effectType 1, effectType 3, Zply,
        // Zpga501, HiRes. A HiRes song with effectType 1 therefore shows the effectType 1 icon.
        // With no match the badge is hidden, so a recycled row drops any old one.
        if (music.effectType == 1) {
            ViewUtils.setVisibility(View.VISIBLE, musicHolder.hiresView);
            ViewUtils.setImageSkinDrawable(R.drawable.list_vinly_icon, musicHolder.hiresView);

        } else if (music.effectType == 3) {
            ViewUtils.setVisibility(View.VISIBLE, musicHolder.hiresView);
            ViewUtils.setImageSkinDrawable(R.drawable.list_51_icon, musicHolder.hiresView);
        } else if (music.isZply()){
            musicHolder.hiresView.setVisibility(View.VISIBLE);
            ViewUtils.setImageSkinDrawable(R.drawable.list_zply_icon, musicHolder.hiresView);
        } else if (music.isZpga501()){
            musicHolder.hiresView.setVisibility(View.VISIBLE);
            ViewUtils.setImageSkinDrawable(R.drawable.list_zpga501_icon, musicHolder.hiresView);
        } else if (music.isHiRes()){
            musicHolder.hiresView.setVisibility(View.VISIBLE);
            ViewUtils.setImageSkinDrawable(R.drawable.list_hirs_icon, musicHolder.hiresView);
        } else {
            musicHolder.hiresView.setVisibility(View.GONE);
        }

        PlayerStateManager playerMgr = PlayerStateManager.getInstance();
        // The song now in the player swaps its index number for the play indicator and gets the
        // highlighted background and a bold title.
        boolean isCurrentMusic = playerMgr.isPlayingMusic(music);

        if (isCurrentMusic){
            if (darkTheme){
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), musicHolder.titleView);
            }
            musicHolder.indexView.setVisibility(View.GONE);
            musicHolder.playView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
            // PLAYING and BUFFERING both run the frame animation; any other status shows the still
            // gif_00000 frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) musicHolder.playView.getDrawable();
                // setOneShot(false) makes the frames repeat instead of stopping on the last one.
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }else {
                musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            if (darkTheme){
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), musicHolder.titleView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), musicHolder.itemView);
            }else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), musicHolder.titleView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), musicHolder.itemView);
            }
            musicHolder.titleView.getPaint().setFakeBoldText(true);
        }else {
            // Holders are recycled, so a row that last showed the current song needs its index,
            // play icon, background and bold title reset here.
            musicHolder.indexView.setVisibility(View.VISIBLE);
            musicHolder.playView.setVisibility(View.GONE);
            musicHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            musicHolder.itemView.setBackground(null);
            musicHolder.titleView.getPaint().setFakeBoldText(false);
        }

        // The collect button needs both the preference and MusicActionUtils.isCollectable. Its
        // label and color depend on whether the list named by the literal below holds the song,
        // tested with List.contains and so with Music.equals.
        if (preferences.isShowCollect() && MusicActionUtils.isCollectable(music)) {
            musicHolder.collectView.setVisibility(View.VISIBLE);
            MusicList mList = ServiceLocator.getSeldaTia().getListByName("我喜欢听");
            // A missing list counts as empty, so the song shows as not collected.
            List<Music> likeList = mList != null ? mList.toList() : null;
            if (likeList != null && likeList.contains(music)) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), musicHolder.collectView);
                musicHolder.collectView.setText(fragment.getContext().getResources().getString(R.string.collected));
            } else {
                musicHolder.collectView.setText(fragment.getContext().getResources().getString(R.string.lyric_like));
                if (darkTheme){
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicHolder.collectView);
                }else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicHolder.collectView);
                }
            }

            // A fresh listener is set on each bind so a click toggles the song bound now, not one
            // from an earlier use of this holder.
            musicHolder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte _hotfix_flag[] = SwordSwitches.switches1;
                    if ((_hotfix_flag == null || (_hotfix_flag[203] >> 0 & 1) <= 0) || !SwordProxy.proxyOneArg(v, (Object) this, 1625).isSupported) {
                        MusicActionUtils.toggleFavorite(music, 11);
                    }
                }
            });
        } else {
            musicHolder.collectView.setVisibility(View.GONE);
        }

        // Delete wins over download: when isShowDelete is true the button reads as delete,
        // whatever the song's download state.
        if (preferences.isShowDelete() || preferences.isShowDownload()) {
            musicHolder.downloadView.setVisibility(View.VISIBLE);
            if (preferences.isShowDelete()){
                musicHolder.downloadView.setText(R.string.del);
            }else if (MusicActionUtils.canDownloadMusic(music) && preferences.isShowDownload()){
                // Label priority: already downloaded, then paid song or pay mode, then not free to
                // download (VIP), else plain download.
                if (MusicActionUtils.isMusicDownloaded(music)) {
                    musicHolder.downloadView.setText(R.string.play_download_success);
                } else if (music.isPaid() || preferences.isPayMode()) {
                    musicHolder.downloadView.setText(R.string.play_download_pay);
                } else if (!music.isFreeDownload()) {
                    musicHolder.downloadView.setText(R.string.play_download_vip);
                } else {
                    musicHolder.downloadView.setText(R.string.play_download);
                }
            }else {
                // Returning here ends the bind, since only the click listener setup remains below.
                musicHolder.downloadView.setVisibility(View.GONE);
                return;
            }
            musicHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte _hotfix_flag[] = SwordSwitches.switches1;
                    if ((_hotfix_flag == null || (_hotfix_flag[208] >> 5 & 1) <= 0) || !SwordProxy.proxyOneArg(v, (Object) this, 1670).isSupported) {
                        // In delete mode with a non-null activity a confirm dialog runs; every
                        // other case goes to MusicActionUtils.showDownloadDialog.
                        MainActivity activity = MainActivity.M();
                        if (preferences.isShowDelete() && activity != null) {
                            DialogUtils.showConfirmDialog(activity, null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    byte _hotfix_flag[] = SwordSwitches.switches1;
                                    if ((_hotfix_flag == null || (_hotfix_flag[203] >> 1 & 1) <= 0) || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, (Object) this, 1626).isSupported) {
                                        dialog.dismiss();
                                        // which == -1 is DialogInterface.BUTTON_POSITIVE; other
                                        // buttons only dismiss the dialog.
                                        if (which == -1) {
                                            LocalMusicScanner.getInstance().addMusic(ServiceLocator.getSeldaTia().getListByName(ListType.LIST_LOCAL_ALL.getKey()), music, ListType.LIST_LOCAL_ALL);
                                            // Only songs without a positive musicId are also taken
                                            // out of "list.temporary"; songs with an id stay in
                                            // it.
                                            if (music.musicId <= 0) {
                                                ServiceLocator.getSeldaTia().removeMusic("list.temporary", music);
                                            }
                                        }
                                    }
                                }
                            });
                        }else {
                            MusicActionUtils.showDownloadDialog(activity, music);
                        }
                    }
                }
            });
        }else {
            musicHolder.downloadView.setVisibility(View.GONE);
        }
    }

    public void addLoadingFooter() {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if ((_hotfix_flag == null || (_hotfix_flag[208] >> 6 & 1) <= 0) || !SwordProxy.proxyOneArg(null, (Object) this, 1671).isSupported) {
            // If the last element is already a footer the call does nothing, so repeated calls
            // leave a single footer.
            if (items.size() > 0 && items.get(items.size() - 1).viewType == -1001) {
                return;
            }
            // The footer is a blank Music marked -1001, appended and announced at its index, e.g.
            // index 20 when 20 songs come before it.
            Music music = new Music();
            music.viewType = -1001;
            items.add(music);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void removeLoadingFooter() {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if ((_hotfix_flag == null || (_hotfix_flag[211] >> 7 & 1) <= 0) || !SwordProxy.proxyOneArg(null, (Object) this, 1696).isSupported) {
            // Does nothing on an empty list or when the last element is a song, so callers need
            // not track whether a footer was added.
            if (items.size() == 0) {
                return;
            }
            if (items.get(items.size() - 1).viewType != -1001) {
                return;
            }
            int position = items.size() - 1;
            // The int argument selects List.remove(int), dropping that element, and
            // notifyItemRemoved updates only that row.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[207] >> 1 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(null, (Object) this, 1658);
            if (res.isSupported) {
                return ((Integer) res.result).intValue();
            }
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[208] >> 3 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(Integer.valueOf(position), (Object) this, 1668);
            if (res.isSupported) {
                return ((Integer) res.result).intValue();
            }
        }
        // Any stored viewType other than -1001 maps to -1000, the song row type.
        if (items.get(position).viewType == -1001) return -1001;
        else return -1000;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<Music> getItems() {
        return items;
    }

    @Override
    public Music getItem(int position) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if (_hotfix_flag != null && (_hotfix_flag[207] >> 0 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(Integer.valueOf(position), (Object) this, 1657);
            if (res.isSupported) {
                return (Music) res.result;
            }
        }
        return items.get(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Music> listData) {
        byte _hotfix_flag[] = SwordSwitches.switches1;
        if ((_hotfix_flag == null || (_hotfix_flag[214] >> 1 & 1) <= 0) || !SwordProxy.proxyOneArg(listData, (Object) this, 1714).isSupported) {
            // Copies listData into the existing list, so later changes to listData don't reach the
            // adapter. This also drops any loading footer.
            items.clear();
            items.addAll(listData);
            notifyDataSetChanged();
        }
    }

    public void setPreferences(MusicListPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Takes effect on the next bind; visible rows keep their old colors until something such as
     * refreshAndScroll rebinds them.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }
}
