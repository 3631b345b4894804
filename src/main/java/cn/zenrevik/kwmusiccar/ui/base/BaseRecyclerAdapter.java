/*
 * Base RecyclerView adapter that turns item clicks into position callbacks. onBindViewHolder
 * stores the bound position as the item view's tag and sets one shared click handler on the view.
 * That handler parses the tag back to an int and passes it, with this adapter, to the registered
 * OnItemClickListener. Subclasses that override onBindViewHolder must call super for clicks to
 * reach the listener.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {
    /**
     * Optional host fragment, set only by the one-argument constructor and cleared by
     * clearFragment.
     */
    @Deprecated
    protected Fragment fragment;
    private OnItemClickListener listener;
    /**
     * One handler object serves all rows; each row is identified by its view tag, not by a
     * captured position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[243] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 1950).isSupported) {
                return;
            }
            if (listener != null) {
                int position = -1;
                try {
                    // Concatenating with "" turns a null tag into the string "null", which fails
                    // to parse, so such views keep position -1 and their clicks are ignored.
                    position = Integer.parseInt(v.getTag() + "");
                } catch (NumberFormatException e) {
                }
                if (position >= 0) {

                    listener.onItemClick(BaseRecyclerAdapter.this, position);
                }
            }
        }
    };

    public BaseRecyclerAdapter() {

    }

    public BaseRecyclerAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1991);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1986).isSupported) {
            return;
        }
        // The click handler reads this tag back, so a click reports the position given to the
        // latest bind of this view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Subclasses supply the data object for a position.
     */
    public abstract Object getItem(int position);

    public void clearFragment() {
        fragment = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }
}
