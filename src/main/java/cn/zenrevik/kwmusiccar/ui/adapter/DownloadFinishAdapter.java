/*
 * Lists downloaded books as rows with a cover, a name and a delete icon, and reports a tapped
 * delete back to the caller as the book's id through OnBookDeleteListener. The books list starts
 * as null, and getItem and getItemCount treat null as an empty list, so the adapter can be shown
 * before setBooks is called. The constructor builds one set of cover request options, using the x6
 * dimension as the corner radius, and every bind reuses it. Each overridden method first checks a
 * SwordSwitches bit and returns the SwordProxy outcome when the proxy reports the call supported.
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
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class DownloadFinishAdapter extends BaseRecyclerAdapter{

    /**
     * Used to inflate rows in onCreateViewHolder; the constructor also reads the cover corner
     * radius from it.
     */
    private Context context;

    /**
     * Called with the book id when a delete icon is tapped. It is never null-checked, so the
     * constructor must be given a non-null listener.
     */
    private OnBookDeleteListener deleteListener;

    /**
     * Null until setBooks is called; in that state getItem returns null and getItemCount returns
     * 0.
     */
    private List<BookBean> books = null;
    private KwRequestOptions coverOptions;

    public DownloadFinishAdapter(Fragment fragment, Context context, OnBookDeleteListener listener) {
        super(fragment);
        this.context = context;
        this.deleteListener = listener;
        int coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.x6);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(context, coverRadius));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[218] >> 1) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1746).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // getItem returns null when no list has been set; binding then stops and leaves the row as
        // it was.
        BookBean book = getItem(position);
        if (book == null) {
            return;
        }
        DownloadFinishViewHolder finishHolder = null;
        // A holder of any other type, such as one returned by the proxy branch of
        // onCreateViewHolder, is left unbound.
        if (holder instanceof DownloadFinishViewHolder) {
            finishHolder = (DownloadFinishViewHolder) holder;
        }
        if (finishHolder == null) {
            return;
        }
        finishHolder.nameView.setText(book.mName);
        String imgUrl = book.mImgUrl;
        // Loads the cover through the fragment's request manager, showing lyric_cover_loading
        // while loading and as the fallback.
        ImageManager.requestManagerForFragment(fragment).loadString(imgUrl).apply(coverOptions).into(finishHolder.coverView);
        if (SkinManager.getInstance().isDeepMode()) {
            // The delete icon is coloured by the same text-colour call as the name.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), finishHolder.nameView, finishHolder.deleteView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), finishHolder.nameView, finishHolder.deleteView);
        }
        // Each bind installs a new listener that replaces the one from the row's previous item. It
        // captures this bind's book, so a recycled row deletes the book it currently shows.
        finishHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] clickSwitches = SwordSwitches.switches1;
                // The delete callback runs unless the switch bit is set and the proxy reports the
                // click handled; here `this` is the anonymous listener, not the adapter.
                if (clickSwitches == null || ((clickSwitches[208] >> 4) & 1) == 0 || !SwordProxy.proxyOneArg(v, this, 1669).isSupported) {
                    deleteListener.onBookDelete(book.mBookId);
                }
            }
        });

    }

    @Override
    public BookBean getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[209] & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1673);
            if (result.isSupported) {
                return (BookBean) result.result;
            }
        }
        if (this.books == null) {
            return null;
        }
        // Once a list is set, an out-of-range position throws IndexOutOfBoundsException.
        return this.books.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[210] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1684);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        // Reads the field once into a local, so the null check and the size() call see the same
        // list.
        List<BookBean> list = this.books;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[217] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1741);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.downloadfinish_item, parent, false);
        return new DownloadFinishViewHolder(view);
    }

    public void setBooks(List<BookBean> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[217] & 1) > 0 && SwordProxy.proxyOneArg(list, this, 1737).isSupported) {
            return;
        }
        // Stores the caller's reference; passing null empties the displayed list.
        this.books = list;
        notifyDataSetChanged();
    }


    public static class DownloadFinishViewHolder extends ItemViewHolder {

        private IconFontTextView deleteView;
        private ImageView coverView;
        private TextView nameView;

        public DownloadFinishViewHolder(View v) {
            super(v);
            deleteView = (IconFontTextView) v.findViewById(R.id.delete_book);
            coverView = (ImageView) v.findViewById(R.id.img_cover);
            nameView = (TextView) v.findViewById(R.id.text_name);
        }
    }


    public interface OnBookDeleteListener {

        /**
         * Receives the mBookId of the row whose delete icon was tapped.
         */
        void onBookDelete(long bookId);
    }
}
