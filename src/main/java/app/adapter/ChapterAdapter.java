/*
 * Shows a list of ChapterBean rows in a RecyclerView. The row for the chapter the download player
 * is on gets an animated Lottie icon and highlight colors in place of its index number. The list
 * is held by reference; setChapters replaces it and addChapters extends it, and each of them
 * rebinds every row. The overridden methods and both mutators first check a SwordProxy switch bit.
 * When that bit is set and the proxy reports isSupported, the proxy's result stands in for the
 * rest of the method.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import download.DownloadManager;
import app.transform.RoundedCornerTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于播放节目的adapter
 */
public class ChapterAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference, not copied, and addChapters changes it in place, so any list handed in
     * must support addAll.
     */
    private List<ChapterBean> chapters;
    /**
     * Used only to look up row text colors while binding.
     */
    private Context context;

    public ChapterAdapter(Context context) {
        // Starts with an empty, growable list so addChapters works before any setChapters call.
        this(context,new ArrayList<>());
    }
    public ChapterAdapter(Context context,List<ChapterBean> chapters) {
        this.chapters = chapters;
        this.context = context;
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // Configures the options returned by ImageManager.getDefaultRequestOptions(): the loading
        // drawable as placeholder and fallback, with corners rounded to songlist_cover_radius
        // pixels.
        ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.youngmode_list_loading)
                .setPlaceholderId(R.drawable.youngmode_list_loading)
                .setTransformation(new RoundedCornerTransformation(context, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int pos) {
        /** Don't Touch Me **/ {
            // If this switch bit is set and the proxy handles the call, binding stops here and
            // nothing below runs.
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[708] >> 1 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{holder, new Integer(pos)}, this, 5666).isSupported) {
                    return;
                }
            }
        }
        // Lets the base adapter bind first; the text, colors and visibility set below then
        // override whatever it set.
        super.onBindViewHolder(holder, pos);
        ChapterViewHolder chapterVH = (ChapterViewHolder) holder;
        ChapterBean chapterBean = chapters.get(pos);
        chapterVH.nameView.setText(chapterBean.mName);
        chapterVH.artistView.setText(chapterBean.mArtist);
        // The download player's chapter is fetched only when the play mode is 4; in any other mode
        // this is null, so under the equals contract no row is highlighted.
        Object playingChapter = (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4)
                ? DownloadManager.getPlayControl().getCurrentChapter() : null;

        boolean isCurrentPlay = chapterBean.equals(playingChapter);
        if(isCurrentPlay) {
            chapterVH.playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = DownloadManager.getPlayControl().getStatus();
            // Playing and buffering both run the looping animation; any other status freezes the
            // icon on its current frame.
            if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                chapterVH.playIcon.playAnimation();
                chapterVH.playIcon.setRepeatCount(ValueAnimator.INFINITE);
            }else {
                chapterVH.playIcon.pauseAnimation();
            }
            // The icon takes the index's place; the else branch shows the index again and hides
            // the icon.
            chapterVH.indexView.setVisibility(View.GONE);
            chapterVH.nameView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_select_color));
            chapterVH.artistView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_select_color));
        }else {
            // Holders are recycled, so this branch resets every property the playing branch set;
            // leaving one out would carry the highlight into an unrelated row.
            chapterVH.playIcon.setVisibility(View.GONE);
            chapterVH.playIcon.cancelAnimation();
            chapterVH.indexView.setVisibility(View.VISIBLE);
            // The number comes from the bean's mIndex, not from pos; for example, a bean with
            // mIndex 12 bound at position 0 shows "12".
            chapterVH.indexView.setText(chapterBean.mIndex + "");
            chapterVH.nameView.setTextColor(context.getResources().getColor(R.color.youngmode_text_color));
            chapterVH.artistView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_color));
        }
    }

    /**
     * Returns the live list; changes made through it show only after a notify call.
     */
    public List<ChapterBean> getChapters() {
        return chapters;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[707] >> 1 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, new Integer(viewType)}, this, 5658);
                if (swordProxyResult.isSupported) {
                    return (ItemViewHolder) swordProxyResult.result;
                }
            }
        }
        // Inflates through the application instance rather than the context passed to the
        // constructor.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.youngmode_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public Object getItem(int pos) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[706] >> 1 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(new Integer(pos), this, 5650);
                if (swordProxyResult.isSupported) {
                    return swordProxyResult.result;
                }
            }
        }
        return chapters.get(pos);
    }

    @Override
    public int getItemCount() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[706] >> 6 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg((Object) null, this, 5655);
                if (swordProxyResult.isSupported) {
                    return ((Integer) swordProxyResult.result).intValue();
                }
            }
        }
        return chapters.size();
    }

    public void setChapters(List<ChapterBean> chapters) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[698] >> 3 & 1) > 0) {
                if (SwordProxy.proxyOneArg(chapters, this, 5588).isSupported) {
                    return;
                }
            }
        }
        // Swaps in the caller's list without copying, so later addChapters calls write into that
        // same list.
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void addChapters(List<ChapterBean> chapters,boolean isAddToTail) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[699] >> 0 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{chapters, new Boolean(isAddToTail)}, this, 5593).isSupported) {
                    return;
                }
            }
        }
        // Null input is ignored, while an empty list still triggers a full refresh.
        if(chapters == null) {
            return;
        }

        if(isAddToTail) {
            this.chapters.addAll(chapters);
        }else {
            // Puts the new items in front, in their given order; for example, adding [4,5] to
            // [6,7] gives [4,5,6,7].
            this.chapters.addAll(0,chapters);
        }
        // Rebinds every row rather than just the inserted range.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once so that each bind only sets text, colors, visibility and
     * animation.
     */
    public static class ChapterViewHolder extends ItemViewHolder {
        private TextView indexView,nameView,artistView;
        private LottieAnimationView playIcon;
        public ChapterViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.text_index);
            nameView = itemView.findViewById(R.id.chapter_name);
            artistView = itemView.findViewById(R.id.chapter_artist);
            playIcon = itemView.findViewById(R.id.img_play);
            View root = itemView.findViewById(R.id.layout_item_root);

        }
    }
}
