/*
 * Lists recently played audio books with chapter, cover, played percentage and playback position.
 * Taps on a row, its cover and its delete icon go to three separate listener interfaces set by the
 * owner. setItems copies the given list into the adapter's own list. Every bind reads the shared
 * player status, so only the first row can show a pause icon, and the progress texts appear only
 * once playback has left its initial state. Row and cover views carry their position as a tag and
 * the delete icon carries its entry; the three shared click listeners read these tags back to
 * decide what to report.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import playback.PlayerHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentBookAdapter extends BaseRecyclerAdapter {

    /**
     * Owned by the adapter: setItems clears and refills this list instead of replacing it.
     */
    private List<RecentBean> items = new ArrayList<>();
    private Context context;
    private KwRequestOptions requestOptions;
    /**
     * Read only once, in the constructor, so a later change of orientation does not change the
     * layout used for new rows.
     */
    private boolean verticalLayout;
    /**
     * Created lazily by formatTime together with date and reused on every call. Both are shared
     * mutable state, so formatTime depends on being called from one thread, as RecyclerView
     * binding is.
     */
    private SimpleDateFormat dateFormat;
    private Date date;

    public RecentBookAdapter(Fragment fg, Context context) {
        super(fg);
        this.context = context;

        int rd = this.context.getResources().getDimensionPixelOffset(R.dimen.x12);
        KwRequestOptions requestOptions = ImageManager.getDefaultRequestOptions();
        this.requestOptions = requestOptions.setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(context, rd));
        verticalLayout = ScreenUtils.shouldUsePortraitLayout();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only BookViewHolder rows are filled, and onCreateViewHolder creates no other type.
        if (holder instanceof BookViewHolder) {
            BookViewHolder recentHolder = (BookViewHolder) holder;
            RecentBean item = getItem(position);
            // itemClickListenerWrapper parses this position tag back. It is reset on every bind
            // because a recycled view may still carry an older position.
            recentHolder.itemView.setTag(position);
            recentHolder.itemView.setOnClickListener(itemClickListenerWrapper);
            recentHolder.chapterView.setText(item.chapterName);
            recentHolder.nameView.setText(item.bookName);
            recentHolder.deleteView.setTag(item);
            recentHolder.deleteView.setOnClickListener(deleteClickListener);
            // Only the first row can show the pause icon, and only while the player is playing or
            // buffering; every other row and state gets the play icon.
            PlayProxy.Status status = PlayerHolder.getPlayer().getStatus();
            if (position == 0 && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
                recentHolder.playIconView.setImageResource(R.drawable.tingshu_pause);
            } else {
                recentHolder.playIconView.setImageResource(R.drawable.tingshu_play);
            }
            // When the player is still in its initial state, these texts keep whatever a recycled
            // view last showed.
            if (status != PlayProxy.Status.INIT) {  // progress texts are only shown once playback has left the initial state
                // Worked example: progress 30000 with duration 60 gives 30000 / 60 / 1000 * 100 =
                // 50. A zero duration gives 0 instead of dividing by zero.
                float percent = item.duration != 0 ? (float) item.progress / item.duration / 1000f * 100f : 0;
                // Values strictly between 0 and 1 are raised to 1, and values strictly between 99
                // and 100 are lowered to 99. A started book therefore never shows 0%, and an
                // unfinished one never rounds up to 100%: 0.4 shows as 1%, and 99.6 shows as 99%
                // rather than 100%.
                if (percent > 0 && percent < 1) {
                    percent = 1;
                } else if (percent > 99 && percent < 100) {
                    percent = 99;
                }
                recentHolder.percentView.setText("已播" + StringUtils.formatSafe("%.0f",Math.ceil(percent)) + "%");
                recentHolder.readTimeView.setText("播放至" + formatTime(item.progress));
            }
            // The cover acts as the play control, and playIconClickListener parses this position
            // tag.
            recentHolder.coverView.setTag(position);
            recentHolder.coverView.setOnClickListener(playIconClickListener);
            ImageManager.requestManagerForFragment(fragment)
                    .loadString(item.img)
                    .apply(requestOptions)
                    .into(recentHolder.coverView);

            recentHolder.updateSkin();
            // The last row hides its divider. Other rows use a translucent white or black divider
            // depending on skin mode.
            if (position == getItemCount() - 1) {
                recentHolder.divider.setVisibility(View.GONE);
            } else {
                recentHolder.divider.setVisibility(View.VISIBLE);
                recentHolder.divider.setBackgroundResource(SkinManager.getInstance().isDeepMode() ?
                        R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecentBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row layouts must contain every id that BookViewHolder looks up.
        if (verticalLayout) {
            return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_book_ite_ver, parent, false));
        }
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_book_item, parent, false));
    }

    public void setOnItemClickListener(OnBookItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteListener(OnBookDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnPlayClickListener(OnBookPlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    /**
     * Formats a millisecond value through the reused Date with a pattern of minutes and seconds
     * only. The else branch re-applies the same pattern to the existing formatter.
     */
    public String formatTime(long time) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            date = new Date();
        } else {
            dateFormat.applyPattern("mm:ss");
        }
        date.setTime(time);
        return dateFormat.format(date);
    }

    public static class BookViewHolder extends ItemViewHolder {

        protected ImageView coverView;
        protected ImageView playIconView;
        protected TextView nameView;
        protected TextView chapterView;
        protected TextView percentView;
        protected IconFontTextView deleteView;
        protected TextView readTimeView;
        private View divider;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.book_item_icon);
            playIconView = itemView.findViewById(R.id.book_item_play);
            nameView = itemView.findViewById(R.id.book_item_name);
            chapterView = itemView.findViewById(R.id.book_item_chapter);
            percentView = itemView.findViewById(R.id.book_item_read_percent);
            deleteView = itemView.findViewById(R.id.delete_book);
            readTimeView = itemView.findViewById(R.id.book_item_has_read_time);
            divider = itemView.findViewById(R.id.diver);
        }

        /**
         * Reads the skin mode on each call. The adapter calls this on every bind, so row colours
         * follow the mode at the latest binding.
         */
        public void updateSkin() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                        chapterView, percentView, readTimeView, deleteView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                        chapterView, percentView, readTimeView, deleteView);
            }
        }
    }

    private OnBookItemClickListener itemClickListener;

    private OnBookDeleteListener deleteListener;

    private OnBookPlayClickListener playClickListener;

    /**
     * A null list leaves the adapter empty rather than throwing.
     */
    public void setItems(List<RecentBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the RecentBean stored as the delete icon's tag. It reports the entry only when the
     * clicked view is the delete icon and a delete listener is set.
     */
    protected View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecentBean artistInfo = null;
            try {
                artistInfo = (RecentBean) v.getTag();
            } catch (NumberFormatException e) {
            }
            if (artistInfo != null) {
                if (v.getId() == R.id.delete_book) {
                    if (null != deleteListener) {
                        deleteListener.onBookDelete(RecentBookAdapter.this, artistInfo);
                    }
                }
            }
        }
    };

    private View.OnClickListener playIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playClickListener != null) {
                // -1 stands for a tag that could not be parsed, and negative positions are never
                // reported.
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException e) {
                    KwLogger.error("RecentBookListAdapter", "bookPlayIconClickListener NumberFormatException");
                }
                if (position >= 0) {
                    playClickListener.onBookPlayClick(RecentBookAdapter.this, position);
                }
            }
        }
    };

    private View.OnClickListener itemClickListenerWrapper = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException e) {
                }
                if (position >= 0) {
                    // The second argument is always -1 for a row click.
                    itemClickListener.onBookItemClick(RecentBookAdapter.this,-1, position);
                }
            }
        }
    };

    /**
     * Receivers get the adapter, a res value that this adapter always passes as -1, and the
     * position of the tapped row.
     */
    public interface OnBookItemClickListener {
        void onBookItemClick(RecentBookAdapter adapter,int res,int position);
    }


    public interface OnBookDeleteListener {
        void onBookDelete(RecentBookAdapter adapter, RecentBean item);
    }

    public interface OnBookPlayClickListener {
        void onBookPlayClick(RecentBookAdapter adapter, int position);
    }
}
