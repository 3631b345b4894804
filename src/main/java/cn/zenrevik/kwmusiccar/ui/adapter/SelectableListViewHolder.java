/*
 * Holds the name text, the select-state icon and the VIP icon of a selectable list row, looking
 * each up by id once so an adapter can bind rows without searching the view tree again.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

public class SelectableListViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
    public TextView nameText;
    public ImageView selectIcon;
    public ImageView vipIcon;

    public SelectableListViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.list_name);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_state);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
        ImageView divider = (ImageView) itemView.findViewById(R.id.divider);
    }
}
