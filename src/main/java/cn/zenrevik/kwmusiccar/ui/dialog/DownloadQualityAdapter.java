/*
 * Binds MusicListState items to selectable rows for the playlist picker. Each row shows the list's
 * display name, takes the text colour and selection icon drawable that match the skin's deep or
 * shallow mode, and marks its icon selected from the item's flag. The flags are changed elsewhere;
 * this adapter only reflects them when a row is bound.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccar.ui.adapter.GenericListAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectableListViewHolder;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DownloadQualityAdapter extends GenericListAdapter<MusicListState> {

    public DownloadQualityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, type}, this, 2176);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        // Inflates download_quality_sel_item with a null parent and wraps it in a
        // SelectableListViewHolder, the type onBindViewHolder casts back to.
        return new SelectableListViewHolder(View.inflate(context, R.layout.download_quality_sel_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[273] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 2188).isSupported) {
            return;
        }
        // Base binding runs first; the colours, icon and name set below then apply on top of it.
        super.onBindViewHolder(holder, position);
        SelectableListViewHolder viewHolder = (SelectableListViewHolder) holder;
        MusicListState item = getItem(position);
        // The skin mode is read on each bind, so a notifyDataSetChanged after a skin change
        // restyles the visible rows.
        if (SkinManager.getInstance().isDeepMode()) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.deep_text));
            if(viewHolder.selectIcon != null) {
                viewHolder.selectIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector));
            }

        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text));
            if(viewHolder.selectIcon != null) {
                viewHolder.selectIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
            }
        }
        viewHolder.nameText.setText(item.musicList.getDisplayName());
        // Both branches set the state because holders are recycled; setting only true would leave
        // a stale selected icon on a reused row.
        if (item.getSelected()) {
            viewHolder.selectIcon.setSelected(true);
        }else {
            viewHolder.selectIcon.setSelected(false);
        }
    }
}
