package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 听书播放页的播放列表adapter: the chapters of the playing book (index, name, length), the
 * playing one marked, and a label on chapters that are sold (VIP or paid).
 */
public class TingShuPlayListAdapter extends BaseRecyclerAdapter {
    private final List<ChapterBean> chapters = new ArrayList<>();

    public TingShuPlayListAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Replaces the chapters shown.
     */
    public void setData(List<ChapterBean> data) {
        chapters.clear();
        if (data != null) {
            chapters.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ChapterBean getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ts_play_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof ChapterViewHolder)) {
            return;
        }
        ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
        ChapterBean chapter = getItem(position);
        // The chapter the player holds now; ChapterBean equality is by rid.
        boolean playing = chapter.equals(TingShuPlayHelper.getInstance().getCurChapter());
        viewHolder.indexView.setText(String.valueOf(chapter.mIndex > 0 ? chapter.mIndex : position + 1));
        viewHolder.indexView.setVisibility(playing ? View.GONE : View.VISIBLE);
        viewHolder.playingView.setVisibility(playing ? View.VISIBLE : View.GONE);
        viewHolder.nameView.setText(chapter.mName);
        viewHolder.nameView.getPaint().setFakeBoldText(playing);
        viewHolder.durationView.setText(formatDuration(chapter.mDuration));
        ChapterBean.DownIconType payType = chapter.getDownIcon();
        if (payType == ChapterBean.DownIconType.VIP) {
            viewHolder.payView.setVisibility(View.VISIBLE);
            viewHolder.payView.setText("VIP");
        } else if (payType == ChapterBean.DownIconType.MONEY) {
            viewHolder.payView.setVisibility(View.VISIBLE);
            viewHolder.payView.setText("付费");
        } else {
            viewHolder.payView.setVisibility(View.GONE);
        }
        boolean deep = SkinManager.getInstance().isDeepMode();
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text),
                viewHolder.nameView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                viewHolder.indexView, viewHolder.durationView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_vip),
                viewHolder.payView);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from an hour on: 125 gives "02:05", 3725 gives "1:02:05".
     */
    private static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "";
        }
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    static class ChapterViewHolder extends ItemViewHolder {
        final TextView indexView;
        final ImageView playingView;
        final TextView nameView;
        final TextView durationView;
        final TextView payView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.chapter_index);
            playingView = itemView.findViewById(R.id.chapter_playing);
            nameView = itemView.findViewById(R.id.chapter_name);
            durationView = itemView.findViewById(R.id.chapter_duration);
            payView = itemView.findViewById(R.id.chapter_pay);
        }
    }
}
