/*
 * Extends ItemListAdapter over PagedSearchRequest entries and adds a trailing loading placeholder
 * for paged lists. A placeholder is an entry whose type is -1. getItemViewType gives placeholders
 * TYPE_PROGRESS and every other entry -1000, which keeps the two kinds of row apart.
 * addLoadingItem and removeLoadingItem act only on the last entry, so there is at most one
 * placeholder and it sits at the end. Binding fills in a name and a cover only for
 * ItemListAdapter.ItemViewHolder rows, using the entry's source as text and its keyword as the
 * image address.
 */
package app.adapter;

import android.content.Context;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;

import app.cgi.PagedSearchRequest;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public class LoadingListAdapter extends ItemListAdapter<PagedSearchRequest> {

    /**
     * View type returned for placeholder entries, that is, entries whose type is -1.
     */
    private int TYPE_PROGRESS = -1001;

    public LoadingListAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[706] & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 5649).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        // Holders of any other class get no name or cover here.
        if (holder instanceof ItemListAdapter.ItemViewHolder) {
            ItemListAdapter.ItemViewHolder itemViewHolder = (ItemListAdapter.ItemViewHolder) holder;
            itemViewHolder.getNameView().setText(getItems().get(position).getSource());

            String icon = getItems().get(position).getKeyword();
            // The image is loaded from the entry's keyword string, using the adapter's request
            // options, into the cover view.
            ImageManager.requestManagerForContext(getContext()).loadString(icon).apply(getRequestOptions()).into(itemViewHolder.getCoverView());
        }
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[704] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 5636);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }

        if(getItems().get(position).getType() == -1)
            return TYPE_PROGRESS;

        return -1000;
    }

    public void addLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[703] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg((Object) null, this, 5627).isSupported) {
            return;
        }

        // the loading placeholder is already the last item
        if (getItems().size() > 0 && getItems().get(getItems().size() - 1).getType() == -1) {
            return;
        }

        // The placeholder carries only type -1. Its other fields keep their defaults.
        PagedSearchRequest loadingItem = new PagedSearchRequest();
        loadingItem.setType(-1);

        getItems().add(loadingItem);
        // After the add, the placeholder's index is size minus one. For example, five entries
        // become six and the insert is reported at index 5.
        notifyItemInserted(getItems().size() - 1);
    }

    public void removeLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[703] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg((Object) null, this, 5632).isSupported) {
            return;
        }
        // An empty list has no placeholder to remove.
        if (getItems().size() == 0) {
            return;
        }

        // Only a trailing placeholder is removed, so calling this twice in a row, or with no
        // placeholder present, changes nothing.
        if (getItems().get(getItems().size() - 1).getType() != -1) {
            return;
        }

        getItems().remove(getItems().size() - 1);
        // After the removal, size equals the old last index. For example, six entries become five,
        // and removal is reported at index 5.
        notifyItemRemoved(getItems().size());
    }

    public void clearItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg((Object) null, this, 5643).isSupported) {
            return;
        }
        getItems().clear();
        // This also drops any placeholder, and every row is redrawn.
        notifyDataSetChanged();
    }
}
