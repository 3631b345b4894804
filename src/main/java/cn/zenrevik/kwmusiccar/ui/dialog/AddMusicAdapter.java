/*
 * Binds AddListDialog.ListItem rows into views inflated from item_add_music_list_dialog, marking
 * the name and the state icon as selected from each item's flag and colouring the name for the
 * current skin mode. It starts with an empty list, so counting and binding work before setItems is
 * called. setItems swaps in the caller's list by reference and triggers a full rebind. Each method
 * first lets SwordProxy handle the call when its switch bit is set and the proxy reports support.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class AddMusicAdapter extends BaseRecyclerAdapter {
    /**
     * Replaced wholesale by setItems; no copy is made, so changes the dialog makes to item flags
     * show on the next bind.
     */
    private List<AddListDialog.ListItem> items;

    public AddMusicAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, new Integer(position)}, this, 2343).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        ListItemViewHolder itemViewHolder = (ListItemViewHolder) holder;
        AddListDialog.ListItem item = items.get(position);
        itemViewHolder.nameView.setText(item.getName());

        // Both views always take the item's current flag, so a recycled row that was selected
        // before is reset when rebound.
        if (item.isSelected()) {
            itemViewHolder.nameView.setSelected(true);
            itemViewHolder.selectView.setSelected(true);
        } else {
            itemViewHolder.nameView.setSelected(false);
            itemViewHolder.selectView.setSelected(false);
        }
        // The colour is chosen at every bind, which is why the dialog's mode listener calls
        // notifyDataSetChanged to recolour the visible rows.
        if (SkinManager.getInstance().isDeepMode()) {
            itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 1 & 1) > 0) {
            // When the proxy supports the call, its result is cast to the holder type and returned
            // instead of inflating a view.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, new Integer(viewType)}, this, 2338);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        View view = View.inflate(context, R.layout.item_add_music_list_dialog, null);
        ListItemViewHolder holder = new ListItemViewHolder(view);
        return holder;
    }

    @Override
    public Object getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(new Integer(position), this, 2328);
            if (result.isSupported) {
                return result.result;
            }
        }
        // Returns the ListItem at position; an index outside 0..size-1 throws from the list.
        return items.get(position);
    }

    /**
     * Looks up the name text and the selection icon once per inflated row, so binding only has to
     * set their state.
     */
    public static class ListItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        public ListItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.list_name);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select_state);
        }

        private TextView nameView;

        private ImageView selectView;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[291] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2334);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    public void setItems(List<AddListDialog.ListItem> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 2324).isSupported) {
            return;
        }
        this.items = items;
        // A full refresh follows because the whole backing list may differ.
        notifyDataSetChanged();
    }

    private Context context;
}
