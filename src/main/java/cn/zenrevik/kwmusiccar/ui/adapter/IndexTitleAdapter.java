/*
 * Shows a row of index titles from a fixed string array and highlights one selected position with
 * a circle background. onCreateViewHolder inflates either the tingshu layout or the default one,
 * depending on the flag given at construction. onBindViewHolder colors the title for the current
 * skin mode before applying the highlight. setSelectedIndex stores the new position and redraws
 * the whole list. Several methods first consult the sword proxy and return its result, or skip
 * their body, when it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class IndexTitleAdapter extends BaseRecyclerAdapter {
    private String[] titles;
    /**
     * Defaults to 0, so the first title is highlighted until setSelectedIndex is called; a value
     * outside 0..length-1 highlights no row.
     */
    private int selectedIndex;
    /**
     * Picks both the item layout and the highlight drawable; the one-argument constructor sets it
     * to false.
     */
    private boolean tingshu;

    public IndexTitleAdapter(String[] titles) {
        this(titles,false);
    }

    public IndexTitleAdapter(String[] titles,boolean tingshu) {
        this.titles = titles;
        this.tingshu = tingshu;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[214] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1715).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        IndexTitleViewHolder holder = (IndexTitleViewHolder) viewHolder;
        String title = getItem(position);
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.title);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.title);
        }
        holder.title.setText(title);
        // The selected row has its text color set twice: first the mode color, then the shallow
        // color. So a selected title in deep mode also ends up with the shallow color on the
        // circle background.
        if(position == selectedIndex){
            Drawable bg = tingshu ? SkinManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle):
                    SkinManager.getInstance().getDrawable(R.drawable.item_index_circle);
            holder.itemView.setBackground(bg);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.title);
        }else{
            // A recycled view may still carry the highlight, so every row that is not selected is
            // reset to transparent.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[213] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1712);
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
        }
        View view;
        view = LayoutInflater.from(KwApp.getInstance()).inflate(tingshu ? R.layout.tingshu_item_index_title : R.layout.item_index_title, parent, false);
        return new IndexTitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public void setSelectedIndex(int selectedIndex) {
        byte[] swordFlags = SwordSwitches.switches1;
        if (swordFlags != null && ((swordFlags[213] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(selectedIndex, this, 1709).isSupported) {
            return;
        }
        this.selectedIndex = selectedIndex;
        // This is a full refresh rather than a per-item change, because both the previously
        // selected row and the new one need rebinding.
        notifyDataSetChanged();
    }

    public static class IndexTitleViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView title;

        public IndexTitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);

        }
    }
}
