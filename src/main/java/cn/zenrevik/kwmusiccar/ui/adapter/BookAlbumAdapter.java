/*
 * Shows a list of books as rows with a rounded cover image and a name, inside a RecyclerView
 * hosted by a fragment. The constructor builds one set of image request options: the placeholder,
 * the fallback and a rounded-corner transform whose radius comes from a dimension resource. Every
 * bind reuses that set. setBooks replaces the backing list and redraws every row. getItemCount and
 * getItem read that list, and onBindViewHolder gets each row's data through getItem. Each
 * overridden method first tests a bit of SwordSwitches.switches1; when the bit is set and
 * SwordProxy reports the call supported, the method returns the proxy's outcome instead of running
 * its own body.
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
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class BookAlbumAdapter extends BaseRecyclerAdapter {

    /**
     * Starts empty, so getItemCount returns 0 until setBooks is called; setBooks replaces this
     * reference with the caller's list.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * Built once and shared by every bind, so each cover gets the same placeholder, fallback and
     * corner radius.
     */
    private KwRequestOptions coverOptions;

    public BookAlbumAdapter(Fragment fragment) {
        super(fragment);

        // requireContext throws if the fragment is not attached, so the adapter can only be
        // constructed from an attached fragment.
        Context context = fragment.requireContext();
        int coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(context, coverRadius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // When the switch bit is set and the proxy handles the call, binding is skipped and the
        // row keeps whatever it showed before.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[218] >> 6) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1751).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder builds only AlbumViewHolder when its own body
        // runs.
        AlbumViewHolder albumHold = (AlbumViewHolder) holder;
        BookBean itemData = getItem(position);
        // Text colour is set on every bind, so a recycled row takes the colour of the current skin
        // mode.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), albumHold.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), albumHold.nameView);
        }
        albumHold.nameView.setText(itemData.mName);
        String imgUrl = itemData.mImgUrl;
        // Requests the cover through the request manager for the host fragment; the
        // lyric_cover_loading drawable shows while loading and when no image is available.
        ImageManager.requestManagerForFragment(fragment).loadString(imgUrl).apply(coverOptions).into(albumHold.coverView);
    }

    @Override
    public BookBean getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[217] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1738);
            if (result.isSupported) {
                return (BookBean) result.result;
            }
        }
        // There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
        return books.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[218] & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1745);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflates with KwApp.getInstance3() as the inflater's context rather than the parent's
        // context; attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[217] >> 5) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1742);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return books.size();
    }


    public void setBooks(List<BookBean> books) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[219] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(books, this, 1755).isSupported) {
            return;
        }
        // Keeps the caller's list reference and does not copy it. The list must be non-null
        // because getItemCount calls size() on it.
        this.books = books;
        // A full refresh: every visible row is rebound, with no per-item diffing.
        notifyDataSetChanged();
    }


    public static class AlbumViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;

        /**
         * Looks up both child views once, so binds do not repeat findViewById.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }


}
