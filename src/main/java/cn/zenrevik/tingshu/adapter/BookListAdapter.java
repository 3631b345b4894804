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
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单书籍的adapter: the books of a chart in rank order (rank number, cover, name, artist, play
 * count).
 */
public class BookListAdapter extends BaseRecyclerAdapter {
    private final List<BookBean> books = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public BookListAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Replaces the books shown, in rank order.
     */
    public void setData(List<BookBean> data) {
        books.clear();
        if (data != null) {
            books.addAll(data);
        }
        notifyDataSetChanged();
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
        return new RankBookViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ts_rank_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof RankBookViewHolder)) {
            return;
        }
        RankBookViewHolder viewHolder = (RankBookViewHolder) holder;
        BookBean book = getItem(position);
        viewHolder.rankView.setText(String.valueOf(position + 1));
        viewHolder.nameView.setText(book.mName);
        viewHolder.artistView.setText(book.mArtist);
        viewHolder.playCountView.setText(BookAdapter.formatPlayCount(book.mPlayCount));
        boolean deep = SkinManager.getInstance().isDeepMode();
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text),
                viewHolder.rankView, viewHolder.nameView);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                viewHolder.artistView, viewHolder.playCountView);
        if (fragment != null) {
            if (requestOptions == null) {
                int radius = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.x12);
                requestOptions = ImageManager.getDefaultRequestOptions()
                        .setFallbackId(R.drawable.lyric_cover_loading)
                        .setPlaceholderId(R.drawable.lyric_cover_loading)
                        .setTransformation(new RatioRoundCornerTransformation(holder.itemView.getContext(), radius));
            }
            ImageManager.requestManagerForFragment(fragment)
                    .loadString(book.mImgUrl)
                    .apply(requestOptions)
                    .into(viewHolder.coverView);
        }
    }

    static class RankBookViewHolder extends ItemViewHolder {
        final TextView rankView;
        final ImageView coverView;
        final TextView nameView;
        final TextView artistView;
        final TextView playCountView;

        RankBookViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.book_rank);
            coverView = itemView.findViewById(R.id.book_cover);
            nameView = itemView.findViewById(R.id.book_name);
            artistView = itemView.findViewById(R.id.book_artist);
            playCountView = itemView.findViewById(R.id.book_play_count);
        }
    }
}
