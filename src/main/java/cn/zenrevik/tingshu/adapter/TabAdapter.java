package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书标签栏的adapter (ClassifyTabAdapter, RankTabAdapter): one tab per item, titled by title(item),
 * the selected one highlighted.
 */
public abstract class TabAdapter<T> extends BaseRecyclerAdapter {
    private final List<T> items = new ArrayList<>();
    private int selectedPosition;

    protected TabAdapter(Fragment fragment, List<T> items) {
        super(fragment);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Highlights the tab at position (the page shown).
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ts_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof TabViewHolder)) {
            return;
        }
        TabViewHolder viewHolder = (TabViewHolder) holder;
        viewHolder.titleView.setText(title(getItem(position)));
        boolean selected = position == selectedPosition;
        boolean deep = SkinManager.getInstance().isDeepMode();
        int color;
        if (selected) {
            color = SkinManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text);
        } else {
            color = SkinManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2);
        }
        viewHolder.titleView.setTextColor(color);
        viewHolder.titleView.getPaint().setFakeBoldText(selected);
        viewHolder.itemView.setSelected(selected);
    }

    protected abstract CharSequence title(T item);

    static class TabViewHolder extends ItemViewHolder {
        final TextView titleView;

        TabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tab_title);
        }
    }
}
