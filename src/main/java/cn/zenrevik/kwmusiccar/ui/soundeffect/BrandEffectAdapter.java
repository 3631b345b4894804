/*
 * Shows one row per CarEffectConfig, each with a title and a nested horizontal list of that
 * config's CarEffectCategory brands, and turns a brand tap into applying a car sound effect. Rows
 * are bound from the list given to setCategories, and every bind builds a fresh
 * CarSoundEffectBrandAdapter for its row. A tap first passes a restriction check, then opens an
 * option dialog of effect names. Choosing a name checks car VIP status and hands the matching
 * AudioEffectModule to a CarEffectSelector that all rows share. Most methods first consult
 * SwordSwitches.switches1 and SwordProxy, and when the proxy reports support they return early or
 * return the proxy's result instead of running their body.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.CarLogoLoader;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.AddListDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.CarEffectCategory;
import cn.zenrevik.mod.audioeffect.CarEffectConfig;
import cn.zenrevik.mod.audioeffect.CarEffectSelector;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器
 */
public class BrandEffectAdapter extends BaseRecyclerAdapter {
    /**
     * Read once from SkinManager.isDeepMode() when the adapter is built; on each bind it sets both
     * the nested adapter's mode and the title color.
     */
    private boolean lightTheme = SkinManager.getInstance().isDeepMode();

    /**
     * Resolved once from the application resources at construction and used as the title color
     * while lightTheme is true.
     */
    private int defaultTextColor = KwApp.getInstance3().getResources().getColor(R.color.kw_common_cl_white_alpha_80);
    /**
     * Starts empty, so getItemCount returns 0 until setCategories supplies data.
     */
    private List<CarEffectConfig> categories;
    private Activity activity;
    /**
     * Created on the first effect selection and then reused by every row's dialog.
     */
    private CarEffectSelector selector;

    public BrandEffectAdapter(Fragment fragment, Activity act) {
        super(fragment);
        this.activity = act;
        categories = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[584] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 4679).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        CarEffectConfig category = categories.get(position);
        // A new nested adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous category's brands or click listener.
        CarSoundEffectBrandAdapter adapter = new CarSoundEffectBrandAdapter(activity);
        // Held in a final local so the click listener below indexes the brands of the category
        // bound here.
        final List<CarEffectCategory> brands = category.getCategories();
        adapter.setDarkMode(lightTheme);
        adapter.setBrands(brands);
        // When lightTheme is false the title is black; otherwise it uses defaultTextColor, and any
        // exception from setting that color is ignored, leaving the current color.
        if (!lightTheme) {
            brandViewHolder.indexText.setTextColor(Color.BLACK);
        } else {
            try {
                brandViewHolder.indexText.setTextColor(defaultTextColor);
            } catch (Exception e) {
            }
        }
        brandViewHolder.indexText.setText(category.getTitle());
        brandViewHolder.brandList.setLayoutManager(new KwLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        brandViewHolder.brandList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter clickedAdapter, int position) {
                byte[] clickSwitches = SwordSwitches.switches1;
                if (clickSwitches != null && (clickSwitches[580] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{clickedAdapter, Integer.valueOf(position)}, this, 4644).isSupported) {
                    return;
                }
                // A true result ends the tap here, so no dialog opens while the restriction
                // applies.
                if (MusicActionUtils.showNoEffectTipIfRestricted(activity)) {
                    return;
                }
                // Here position is the tapped index in the nested brand list, not the outer row.
                CarEffectCategory subCategory = brands.get(position);
                // The dialog lists these names, and the index the user picks is later applied by
                // position to subCategory.getEffects().
                List<String> logos = CarLogoLoader.getEffectNames(subCategory);
                DialogUtils.showOptionDialog(activity, logos, new AddListDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        byte[] selectSwitches = SwordSwitches.switches1;
                        if (selectSwitches != null && (selectSwitches[580] >> 0 & 1) > 0
                                && SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4641).isSupported) {
                            return;
                        }
                        // Users without car VIP get the VIP dialog, and no effect is applied.
                        if (!UserInfoHelper.isCarVip()) {
                            DialogUtils.showVipDialog(activity, "soundeffect_careffect_ues");
                        } else {
                            // Picks with no matching effect are dropped; for example, picking
                            // index 3 when getEffects() holds 3 items does nothing.
                            if (subCategory != null && subCategory.getEffects() != null && position < subCategory.getEffects().size()) {
                                AudioEffectModule module = subCategory.getEffects().get(position);
                                if (selector == null) {
                                    selector = new DefaultAudioEffectManager();
                                }
                                // Every pick made from this dialog passes true as the second
                                // argument.
                                selector.selectCarEffect(module, true);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public Object getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4664);
            if (result.isSupported) {
                return result.result;
            }
        }
        return categories.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[583] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4669);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return categories.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[583] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4671);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflated with no parent, so the item layout's root layout params are not applied.
        View view = View.inflate(activity, R.layout.item_car_brand_group, null);
        return new BrandViewHolder(view);
    }

    /**
     * Only stores the flag; rows already on screen keep their colors until they are bound again.
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void setCategories(List<CarEffectConfig> categories) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(categories, this, 4659).isSupported) {
            return;
        }
        // The given list is stored as the backing list, and every row is redrawn.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public static class BrandViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private RecyclerView brandList;
        private TextView indexText;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.brandList = (RecyclerView) itemView.findViewById(R.id.brandListView);
            this.indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }
}
