/*
 * Backs a RecyclerView of chapter rows: updateChapters replaces the adapter's own list and redraws
 * everything, and onBindViewHolder styles each row from the chapter, the skin mode and the player.
 * A row is drawn as playing when its chapter equals the current chapter from
 * DownloadManager.getPlayControl(), which is only consulted when the player state's play mode
 * equals 4; binding that row records its position in playingIndex. scrollToPlaying uses
 * playingIndex to refresh the previously and newly playing rows. In edit mode rows show a delete
 * icon, otherwise a download icon, and clicks go with the row position to listeners that must be
 * set through the setters before a click. As elsewhere, a set SwordSwitches bit plus a supported
 * SwordProxy call replaces a method's body.
 */
package cn.zenrevik.tingshu.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import download.DownloadManager;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import download2.DownloadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 章节列表的adapter
 */
public class ChapterAdapter extends BaseRecyclerAdapter {
    /**
     * Adapter-owned copy of the chapters; only updateChapters changes it.
     */
    private final List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Position of the last row bound as playing, or -1 for none. Binding sets it, and
     * scrollToPlaying clears it when the current chapter is not in the list.
     */
    private int playingIndex = -1;

    /**
     * Chooses delete icons over download icons. setEditMode only stores the flag, so rows change
     * once they are rebound.
     */
    private boolean editMode = false;

