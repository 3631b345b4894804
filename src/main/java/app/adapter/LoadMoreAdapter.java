/*
 * Extends ItemListAdapter over SearchParamsRequest items. Each row takes its name from the keyword
 * and loads its cover from the source string. An item whose startId is -1 serves as a loading
 * footer at the end of the list. addLoadingFooter appends that sentinel at most once, and
 * removeLoadingFooter drops it only when it is last; each notifies just that one position.
 * getItemViewType gives the sentinel type -1001 and every other item -1000.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cgi.SearchParamsRequest;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;

/**
 * 加载更多
 */
public class LoadMoreAdapter extends ItemListAdapter<SearchParamsRequest> {
    public LoadMoreAdapter(Context context) {
        // Starts with an empty, growable list, which addLoadingFooter appends to.
        super(context, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[700] >> 6 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{holder, new Integer(position)}, this, 5607).isSupported) {
                    return;
                }
            }
        }
        super.onBindViewHolder(holder, position);
        // Only holders of ItemListAdapter.ItemViewHolder get a name and a cover here; other holder
        // types keep what the superclass bound.
        if(holder instanceof ItemListAdapter.ItemViewHolder) {
            ItemListAdapter.ItemViewHolder superHolder = (ItemListAdapter.ItemViewHolder) holder;
            superHolder.getNameView().setText(getItems().get(position).getKeyword());
            String imageUrl = getItems().get(position).getSource();
            ImageManager.requestManagerForContext(getContext())
                    .loadString(imageUrl)
                    .apply(getRequestOptions())
                    .into(superHolder.getCoverView());
        }
    }

    @Override
    public int getItemViewType(int position) {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[699] >> 7 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(new Integer(position), this, 5600);
                if (swordProxyResult.isSupported) {
                    return ((Integer) swordProxyResult.result).intValue();
                }
            }
        }
        // A startId of -1 marks the footer, so any item carrying it is given type -1001.
        if(getItems().get(position).getStartId() == -1) {
            return -1001;
        }
        return -1000;
    }

    /**
     * 添加Footer
     */
    public void addLoadingFooter() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[698] >> 5 & 1) > 0) {
                if (SwordProxy.proxyOneArg((Object) null, this, 5590).isSupported) {
                    return;
                }
            }
        }

        // Keeps the footer unique: two calls in a row still leave one footer.
        if(getItems().size() > 0 && getItems().get(getItems().size() - 1).getStartId() == -1) {
            return;
        }

        SearchParamsRequest request = new SearchParamsRequest();
        request.setStartId(-1);
        getItems().add(request);
        // Notifies only the new last position, so only that row binds.
        notifyItemInserted(getItems().size() - 1);
    }

    public void clearItems() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[700] >> 5 & 1) > 0) {
                if (SwordProxy.proxyOneArg((Object) null, this, 5606).isSupported) {
                    return;
                }
            }
        }
        // Also drops the footer if one is present.
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * 移除Footer
     */
    public void removeLoadingFooter() {
        /** Don't Touch Me **/ {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[699] >> 3 & 1) > 0) {
                if (SwordProxy.proxyOneArg((Object) null, this, 5596).isSupported) {
                    return;
                }
            }
        }
        if(getItems().size() == 0) {
            return;
        }
        int pos = getItems().size()-1;
        // Leaves the list as it is when the last item is a real row, so calling this without a
        // footer removes nothing.
        if(getItems().get(getItems().size() - 1).getStartId() != -1) {
            return;
        }
        getItems().remove(pos);
        notifyItemRemoved(pos);
    }

}
