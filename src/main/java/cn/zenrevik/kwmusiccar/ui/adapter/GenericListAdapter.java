/*
 * Keeps a typed list of items and answers RecyclerView position lookups and counts from it, while
 * subclasses supply view creation and binding through BaseRecyclerAdapter. setItems swaps the list
 * reference without notifying the view, so callers must ask for a refresh themselves. Each lookup
 * first consults the sword proxy, and the proxy's result wins whenever its switch bit is set and
 * it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<T> extends BaseRecyclerAdapter {
    protected Context context;
    /**
     * Starts empty, so the count is 0 before setItems is called; setItems may store null, which
     * getItemCount then reports as 0.
     */
    private List<T> items = new ArrayList<>();

    public GenericListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items){
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[213] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1711);
            if (proxyResult.isSupported) {
                return (T) proxyResult.result;
            }
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[213] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1707);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
