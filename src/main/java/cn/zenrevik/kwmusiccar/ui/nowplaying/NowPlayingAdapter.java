/*
 * Binds the play queue, a list of Music taken from a MusicList, to RecyclerView rows. On each bind
 * the row's Music is compared with the player's current track; the matching row shows a playing
 * animation instead of its one-based number, running only while playing or buffering. Each delete
 * button carries its row position as a tag, which one shared click handler parses back and hands
 * to the ItemClickListener. setMusicList and updateMusicList replace the whole list. Most methods
 * first test a bit in SwordSwitches.switches1 and may let SwordProxy take the call.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import imageutil.ImageUtils;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表适配器
 *
 */
public class NowPlayingAdapter extends BaseRecyclerAdapter {

    /**
     * Receives the adapter and the zero-based position of the row whose delete button was clicked.
     */
    public interface ItemClickListener {
        void onItemClick(NowPlayingAdapter adapter, int position);
    }

    /**
     * Keeps references to the row's views, looked up once by id when the row is created, so each
     * bind only sets values.
     */
    public static class NowPlayingViewHolder extends ItemViewHolder {

        private TextView deleteButton;

        /**
         * Visible only on the current track's row; other rows set it INVISIBLE, which keeps its
         * space in the layout.
         */
        private ImageView playingAnim;

        private TextView indexView;
        /**
         * 歌名
         */
        private TextView titleView;


        private TextView artistView;

        /**
         * Shown unless the track is free, local or purchased.
         */
        private ImageView vipIcon;

        public NowPlayingViewHolder(View itemView) {
            super(itemView);
            deleteButton = (TextView) itemView.findViewById(R.id.iv_delete);
            playingAnim = (ImageView) itemView.findViewById(R.id.iv_now_playing_anim);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            titleView = (TextView) itemView.findViewById(R.id.tv_song);
            artistView = (TextView) itemView.findViewById(R.id.tv_artist);
            vipIcon = (ImageView) itemView.findViewById(R.id.img_vip);
        }

    }

    /**
     * May be null; clicks are then dropped.
     */
    private ItemClickListener itemClickListener;

    /**
     * Starts empty; setMusicList swaps in a new list and uses an empty one when given null.
     */
    private List<Music> items = new ArrayList<>();
    private Context context;

    public NowPlayingAdapter(Context context){
        this.context = context;
    }
    /**
     * One listener serves every delete button, because the position is read from the clicked
     * view's tag rather than captured per row.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the tested switch bit is set and SwordProxy reports the call as supported, the
            // normal handling is skipped.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[549] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 4398).isSupported) {
                return;
            }
            if(itemClickListener!=null){
                // A tag of 4 becomes "4" and parses to 4; a null tag becomes "null", which throws
                // NumberFormatException, and index stays -1.
                int index = -1;
                try {
                    index = Integer.parseInt(v.getTag()+"");
                }catch (NumberFormatException exception){
                }
                // A missing or unparsable tag never reaches the listener.
                if(index>-1){
                    itemClickListener.onItemClick(NowPlayingAdapter.this,index);
                }
            }
        }
    };
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[553] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 4425).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The cast relies on onCreateViewHolder building NowPlayingViewHolder rows.
        NowPlayingViewHolder musicHolder = (NowPlayingViewHolder) holder;
        Music music = getItem(position);
        boolean playingItem = music.equalsMusic(ServiceLocator.getPlayer()
                .getNowPlayMusic());
        // Both branches set visibility and title colour, since a recycled row may still show the
        // state of the row it held before.
        if (playingItem) {
            // 播放中
            musicHolder.indexView.setVisibility(View.GONE);
            musicHolder.playingAnim.setVisibility(View.VISIBLE);
            PlayProxy.Status playerStatus = ServiceLocator.getPlayer()
                    .getStatus();
            // Any other status shows the still drawable gif_00000 instead of the running
            // animation.
            if (playerStatus == PlayProxy.Status.PLAYING
                    || playerStatus == PlayProxy.Status.BUFFERING) {
                musicHolder.playingAnim.setImageDrawable(
                        SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast needs anim_page_playing to resolve to an AnimationDrawable;
                // setOneShot(false) makes it loop.
                AnimationDrawable animRotate = (AnimationDrawable) musicHolder.playingAnim
                        .getDrawable();
                animRotate.setOneShot(false);
                animRotate.start();
            } else {
                musicHolder.playingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            musicHolder.titleView.setTextColor(
                    SkinManager.getInstance().getColor(R.color.kw_color_white));
        } else {
            musicHolder.indexView.setVisibility(View.VISIBLE);
            // Position 0 shows as 1.
            musicHolder.indexView.setText("" + (position + 1));
            musicHolder.playingAnim.setVisibility(View.INVISIBLE);

            musicHolder.titleView.setTextColor(
                    SkinManager.getInstance().getColor(R.color.lyric_item_name));
        }

        if (music.isFree() || music.isLocal()|| music.isPurchased()) {
            ImageUtils.hideView(musicHolder.vipIcon);
        } else {
            ImageUtils.showView(musicHolder.vipIcon);
        }
        // Rewritten on every bind so a recycled button reports its current row.
        musicHolder.deleteButton.setTag(position);
        musicHolder.deleteButton.setOnClickListener(itemClick);
        musicHolder.titleView.setText(music.name);
        musicHolder.artistView.setText(music.artist);
    }

    /**
     * Replaces the list wholesale and redraws every row through notifyDataSetChanged.
     */
    public void setMusicList(MusicList list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[551] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 4413).isSupported) {
            return;
        }
        if (list == null) {
            items = new ArrayList<>();
        } else {
            items = list.toList();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[552] >> 5 & 1) > 0) {
            // If supported, SwordProxy's result replaces the list size; getItem and
            // onCreateViewHolder follow the same pattern.
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4422);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public Music getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[552] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 4419);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        // Throws IndexOutOfBoundsException outside 0 to size minus 1.
        return items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[554] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 4435);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // attachToRoot is false because the RecyclerView attaches the row itself, while the
        // parent's layout params still apply.
        return new NowPlayingViewHolder(LayoutInflater
                .from(context).inflate(
                        R.layout.item_nowplaying_music, parent,
                        false));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateMusicList(MusicList musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[551] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(musicList, this, 4412).isSupported) {
            return;
        }
        // Has its own switch check, then replaces the list exactly as setMusicList does.
        setMusicList(musicList);
    }
}
