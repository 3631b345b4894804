/*
 * Backs a scrolling list of the current play queue, where the rows hold either music tracks
 * (playType 1) or chapters (playType 4). setData stores the list and its type together, and
 * onBindViewHolder picks the binder from that type. Each binder casts its row to the matching
 * class, so the type passed to setData must match the element class of the list. The row that is
 * playing now hides its number and shows a playing indicator, which animates only while the player
 * is playing or buffering. lightTheme chooses between two colour sets, and changing it rebinds
 * every row.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import imageutil.ImageUtils;
import download.DownloadManager;
import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class PlayingListAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "c0";

    public interface OnItemClickListener {
        void onItemClick(PlayingListAdapter adapter, int index);
    }

    private Context context;

    /**
     * Chooses the binder: 1 binds Music rows, 4 binds ChapterBean rows, and 0 (after clear) or any
     * other value only logs during binding.
     */
    private int playType;

    private OnItemClickListener onItemClickListener;

    /**
     * Holds this adapter's own copy of the rows, filled by setData, so later changes to the
     * caller's list do not show up until setData runs again.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Starts true, so the light colour set is used until setLightTheme is called.
     */
    private boolean lightTheme = true;

    public PlayingListAdapter(Context context) {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int position = -1;
                    try {
                        position = Integer.parseInt("" + v.getTag());
                    } catch (NumberFormatException e) {
                        // tag is not an index
                    }
                    if (position > -1) {
                        onItemClickListener.onItemClick(PlayingListAdapter.this, position);
                    }
                }
            }
        };
        this.context = context;
    }

    /**
     * Calls super first, then sends the row to the binder for the current playType; the cast to
     * PlayingViewHolder holds because onCreateViewHolder creates only that holder type.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PlayingViewHolder vh = (PlayingViewHolder) holder;
        if (playType == 1) {
            bindMusicItem(position, vh);
        } else if (playType == 4) {
            bindChapterItem(position, vh);
        } else {
            KwLogger.debug(TAG, "onBindViewHolder unknown play type");
        }
    }

    /**
     * Sets the 1-based number on every bind, then compares the row with the player's current
     * chapter using equals to choose how the row looks.
     */
    public void bindChapterItem(final int position, PlayingViewHolder vh) {
        ChapterBean item = (ChapterBean) getItem(position);
        vh.indexView.setText(String.valueOf(position + 1));
        ChapterBean current = DownloadManager.getPlayControl().getCurrentChapter();
        vh.artistView.setVisibility(StringUtils.isNotEmpty(item.mArtist) ? View.VISIBLE : View.GONE);
        if (item.equals(current)) {
            vh.indexView.setVisibility(View.GONE);
            vh.nowPlayingAnim.setVisibility(View.VISIBLE);
            PlayProxy.Status status = DownloadManager.getPlayControl().getStatus();
            // Only PLAYING and BUFFERING start the looping animation; any other status shows the
            // still frame gif_00000 instead.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                vh.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast expects the skin's anim_page_playing drawable to be an
                // AnimationDrawable, and setOneShot(false) makes it repeat until the image is
                // replaced.
                AnimationDrawable animDraw = (AnimationDrawable) vh.nowPlayingAnim.getDrawable();
                animDraw.setOneShot(false);
                animDraw.start();
            } else {
                vh.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            // The song title of the playing row uses kw_color_white in the light theme and
            // shallow_text otherwise; the artist keeps the colour that ordinary rows use.
            int color = SkinManager.getInstance().getColor(lightTheme ? R.color.kw_color_white : R.color.shallow_text);
            vh.songView.setTextColor(color);
            color = SkinManager.getInstance().getColor(lightTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            vh.artistView.setTextColor(color);
        } else {
            // Rows are recycled, so a row that is not playing has to reset its number, indicator
            // and colours, which may still hold the playing row's state.
            vh.indexView.setVisibility(View.VISIBLE);
            vh.nowPlayingAnim.setVisibility(View.GONE);
            vh.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            int color = SkinManager.getInstance().getColor(lightTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            vh.songView.setTextColor(color);
            vh.indexView.setTextColor(color);
            vh.artistView.setTextColor(color);
        }
        vh.songView.setText(item.mName);
        vh.artistView.setText(item.mArtist);
        // Chapters never show the VIP or hi-res badges; hiding them clears badges left by an
        // earlier music bind on a recycled row.
        vh.vipIcon.setVisibility(View.GONE);
        vh.hiresIcon.setVisibility(View.GONE);
    }

    @Override
    public Object getItem(int position) {
        // Relies on List.get, so a position outside 0..getItemCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses isSameMusic against the player's now-playing track to decide whether this row is the
     * current one.
     */
    public void bindMusicItem(final int position, PlayingViewHolder vh) {
        Music item = (Music) getItem(position);
        Music current = ServiceLocator.getPlayer().getNowPlayMusic();
        boolean isCurrent = item.isSameMusic(current);
        if (isCurrent) {
            vh.indexView.setVisibility(View.GONE);
            vh.nowPlayingAnim.setVisibility(View.VISIBLE);
            cn.zenrevik.service.PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
            if (status == cn.zenrevik.service.PlayProxy.Status.PLAYING
                    || status == cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                vh.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animDraw = (AnimationDrawable) vh.nowPlayingAnim.getDrawable();
                animDraw.setOneShot(false);
                animDraw.start();
            } else {
                vh.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            int color = SkinManager.getInstance().getColor(lightTheme ? R.color.kw_color_white : R.color.shallow_text);
            vh.songView.setTextColor(color);
            color = SkinManager.getInstance().getColor(lightTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            vh.artistView.setTextColor(color);
        } else {
            vh.indexView.setVisibility(View.VISIBLE);
            // Numbers are 1-based: position 0 shows "1". The number is only written here because
            // the playing row hides it.
            vh.indexView.setText("" + (position + 1));
            // INVISIBLE keeps the indicator's space in the layout, while the chapter binder uses
            // GONE.
            vh.nowPlayingAnim.setVisibility(View.INVISIBLE);
            int color = SkinManager.getInstance().getColor(lightTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            vh.songView.setTextColor(color);
            vh.indexView.setTextColor(color);
            vh.artistView.setTextColor(color);
        }
        // the VIP badge is hidden when any of these flags is set
        boolean showVipIcon = !(item.isFreeMusic() || item.isBoughtMusic() || item.isOwnedMusic());
        if (showVipIcon) {
            ImageUtils.showView(vh.vipIcon);
        } else {
            ImageUtils.hideView(vh.vipIcon);
        }
        boolean showHiresIcon = item.isHiRes();
        if (showHiresIcon) {
            ImageUtils.showView(vh.hiresIcon);
        } else {
            ImageUtils.hideView(vh.hiresIcon);
        }
        // The title's maximum width shrinks to leave room for the visible badges: both badges give
        // x170, VIP only gives x210, hi-res only gives x180, and none gives x260. For example, a
        // free hi-res track has showVipIcon false and showHiresIcon true, so it gets x180,
        // converted to pixels for the screen density.
        if (showVipIcon && showHiresIcon) {
            vh.songView.setMaxWidth(KwApp.getInstance3().getResources().getDimensionPixelSize(R.dimen.x170));
        }
        else if (showVipIcon && !showHiresIcon) {
            vh.songView.setMaxWidth(KwApp.getInstance3().getResources().getDimensionPixelSize(R.dimen.x210));
        }
        else if (!showVipIcon && showHiresIcon) {
            vh.songView.setMaxWidth(KwApp.getInstance3().getResources().getDimensionPixelSize(R.dimen.x180));
        }
        else {
            vh.songView.setMaxWidth(KwApp.getInstance3().getResources().getDimensionPixelSize(R.dimen.x260));
        }
        vh.songView.setText(item.name);
        vh.artistView.setText(item.artist);
    }

    /**
     * Resets playType to 0, so any bind that happens before the next setData only logs.
     */
    public void clear() {
        playType = 0;
        items.clear();
        notifyDataSetChanged();
    }

    public int getPlayType() {
        return playType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the parent's layout params apply
        // while the list view attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playing_list, parent, false);
        PlayingViewHolder viewHolder = new PlayingViewHolder(view);
        return viewHolder;
    }

    /**
     * Replaces the type and the contents together before refreshing. A null dataList makes
     * ArrayList.addAll throw, after the items have already been cleared.
     */
    public void setData(int playType, List dataList) {
        this.playType = playType;
        items.clear();
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows, because the colours are only applied during binding.
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        notifyDataSetChanged();
    }

    /**
     * Looks up the six child views once, when the row is created, so the binders work only with
     * cached references.
     */
    public static class PlayingViewHolder extends ItemViewHolder {
        private ImageView nowPlayingAnim;
        private TextView indexView;
        private TextView songView;
        private TextView artistView;
        private ImageView vipIcon;
        private ImageView hiresIcon;

        public PlayingViewHolder(View itemView) {
            super(itemView);
            nowPlayingAnim = itemView.findViewById(R.id.iv_now_playing_anim);
            indexView = itemView.findViewById(R.id.tv_index);
            songView = itemView.findViewById(R.id.tv_song);
            artistView = itemView.findViewById(R.id.tv_artist);
            vipIcon = itemView.findViewById(R.id.img_vip);
            hiresIcon = itemView.findViewById(R.id.img_hires);
        }
    }
}
