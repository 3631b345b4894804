/*
 * Shows a list of ICache entries, each as a row with its name, its formatted size and a check
 * mark, and lets the caller check or uncheck them. setItems copies the given entries into the
 * adapter's own list and refreshes, and onBindViewHolder reads each entry through getItem and
 * draws it in the current skin through the holder's applySkin. setAllChecked writes one checked
 * flag into every entry. updateSelectAllState keeps the first entry's check mark in line with the
 * rest and repaints only row 0. Most public methods first ask SwordProxy whether to take the call,
 * and if it does they return its result instead of running the local body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.format.Formatter;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.mod.cache.ICache;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ClearCacheAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Owned by the adapter: setItems clears and refills it instead of keeping the caller's list.
     * getItems hands out this same list, so changes made through it reach the adapter but need a
     * notify call before they are redrawn.
     */
    private List<ICache> items = new ArrayList<>();

    /**
     * Finds the three views of one row once, at construction, so that binding does not search the
     * layout again.
     */
    public static class ClearCacheViewHolder extends ItemViewHolder {
        protected TextView nameView;
        protected TextView sizeView;
        private ImageView checkView;

        public ClearCacheViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            checkView = (ImageView) itemView.findViewById(R.id.check);
        }

        /**
         * Reads SkinManager's current mode and picks deep or shallow values for the background,
         * both texts and the check icon; it runs on every bind, so a skin change shows as rows are
         * rebound.
         */
        public void applySkin() {
            byte[] switches1 = SwordSwitches.switches1;
            // When the switch bit is set and SwordProxy reports the call as supported, the skin
            // step is skipped entirely.
            if (switches1 != null && (switches1[207] >> 6 & 1) > 0) {
                int unused = 6 << 0;
                if (SwordProxy.proxyOneArg(null, this, 1663).isSupported) {
                    return;
                }
            }
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setSkinBackground(R.drawable.background_clear_cache_deep, itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), sizeView);
                // Only the icon's drawable is set here; its selected state comes from
                // onBindViewHolder.
                ViewUtils.setImageSkinDrawable(R.drawable.select_batch_operation_deep_selector, checkView);
            } else {
                ViewUtils.setSkinBackground(R.drawable.background_clear_cache, itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), sizeView);
                ViewUtils.setImageSkinDrawable(R.drawable.select_batch_operation_selector, checkView);
            }
        }
    }

    public ClearCacheAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null on an empty list instead of throwing, and updateSelectAllState relies on this
     * to do nothing when there are no rows.
     */
    public ICache getFirstItem() {
        byte[] switches1 = SwordSwitches.switches1;
        // If the proxy takes the call, its result is returned as is and the list is not read.
        if (switches1 != null && (switches1[210] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1687);
            if (result.isSupported) {
                return (ICache) result.result;
            }
        }
        if (items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    @Override
    public ClearCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[209] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1676);
            if (result.isSupported) {
                return (ClearCacheViewHolder) result.result;
            }
        }
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so that the layout's own size parameters apply.
        return new ClearCacheViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_clear_cache, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[209] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1678).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        ClearCacheViewHolder holder = (ClearCacheViewHolder) viewHolder;
        ICache item = getItem(position);
        // Stores the position as the row's tag so that code holding only the view can find its
        // entry; the tag is reset on every bind, so a reused view carries its new position.
        holder.itemView.setTag(position);
        holder.nameView.setText(item.getName());

        // formatFileSize turns the byte count into a locale-aware string with a unit; for example,
        // 1536 bytes shows as about "1.5 kB", and the row then reads " - 1.5 kB".
        String fileSize = Formatter.formatFileSize(context, item.getSize());
        holder.sizeView.setText(" - " + fileSize);

        // Must be set on every bind, because holders are reused and would otherwise keep the
        // previous entry's state.
        holder.checkView.setSelected(item.isChecked());

        holder.applySkin();
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[210] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1685);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public ICache getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[210] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1681);
            if (result.isSupported) {
                return (ICache) result.result;
            }
        }
        // There is no bounds check, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public List<ICache> getItems() {
        return items;
    }

    public void setItems(List<ICache> songs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[209] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(songs, this, 1674).isSupported) {
            return;
        }
        // Clearing first means a null argument leaves the adapter empty instead of keeping the old
        // entries.
        items.clear();
        if (songs != null) {
            items.addAll(songs);
        }
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[210] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(checked), this, 1688).isSupported) {
            return;
        }
        // Changes the ICache objects themselves, which the caller's list also holds, so the caller
        // sees the new flag too.
        for (ICache item : items) {
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * With selectAll false, it unchecks the first entry if that entry is checked. With selectAll
     * true, it checks the first entry only when every entry whose isEnabled() is false is already
     * checked. Example: A is first, enabled and unchecked; B is not enabled and is checked; C is
     * enabled and unchecked. The loop skips A and C and finds B checked, so A becomes checked and
     * row 0 is redrawn.
     */
    public void updateSelectAllState(boolean selectAll) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[211] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(selectAll), this, 1690).isSupported) {
            return;
        }
        ICache firstItem = getFirstItem();
        if (firstItem == null) {
            return;
        }

        // Records whether the first entry changed, so that row 0 is redrawn only when needed.
        boolean repaintFirstItem = false;

        if (!selectAll) {
            if (firstItem.isChecked()) {
                // 取消全选
                firstItem.setChecked(false);
                repaintFirstItem = true;
            }
        } else {
            // 全选
            // 判断是否其它的项目的状态
            for (ICache item : items) {
                // Entries whose isEnabled() returns true are left out of the check.
                if (item.isEnabled()) {
                    continue;
                }
                if (!item.isChecked()) {
                    // 有一项没选中
                    return;
                }
            }
            if (!firstItem.isChecked()) {
                // 全选
                firstItem.setChecked(true);
                repaintFirstItem = true;
            }
        }

        if (repaintFirstItem) {
            // Redraws only the first row, because no other entry's flag is touched here.
            notifyItemChanged(0);
        }
    }
}
