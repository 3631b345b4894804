package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The MV page's playlist: one row per entry with its one-based index, name and artist. The row
 * of the selected (playing) entry shows the playing animation instead of its index, running while
 * the MV plays and still while it is paused.
 */
public class MvPlaylistAdapter extends BaseRecyclerAdapter {

    static class MvViewHolder extends ItemViewHolder {
        private final TextView indexView;
        private final ImageView playingAnim;
        private final TextView titleView;
        private final TextView artistView;

        MvViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_index);
            playingAnim = itemView.findViewById(R.id.iv_now_playing_anim);
            titleView = itemView.findViewById(R.id.tv_song);
            artistView = itemView.findViewById(R.id.tv_artist);
        }
    }

    private final Context context;
    private List<KwMusic> items = new ArrayList<>();
    private int selectedIndex = -1;
    private PlayProxy.Status playStatus = PlayProxy.Status.PLAYING;

    public MvPlaylistAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list itself, not a copy, so later changes to it show on the next refresh. Null
     * shows nothing.
     */
    public void setItems(List<KwMusic> items) {
        this.items = items != null ? items : new ArrayList<KwMusic>();
        notifyDataSetChanged();
    }

    /**
     * The position of the entry that plays; -1 for none.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the selected row's animation runs (PLAYING, BUFFERING) or stands still.
     */
    public void setPlayStatus(PlayProxy.Status status) {
        if (playStatus != status) {
            playStatus = status;
            notifyDataSetChanged();
        }
    }

    @Override
    public KwMusic getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(R.layout.item_mv_playlist, parent, false);
        return new MvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MvViewHolder mvHolder = (MvViewHolder) holder;
        KwMusic music = getItem(position);
        if (music == null) {
            return;
        }
        mvHolder.titleView.setText(music.getName());
        mvHolder.artistView.setText(music.getSourcePath());
        // Rows are recycled, so both branches set the visibility, the drawable and the colour.
        if (position == selectedIndex) {
            mvHolder.indexView.setVisibility(View.GONE);
            mvHolder.playingAnim.setVisibility(View.VISIBLE);
            boolean running = playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING;
            Drawable drawable = SkinManager.getInstance().getDrawable(running ? R.drawable.anim_page_playing : R.drawable.gif_00000);
            mvHolder.playingAnim.setImageDrawable(drawable);
            if (running && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).setOneShot(false);
                ((AnimationDrawable) drawable).start();
            }
            mvHolder.titleView.setTextColor(SkinManager.getInstance().getColor(R.color.kw_color_white));
        } else {
            mvHolder.indexView.setVisibility(View.VISIBLE);
            mvHolder.indexView.setText(String.valueOf(position + 1));
            mvHolder.playingAnim.setVisibility(View.INVISIBLE);
            mvHolder.titleView.setTextColor(SkinManager.getInstance().getColor(R.color.lyric_item_name));
        }
    }
}
