/*
 * Binds a list of CarEffectCategory entries to rows that show each entry's name and a logo loaded
 * by its display name. setBrands stores the list, reads the brand name saved under the appconfig
 * key, and passes the index of the first entry with that name to selectBrand. getItemCount,
 * getItem and onBindViewHolder all read that same list, so setBrands has to run before the list is
 * shown. Label colour follows darkMode, which is read from SkinManager when the adapter is built
 * and can be changed through setDarkMode. The overridden methods and setBrands first offer their
 * call to SwordProxy when the matching SwordSwitches bit is set, and return early if the proxy
 * reports support.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarLogoLoader;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.CarEffectCategory;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * 音效品牌选择适配器
 */
public class CarSoundEffectBrandAdapter extends BaseRecyclerAdapter {

    /**
     * Null until setBrands runs, and getItemCount, getItem and onBindViewHolder read it without a
     * null check.
     */
    private List<CarEffectCategory> brands;
    private Context context;
    /**
     * Resolved once from the application's resources when the adapter is built, and used only for
     * dark-mode rows.
     */
    private int defaultTextColor = KwApp.getInstance3().getResources().getColor(R.color.kw_common_cl_white_alpha_80);
    /**
     * Taken from the skin when the adapter is built. setDarkMode can change it, but rows already
     * bound keep their colour until they are bound again, because nothing here refreshes the list.
     */
    private boolean darkMode = SkinManager.getInstance().isDeepMode();

    public CarSoundEffectBrandAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[580] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 4646).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The cast matches the holders that the local path of onCreateViewHolder builds.
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        CarEffectCategory brand = brands.get(position);
        brandViewHolder.brandName.setText(brand.getName());

        // This replaces the colour set in BrandViewHolder's constructor on every bind: black in
        // light mode, defaultTextColor in dark mode. Any exception from the dark-mode call is
        // swallowed, so binding still reaches the logo load.
        if (!darkMode) {
            brandViewHolder.brandName.setTextColor(Color.BLACK);
        } else {
            try {
                brandViewHolder.brandName.setTextColor(defaultTextColor);
            } catch (Exception ignored) {
            }
        }

        // The logo is looked up by getDisplayName, while the label shows getName, so the two
        // values can differ for one entry.
        CarLogoLoader.load(brandViewHolder.logo, fragment, context, brand.getDisplayName());
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[580] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 4643);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        // Inflated without a parent, so the row root gets no layout params derived from the
        // RecyclerView.
        View itemView = View.inflate(context, R.layout.item_car_sound_effect_brand, null);
        // viewType is always 0 here, and BrandViewHolder's constructor does not read it.
        return new BrandViewHolder(itemView, 0);
    }

    public void setBrands(List<CarEffectCategory> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[577] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 4621).isSupported) {
            return;
        }
        this.brands = data;

        // If several entries share the saved name, only the first is selected because of the
        // break. If none match, selectBrand is not called.
        String brand = ConfMgr.getString("appconfig", "key_car_sound_effect_brand_default", "");
        for (int i = 0; i < data.size(); i++) {
            if (brand.equals(data.get(i).getName())) {
                selectBrand(i);
                break;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[579] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4639);
            if (result.isSupported) {
                return result.result;
            }
        }
        return brands.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[579] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4636);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return brands.size();
    }

    public void selectBrand(int position) {
    }

    /**
     * Holds the label and logo views found by id in the inflated row. The label starts in the
     * skin's text colour, which onBindViewHolder then replaces.
     */
    public static class BrandViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView brandName;
        private ImageView logo;

        public BrandViewHolder(View itemView, int viewType) {
            super(itemView);
            brandName = itemView.findViewById(R.id.brand_name);
            brandName.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
            logo = itemView.findViewById(R.id.kw_logo);
        }
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