    public ChapterAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public ChapterBean getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[872] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 6983);
            if (result.isSupported) {
                return (ChapterBean) result.result;
            }
        }
        // Throws IndexOutOfBoundsException for positions outside the list, as ArrayList.get does.
        return chapters.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[873] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6988);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return chapters.size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When supported, the proxy replaces the whole bind, including the super call.
        if (switches1 != null && (switches1[874] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 6995).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // Only ChapterViewHolder rows get chapter content; other holders keep what the base class
        // bound.
        if (!(holder instanceof ChapterViewHolder)) {
            return;
        }
        ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
        final ChapterBean item = getItem(position);
        // Outside play mode 4 this is null, so no row matches and every row is drawn as not
        // playing.
        final ChapterBean currentBookChapterInfo = PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4
                ? DownloadManager.getPlayControl().getCurrentChapter() : null;

        // Colors are reset on every bind because holders are recycled. In deep mode the progress
        // text gets the VIP color; in shallow mode it gets the same secondary color as the icons.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    viewHolder.titleView, viewHolder.indexView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3),
                    viewHolder.artistView, viewHolder.downloadIcon, viewHolder.deleteIcon,
                    viewHolder.playNumView, viewHolder.timeView, viewHolder.playCountIcon, viewHolder.timeIcon);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_vip),
                    viewHolder.progressView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    viewHolder.titleView, viewHolder.indexView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3),
                    viewHolder.downloadIcon, viewHolder.deleteIcon, viewHolder.artistView, viewHolder.playNumView,
                    viewHolder.timeView, viewHolder.playCountIcon, viewHolder.timeIcon, viewHolder.progressView);
        }

        // Playing row: the index number is swapped for the play icon, and playingIndex follows
        // this position.
        if (item.equals(currentBookChapterInfo)) {
            playingIndex = position;
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status;

            status = DownloadManager.getPlayControl().getStatus();


            // Only playing or buffering animates the icon; any other status shows the static
            // frame. The drawable is cast to AnimationDrawable, so the skin's anim_page_playing
            // must resolve to one.
            if (status == PlayProxy.Status.PLAYING
                    || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIcon.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep),
                        viewHolder.itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text),
                        viewHolder.titleView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music),
                        viewHolder.itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text),
                        viewHolder.titleView);
            }
            // A bold title and empty progress text mark the playing row. The else branch undoes
            // each of these, since a recycled view may have been the playing row.
            viewHolder.titleView.getPaint().setFakeBoldText(true);
            viewHolder.progressView.setText("");
        } else {
            viewHolder.indexView.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            viewHolder.itemView.setBackground(null);
            // Numbering is one-based: position 0 shows 1.
            viewHolder.indexView.setText(String.valueOf(position + 1));
            viewHolder.titleView.getPaint().setFakeBoldText(false);
            viewHolder.progressView.setText(formatProgress(item.mProgress, item.mDuration));
            // Replaces, for non-playing rows, the progress text color set by the skin branch
            // above.
            viewHolder.progressView.setTextColor(fragment.getContext().getResources().getColor(
                    R.color.nowplaying_progress_color));
        }
        viewHolder.titleView.setText(item.mName);
        // A null or empty release text hides the line rather than showing a blank.
        if (TextUtils.isEmpty(item.mReleaseData)) {
            viewHolder.artistView.setVisibility(View.GONE);
        } else {
            viewHolder.artistView.setVisibility(View.VISIBLE);
            viewHolder.artistView.setText(item.mReleaseData);
        }

        viewHolder.playNumView.setText(formatPlayCount(item.mPlayNum));
        viewHolder.timeView.setText(formatDuration(item.mDuration));

        // Each click handler passes the position captured at this bind, not a position looked up
        // at click time.
        if (isEditMode()) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] clickSwitches = SwordSwitches.switches1;
                    if (clickSwitches != null && (clickSwitches[862] >> 5 & 1) > 0
                            && SwordProxy.proxyOneArg(v, this, 6902).isSupported) {
                        return;
                    }
                    ChapterAdapter.this.deleteListener.onDelete(position);
                }
            });
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            // When downloads are not allowed, the icon is hidden and no click handler is attached
            // during this bind.
            if (!MusicActionUtils.canDownloadMusic(null)) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // An existing download task decides the label. Without one, the chapter's
                // DownIconType picks the normal, VIP or paid label.
                DownloadTask downloadTask = DownloadManager.getDownloadMgr().getTask(item.mRid);
                ChapterBean.DownIconType downIconType = item.getDownIcon();
                if (downloadTask == null) {
                    if (ChapterBean.DownIconType.NORMAL == downIconType) {
                        viewHolder.downloadIcon.setText(R.string.play_download);
                    } else if (ChapterBean.DownIconType.VIP == downIconType) {
                        viewHolder.downloadIcon.setText(R.string.play_download_vip);
                    } else if (ChapterBean.DownIconType.MONEY == downIconType) {
                        viewHolder.downloadIcon.setText(R.string.play_download_pay);
                    }
                } else {
                    // Finished and downloading tasks show the same label; every other state shows
                    // the lyric_download text.
                    if (downloadTask.state == DownloadState.Finished) {
                        viewHolder.downloadIcon.setText(R.string.play_download_success);
                    } else if(downloadTask.state == DownloadState.Downloading) {
                        viewHolder.downloadIcon.setText(R.string.play_download_success);
                    }else {
                        viewHolder.downloadIcon.setText(R.string.lyric_download);
                    }
                }
                viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] clickSwitches = SwordSwitches.switches1;
                        if (clickSwitches != null && (clickSwitches[862] >> 7 & 1) > 0
                                && SwordProxy.proxyOneArg(v, this, 6904).isSupported) {
                            return;
                        }
                        ChapterAdapter.this.downloadListener.onDownload(position);
                    }
                });
            }
        }
    }

    /**
     * progress is compared against duration * 1000, so it counts thousandths of duration's unit,
     * and realPercent works out to a plain percentage. With progress 30000 and duration 120, 30000
     * * 100 / 120 / 1000 = 25, shown as 已播25%. Progress within the last 1000 of the end, such as
     * 119000 of 120, shows 已播完, and zero progress gives an empty string.
     */
    private String formatProgress(int progress, int duration) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[877] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{progress, duration}, this, 7020);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        float realPercent = (float) progress * 100.0f / (float) duration / 1000.0f;
        if (realPercent > 0 && realPercent < 0.99) {
            realPercent = 1;
        } else if (realPercent > 99 && realPercent < 100) {
            realPercent = 99;
        }
        // With duration 0 the first test fails on duration > 0, and the second fails because
        // progress > 0 and progress < -1000 cannot both hold. So the non-finite percentage is
        // never formatted.
        return duration > 0 && progress >= duration * 1000 - 1000 ?
                ("已播完")
                : progress > 0 && progress < duration * 1000 - 1000 ?
                ("已播" + StringUtils.formatSafe("%.0f", Math.ceil(realPercent)) + "%")
                : "";
    }

    private String formatPlayCount(long mPlayNum) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[878] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(mPlayNum, this, 7026);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Always expressed in units of 10000 with the 万 suffix and one decimal. 123456 becomes
        // 12.3456 before formatting, and 0 becomes 0.0.
        float playCount = mPlayNum / 10000F;
        return StringUtils.formatSafe("%.1f", playCount) + "万";
    }

    private String formatDuration(int mDuration) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[878] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(mDuration, this, 7028);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Seconds become a Date that many milliseconds after the epoch; formatted in GMT, its
        // clock fields read as the elapsed time. The multiplication is done in int, so this holds
        // up to 2147483 seconds.
        Date date = new Date(mDuration * 1000);
        SimpleDateFormat sdf;
        // Hours appear only from 3600 seconds on: 125 gives 02:05 and 3725 gives 01:02:05.
        if (mDuration >= 60 * 60) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("mm:ss");
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return sdf.format(date);
    }

    public void scrollToPlaying(RecyclerView recyclerView, boolean doScroll) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[871] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, doScroll}, this, 6973).isSupported) {
            return;
        }
        // Same current-chapter lookup as onBindViewHolder, so the two agree on which row is
        // playing.
        final ChapterBean currentBookChapterInfo = PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4
                ? DownloadManager.getPlayControl().getCurrentChapter() : null;
        boolean find = false;
        int index = -1;
        // The first matching row wins; index stays -1 when the current chapter is null or absent.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter != null && chapter.equals(currentBookChapterInfo)) {
                index = i;
                find = true;
                break;
            }
        }
        if (doScroll && null != recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Scrolling needs a LinearLayoutManager; with any other manager the list stays where
            // it is.
            if (manager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) manager)
                        .findFirstCompletelyVisibleItemPosition();
                ((LinearLayoutManager) manager).scrollToPosition(index);
            }
        }
        // Both the new and the old playing rows are notified with payload 1. Rebinding the new row
        // is what moves playingIndex to it.
        if (index != playingIndex) {
            if (-1 != index) {
                notifyItemChanged(index, 1);
            }
            if (-1 != playingIndex) {
                notifyItemChanged(playingIndex, 1);
            }
        }
        // With no match, no row will rebind as playing, so playingIndex is cleared here instead.
        if (!find) {
            playingIndex = -1;
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[873] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 6992);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated with the application instance as context. attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new ChapterViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_chapter,
                parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateChapters(List<ChapterBean> chapters) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[879] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(chapters, this, 7036).isSupported) {
            return;
        }
        // Copies the elements, so later changes to the caller's list do not reach the adapter. A
        // null list fails on addAll after the old contents are already cleared.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        // A full refresh rebinds every row, including the playing one, which updates playingIndex.
        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Holds the row views found once per inflated layout, so binding needs no lookups.
     */
    public static class ChapterViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private TextView playNumView;
        private TextView timeView;

        private IconFontTextView downloadIcon;
        private IconFontTextView deleteIcon;
        private IconFontTextView timeIcon;
        private IconFontTextView playCountIcon;
        private ImageView playIcon;

        private TextView progressView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            playNumView = itemView.findViewById(R.id.text_play_num);
            timeView = itemView.findViewById(R.id.text_time);
            // The title view is found by androidx.media's text id, not the app's own R.
            titleView = itemView.findViewById(androidx.media.R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);

            IconFontTextView collectIcon = itemView.findViewById(R.id.iv_collect);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvIcon = itemView.findViewById(R.id.iv_mv);
             ImageView vipIcon = itemView.findViewById(R.id.img_vip);
            playIcon = itemView.findViewById(R.id.img_play);
            timeIcon = itemView.findViewById(R.id.img_time);
            playCountIcon = itemView.findViewById(R.id.img_playcount);
            progressView = itemView.findViewById(R.id.text_playprogress);
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnDownloadListener {
        void onDownload(int position);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private OnDownloadListener downloadListener;

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
