package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 书籍列表的adapter (similar books): cover, name, artist and play count per book, a subscribe
 * button, and a mark on the book that is playing.
 */
public class BookAdapter extends BaseRecyclerAdapter {
    private final List<BookBean> books = new ArrayList<>();
    /** Positions marked as playing. */
    private final Set<Integer> playing = new HashSet<>();
    private OnBookClickListener bookClickListener;
    private KwRequestOptions requestOptions;

    public BookAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Replaces the books shown.
     */
    public void setData(List<BookBean> data) {
        books.clear();
        playing.clear();
        if (data != null) {
            books.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks (or unmarks) the book at position as the one playing.
     */
    public void setPlaying(int position, boolean isPlaying) {
        if (position < 0 || position >= books.size()) {
            return;
        }
        boolean changed = isPlaying ? playing.add(position) : playing.remove(position);
        if (changed) {
            notifyItemChanged(position);
        }
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.bookClickListener = listener;
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ts_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof BookViewHolder)) {
            return;
        }
        BookViewHolder viewHolder = (BookViewHolder) holder;
        BookBean book = getItem(position);
        viewHolder.nameView.setText(book.mName);
        viewHolder.artistView.setText(book.mArtist);
        viewHolder.playCountView.setText(formatPlayCount(book.mPlayCount));
        viewHolder.playingView.setVisibility(playing.contains(position) ? View.VISIBLE : View.GONE);
        viewHolder.subscribeView.setText(isSubscribed(book) ? "已订阅" : "订阅");
        viewHolder.subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookClickListener != null) {
                    bookClickListener.onSubscribeClick(position);
                }
            }
        });
        boolean deep = SkinManager.getInstance().isDeepMode();
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text),
                viewHolder.nameView, viewHolder.subscribeView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                viewHolder.artistView, viewHolder.playCountView);
        if (fragment != null) {
            ImageManager.requestManagerForFragment(fragment)
                    .loadString(book.mImgUrl)
                    .apply(getRequestOptions(holder.itemView))
                    .into(viewHolder.coverView);
        }
    }

    private KwRequestOptions getRequestOptions(View itemView) {
        if (requestOptions == null) {
            int radius = itemView.getResources().getDimensionPixelOffset(R.dimen.x12);
            requestOptions = ImageManager.getDefaultRequestOptions()
                    .setFallbackId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .setTransformation(new RatioRoundCornerTransformation(itemView.getContext(), radius));
        }
        return requestOptions;
    }

    /**
     * Subscribed when the cached subscribed books (SubscribeMgrImpl) hold it.
     */
    private static boolean isSubscribed(BookBean book) {
        List<BookBean> subscribed = SubscribeMgrImpl.getInstance().getBooks();
        if (subscribed == null) {
            return false;
        }
        for (BookBean item : subscribed) {
            if (item.mBookId == book.mBookId) {
                return true;
            }
        }
        return false;
    }

    /**
     * In units of ten thousand with one decimal, as the chapter list shows it: 12345 gives "1.2万".
     */
    static String formatPlayCount(long playCount) {
        return StringUtils.formatSafe("%.1f", playCount / 10000F) + "万";
    }

    /**
     * Clicks on a book's own buttons.
     */
    public interface OnBookClickListener {
        void onSubscribeClick(int position);
    }

    static class BookViewHolder extends ItemViewHolder {
        final ImageView coverView;
        final ImageView playingView;
        final TextView nameView;
        final TextView artistView;
        final TextView playCountView;
        final TextView subscribeView;

        BookViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.book_cover);
            playingView = itemView.findViewById(R.id.book_playing);
            nameView = itemView.findViewById(R.id.book_name);
            artistView = itemView.findViewById(R.id.book_artist);
            playCountView = itemView.findViewById(R.id.book_play_count);
            subscribeView = itemView.findViewById(R.id.book_subscribe);
        }
    }
}
