/*
 * Lists EffectItem entries as cards that show a name and the desc of the item's sound, with at
 * most one card marked selected. setItems and setSelectedPosition store their state and redraw
 * every row. onBindViewHolder reads that state together with the lightTheme flag to pick the
 * background selector drawable and the text color. A null or empty item list yields no rows. As in
 * the other adapters, each method may defer to SwordProxy when its SwordSwitches.switches1 bit is
 * set.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.graphics.Color;
import android.view.LayoutInflater;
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

import java.util.List;

import effect.EffectItem;

public class GalaxyEffectAdapter extends BaseRecyclerAdapter {
    private List<EffectItem> items;
    /**
     * -1 matches no row, so no card is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Taken from SkinManager.isDeepMode() when the adapter is created; true picks
     * galaxy_item_bg_selector and #FFFFFF text, false picks the _light selector and #000000 text.
     */
    private boolean lightTheme = SkinManager.getInstance().isDeepMode();

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[585] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 4687).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        EffectItem item = getItem(position);
        GalaxyViewHolder galaxyHolder = (GalaxyViewHolder) holder;
        galaxyHolder.backgroundView.setBackgroundResource(lightTheme ? R.drawable.galaxy_item_bg_selector : R.drawable.galaxy_item_bg_selector_light);
        // The selected state lets the selector drawable set above show its selected look only at
        // the chosen position.
        galaxyHolder.backgroundView.setSelected(selectedPosition == position);
        galaxyHolder.nameText.setText(item.name);
        // item.sound must be non-null or this throws.
        galaxyHolder.detailText.setText(item.sound.desc);
        int color = Color.parseColor(lightTheme ? "#FFFFFF" : "#000000");
        galaxyHolder.detailText.setTextColor(color);
        galaxyHolder.nameText.setTextColor(color);
    }

    @Override
    public EffectItem getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[587] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4699);
            if (result.isSupported) {
                return (EffectItem) result.result;
            }
        }
        // Returns null when items is null or empty; getItemCount is 0 in that case, so a bind
        // never asks for it.
        if (items != null && !items.isEmpty()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[585] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4681);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against parent without attaching, so the item keeps the layout's own root
        // params.
        View view = inflater.inflate(R.layout.item_galaxy_sound_effect, parent, false);
        return new GalaxyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[586] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4694);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    public void setSelectedPosition(int selectedPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[583] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(selectedPosition), this, 4670).isSupported) {
            return;
        }
        // Redrawing every row both clears the old card's selected state and sets the new one.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setLightTheme(boolean lightTheme) {
        // Only stores the flag; no redraw is triggered, so visible cards change only when they are
        // bound again.
        this.lightTheme = lightTheme;
    }

    public void setItems(List<EffectItem> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 4662).isSupported) {
            return;
        }
        // The given list is kept as is; a null list is allowed and shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public static class GalaxyViewHolder extends ItemViewHolder {
        public ImageView backgroundView;
        private final TextView nameText;
        private final TextView detailText;

        public GalaxyViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(androidx.media.R.id.icon);
            detailText = itemView.findViewById(androidx.media.R.id.text);
        }
    }
}
