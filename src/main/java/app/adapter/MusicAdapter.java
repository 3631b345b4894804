/*
 * Shows Music rows using the same row layout as the chapter list. The track that ServiceLocator's
 * player reports as now playing gets a background, colored text and a Lottie icon that loops while
 * playing or buffering. The list is held by reference; setMusics swaps it and addMusics inserts at
 * the head or tail, and both are followed by a full rebind. The overridden methods and both
 * mutators first let a SwordProxy hook replace them when its switch bit is set.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.service.PlayProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference, and addMusics writes into it, so any list handed in must be mutable.
     */
    private List<Music> musics;
    private Context context;

    public MusicAdapter(Context context) {
        // Starts with an empty, growable list so addMusics works before any setMusics call.
        this(context, new ArrayList<>());
    }

    /**
     * Unlike the chapter adapter, this constructor leaves the image request options untouched.
     */
    public MusicAdapter(Context context, List<Music> chapters) {
        this.musics = chapters;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int pos) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[740] >> 0 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{holder, new Integer(pos)}, this, 5921).isSupported) {
                    return;
                }
            }
        }
        // Lets the base adapter bind first; everything set below overrides it.
        super.onBindViewHolder(holder, pos);
        MusicViewHolder chapterVH = (MusicViewHolder) holder;
        Music music = musics.get(pos);
        chapterVH.nameView.setText(music.name);
        chapterVH.artistView.setText(music.artist);

        // Checked against the player on every bind; with nothing playing the argument is null, and
        // equals then returns false under its contract.
        boolean isCurrentPlay = music.equals(ServiceLocator.getPlayer().getNowPlayMusic());

        if (isCurrentPlay) {
            // itemView here is the holder's own field, which points at layout_item_root, so the
            // highlight goes on that inner view.
            chapterVH.itemView.setBackgroundResource(R.drawable.youngmode_detail_item_select_bg);
            chapterVH.playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
            // Playing and buffering both loop the icon; any other status pauses it on its current
            // frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                chapterVH.playIcon.playAnimation();
                chapterVH.playIcon.setRepeatCount(ValueAnimator.INFINITE);
            } else {
                chapterVH.playIcon.pauseAnimation();
            }


            chapterVH.indexView.setVisibility(View.GONE);
            chapterVH.nameView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_select_color));
            chapterVH.artistView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_select_color));
        } else {
            // Holders are recycled, so the icon, index, background and colors are all reset here.
            chapterVH.playIcon.setVisibility(View.GONE);
            chapterVH.playIcon.cancelAnimation();
            chapterVH.indexView.setVisibility(View.VISIBLE);
            // The number is the zero-based position, so the first row shows "0".
            chapterVH.indexView.setText(pos + "");
            // Clears the highlight background the playing branch may have left on this recycled
            // holder.
            chapterVH.itemView.setBackground(null);
            chapterVH.nameView.setTextColor(context.getResources().getColor(R.color.youngmode_text_color));
            chapterVH.artistView.setTextColor(context.getResources().getColor(R.color.youngmode_chapter_color));
        }

    }


    /**
     * Returns the live list; changes made through it show only after a notify call.
     */
    public List<Music> getMusics() {
        return musics;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[739] >> 1 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, new Integer(viewType)}, this, 5914);
                if (swordProxyResult.isSupported) {
                    return (ItemViewHolder) swordProxyResult.result;
                }
            }
        }
        // Inflates the chapter row layout through the application instance.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.youngmode_chapter_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public Object getItem(int pos) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[704] >> 5 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(new Integer(pos), this, 5638);
                if (swordProxyResult.isSupported) {
                    return swordProxyResult.result;
                }
            }
        }
        return musics.get(pos);
    }

    @Override
    public int getItemCount() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[738] >> 1 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg((Object) null, this, 5906);
                if (swordProxyResult.isSupported) {
                    return ((Integer) swordProxyResult.result).intValue();
                }
            }
        }
        return musics.size();
    }

    public void setMusics(List<Music> musics) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[702] >> 7 & 1) > 0) {
                if (SwordProxy.proxyOneArg(musics, this, 5624).isSupported) {
                    return;
                }
            }
        }
        // Swaps in the caller's list without copying.
        this.musics = musics;
        notifyDataSetChanged();
    }

    public void addMusics(List<Music> chapters, boolean isAddToTail) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[703] >> 6 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{chapters, new Boolean(isAddToTail)}, this, 5631).isSupported) {
                    return;
                }
            }
        }
        // Null input is ignored, while an empty list still triggers a full refresh.
        if (chapters == null) {
            return;
        }

        if (isAddToTail) {
            this.musics.addAll(chapters);
        } else {
            // Puts the new items in front, in their given order; for example, [a,b] added to [c]
            // gives [a,b,c].
            this.musics.addAll(0, chapters);
        }
        notifyDataSetChanged();
    }

    public static class MusicViewHolder extends ItemViewHolder {
        private TextView indexView, nameView, artistView;
        private LottieAnimationView playIcon;
        /**
         * This field hides the inherited itemView for code typed as MusicViewHolder and points at
         * layout_item_root.
         */
        private View itemView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.text_index);
            nameView = itemView.findViewById(R.id.chapter_name);
            artistView = itemView.findViewById(R.id.chapter_artist);
            playIcon = itemView.findViewById(R.id.img_play);
            this.itemView = itemView.findViewById(R.id.layout_item_root);

        }
    }
}
