package app.ui.title;

import android.content.Context;
import android.util.TypedValue;

import cn.zenrevik.mod.skin.SkinManager;

/**
 * The plain tab title: the selected one in the primary colour and the selected size, the others
 * in the secondary colour and the normal size. A size or colour left at 0 is not applied.
 */
public class DefaultIndicatorStyle extends IndicatorStyle {

    public DefaultIndicatorStyle(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int count) {
        apply(primaryColor, selectedTextSize);
    }

    @Override
    public void onDeselected(int index, int count) {
        apply(secondaryColor, normalTextSize);
    }

    private void apply(int colorRes, float size) {
        if (colorRes != 0) {
            setTextColor(SkinManager.getInstance().getColor(colorRes));
        }
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
