/*
 * Shows book albums from search results as rows, each with a name and a cover image loaded through
 * ImageManager. The constructor builds one set of request options, with a loading placeholder, a
 * fallback and rounded corners sized from songlist_cover_radius, and every bind reuses it.
 * setBooks swaps in the caller's list and refreshes. onBindViewHolder reads entries through
 * getItem, hides the banner view and shows the name and the cover. Each override and setBooks
 * first let SwordProxy take the call when its switch bit is set and it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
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
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchBookAlbumAdapter extends BaseRecyclerAdapter {

    private List<BookBean> books = new ArrayList<>();
    /**
     * Built once in the constructor and shared by all cover loads, so the rounded-corner
     * transformation is not rebuilt on each bind.
     */
    private KwRequestOptions requestOptions;

    public static class AlbumViewHolder extends ItemViewHolder {
        private TextView nameView;
        private ImageView coverView;
        /**
         * A banner view in the same layout that this adapter always hides.
         */
        private BannerRecyclerView adView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            adView = (BannerRecyclerView) itemView.findViewById(R.id.search_album_ad);
        }

    }

    public SearchBookAlbumAdapter(Fragment fragment, Context context) {
        super(fragment);
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating, so a
        // radius of 7.8px becomes 7.
        int lyricCoverRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius); // songlist 的圆角
        // The same loading drawable serves as both placeholder and fallback, and the
        // transformation rounds the corners by the radius above.
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading).setTransformation(new RatioRoundCornerTransformation(context,
                        lyricCoverRadius));
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1893);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflates with the parent's context, so the row uses the host's theme; attachToRoot is
        // false because RecyclerView attaches it.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1898).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        // All three visibilities are set on every bind, so a reused holder always shows the name
        // and the cover and never the banner.
        holder.adView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.nameView);
        }

        BookBean book = getItem(position);
        holder.nameView.setText(book.mName);
        String url = book.mImgUrl;
        // Loads the cover from its URL string with the shared options, through a request manager
        // tied to the cover view's context.
        ImageManager.requestManagerForContext(holder.coverView.getContext()).loadString(url).apply(requestOptions).into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1888);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return books.size();
    }

    @Override
    public BookBean getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1884);
            if (result.isSupported) {
                return (BookBean) result.result;
            }
        }
        // There is no bounds check, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return books.get(position);
    }

    public void setBooks(List<BookBean> books) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[238] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(books, this, 1911).isSupported) {
            return;
        }
        // Keeps the caller's list by reference, so later changes to it show only after another
        // notify call.
        this.books = books;
        // Redraws every row, because old and new entries are not compared.
        notifyDataSetChanged();
    }
}
