/*
 * Caches the views of a song-list row (name, description, VIP icon, select-state icon and divider)
 * by looking each up by id once. An adapter binding this holder can then read its public fields
 * instead of searching the row's view tree on every bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

public class SongListViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
    public TextView nameText;
    public TextView descText;
    public ImageView vipIcon;
    public ImageView selectIcon;
    public ImageView dividerView;

    public SongListViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.list_name);
        descText = (TextView) itemView.findViewById(R.id.list_desc);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_state);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
        dividerView = (ImageView) itemView.findViewById(R.id.divider);
    }
}
