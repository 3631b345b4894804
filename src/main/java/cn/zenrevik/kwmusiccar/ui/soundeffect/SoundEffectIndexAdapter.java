/*
 * Drives a quick-locate index: one short label per CarEffectConfig, with the entry at
 * selectedIndex marked selected. Position 0 always reads "热" and ignores its config's title, while
 * every other position shows its config's title. setSelectedIndex and setCategories redraw every
 * row, and getSelectedIndex lets callers read the current choice. When isDeepMode() is false, each
 * label's color comes from a two-state list keyed on selection.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.CarEffectConfig;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * 音效索引适配器
 */
public class SoundEffectIndexAdapter extends BaseRecyclerAdapter {
    /**
     * Kept as passed in; getItemCount and getItem read it directly, so it must not be null.
     */
    private List<CarEffectConfig> categories;
    private Context context;
    /**
     * Starts at 0, so the "热" entry is selected before any call.
     */
    private int selectedIndex = 0;

    public SoundEffectIndexAdapter(Context context, List<CarEffectConfig> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[592] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 4740).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        final QuickLocateViewHolder locateHolder = (QuickLocateViewHolder) holder;
        // The first category's own title is never shown, because its label is fixed.
        if (position == 0) {
            locateHolder.indexText.setText("热");
        } else {
            locateHolder.indexText.setText(categories.get(position).getTitle() + "");
        }
        // The selected state drives the label's ColorStateList, so no color is set here.
        if (selectedIndex == position) {
            locateHolder.indexText.setSelected(true);
        } else {
            locateHolder.indexText.setSelected(false);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[588] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(selectedIndex), this, 4711).isSupported) {
            return;
        }
        // Not range-checked: an index outside 0 to size minus 1 leaves no row selected.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[589] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4717);
            if (result.isSupported) {
                return result.result;
            }
        }
        return categories.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[589] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4719);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return categories.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[591] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4736);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated without a parent, so the item layout's root layout params are not applied.
        View view = View.inflate(context, R.layout.item_qucik_locate_view, null);
        QuickLocateViewHolder holder = new QuickLocateViewHolder(view);
        return holder;
    }

    public void setCategories(List<CarEffectConfig> categories) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[587] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(categories, this, 4703).isSupported) {
            return;
        }
        this.categories = categories;
        notifyDataSetChanged();
    }

    public static class QuickLocateViewHolder extends ItemViewHolder {
        private TextView indexText;

        public QuickLocateViewHolder(View itemView) {
            super(itemView);
            // Read once per holder, so holders created before a skin change keep the colors chosen
            // here.
            boolean lightTheme = SkinManager.getInstance().isDeepMode();
            indexText = (TextView) itemView.findViewById(R.id.locatIndex);

            // When isDeepMode() is true no color is set, and the layout's own text color stays.
            if (!lightTheme) {
                int textUnSelectColor = Color.parseColor("#66000000");
                int textSelectColor = Color.parseColor("#FFDB32");
                int[] colors = new int[]{textUnSelectColor, textSelectColor};
                // The first color applies to labels that are not selected and the second to
                // selected ones; the negative state_selected entry matches any view that is not
                // selected.
                int[][] states = new int[2][];
                states[0] = new int[]{-android.R.attr.state_selected};
                states[1] = new int[]{android.R.attr.state_selected};
                ColorStateList stateList = new ColorStateList(states, colors);
                indexText.setTextColor(stateList);
            }
        }
    }
}
