/*
 * Supplies BaseIndicator with a text item view per tab and a GradientIndicatorView for the moving
 * bar. Colours, sizes and padding are read when each item is created, so the setters affect only
 * items created after them. createIndicator uses the bar config from createDefaultConfig;
 * createCompactConfig builds a narrower alternative. Each factory method may be served by
 * SwordProxy instead, when the matching bit in SwordSwitches.switches1 is set and the proxy
 * reports the call as supported.
 */
package app.ui.indicator;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.indicator.BaseIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorItemView;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorView;
import cn.zenrevik.kwmusiccar.ui.indicator.TabTitleView;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.ui.title.DefaultIndicatorStyle;
import app.ui.title.IndicatorStyle;
import app.util.UnitUtil;

public class TextIndicator extends BaseIndicator {
    /**
     * itemSpacing and itemHeight are the two values passed to setSizes on each item view.
     * setTextSizes fills them with the selected and normal sizes, and setItemSpacing overwrites
     * the first.
     */
    protected float itemSpacing;
    protected float itemHeight;
    protected int secondaryColor;
    protected int primaryColor;
    protected List<String> titles;
    private int paddingMode = 0;
    /**
     * The default is 20 dp per side, in pixels; paddingMode decides which sides get it.
     */
    private int padding = UnitUtil.dpToPx(20.0);

    public TextIndicator(@NonNull Context context) {
        super(context);
        itemSpacing = getResources().getDimension(R.dimen.x27);
        itemHeight = getResources().getDimension(R.dimen.x24);
    }

    /**
     * Fallback title used when titles has no entry for the index. Here it is empty, and an
     * overriding subclass can supply labels.
     */
    public CharSequence getTitle(int index) {
        return "";
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * Text sizes in pixels of the selected title and of the others.
     */
    public void setTextSizes(float selectedSize, float normalSize) {
        this.itemSpacing = selectedSize;
        this.itemHeight = normalSize;
    }

    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setPaddingMode(int paddingMode) {
        this.paddingMode = paddingMode;
    }

    @Override
    public IndicatorView createIndicator(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(context, this, 5682);
            if (result.isSupported) {
                return (IndicatorView) result.result;
            }
        }
        return new GradientIndicatorView(context, createDefaultConfig());
    }

    @Override
    public IndicatorItemView createItemView(Context context, int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[708] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, index}, this, 5665);
            if (result.isSupported) {
                return (IndicatorItemView) result.result;
            }
        }
        IndicatorStyle itemView = createTextView(context);
        // Zero means unset; only then is a colour resource id for the deep or shallow skin
        // substituted. The field keeps that id afterwards, so later items reuse the first choice.
        if (SkinManager.getInstance().isDeepMode()) {
            primaryColor = primaryColor == 0 ? R.color.deep_text : primaryColor;
            secondaryColor = secondaryColor == 0 ? R.color.deep_text_c1 : secondaryColor;
        } else {
            primaryColor = primaryColor == 0 ? R.color.shallow_text : primaryColor;
            secondaryColor = secondaryColor == 0 ? R.color.shallow_text_c1 : secondaryColor;
        }
        itemView.setSecondaryColor(secondaryColor);
        itemView.setPrimaryColor(primaryColor);
        itemView.setSizes(itemSpacing, itemHeight);

        // A titles list shorter than the tab count falls back to getTitle for the remaining
        // indexes.
        if (titles != null && titles.size() > index) {
            itemView.setText(titles.get(index));
        } else {
            itemView.setText(getTitle(index));
        }

        // Padding is applied only in layout mode 0. Mode 0 pads both sides, mode 1 puts twice the
        // padding on the right only and mode 2 twice on the left only, so with the 20 dp default
        // each tab gains 40 dp either way. Other modes leave the view's padding untouched.
        if (getLayoutMode() == 0) {
            switch (paddingMode) {
                case 0:
                    itemView.setPadding(padding, 0, padding, 0);
                    break;
                case 1:
                    itemView.setPadding(0, 0, padding * 2, 0);
                    break;
                case 2:
                    itemView.setPadding(padding * 2, 0, 0, 0);
                    break;
            }
        }
        return itemView;
    }

    public TabTitleView createCompactConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[711] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5691);
            if (result.isSupported) {
                return (TabTitleView) result.result;
            }
        }
        // Mode 4 with width 30 draws a 30-pixel bar centred under each title. Height, width and
        // radius are raw pixel values here, unlike the dp conversions in createDefaultConfig.
        TabTitleView config = new TabTitleView.Builder()
                .setHeight(8)
                .setUseHighlightColor(true)
                .setMode(4)
                .setWidth(30)
                .setCornerRadius(7)
                .setStartInterpolator(new AccelerateDecelerateInterpolator())
                .setEndInterpolator(new DecelerateInterpolator())
                .build();
        return config;
    }

    @NonNull
    public IndicatorStyle createTextView(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[709] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(context, this, 5677);
            if (result.isSupported) {
                return (IndicatorStyle) result.result;
            }
        }
        return new DefaultIndicatorStyle(context);
    }

    public TabTitleView createDefaultConfig() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[710] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5685);
            if (result.isSupported) {
                return (TabTitleView) result.result;
            }
        }
        // Mode 2 uses each title's offset and padding values. The bar is 3 dp high, placed 2 dp
        // from the edge chosen by the gravity and trimmed 3 dp on each side. The end edge leads
        // the start edge during a swipe.
        TabTitleView config = new TabTitleView.Builder()
                .setHeight(UnitUtil.dpToPx(3.0))
                .setUseHighlightColor(true)
                .setVerticalOffset(UnitUtil.dpToPx(2.0))
                .setHorizontalInset(UnitUtil.dpToPx(3.0))
                .setMode(2)
                .setCornerRadius(UnitUtil.dpToPx(2.0))
                .setStartInterpolator(new AccelerateDecelerateInterpolator())
                .setEndInterpolator(new DecelerateInterpolator())
                .build();
        return config;
    }
}
