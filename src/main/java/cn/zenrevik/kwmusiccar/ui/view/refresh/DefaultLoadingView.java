package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The plain loading row: its text alone, nothing animated.
 */
public class DefaultLoadingView extends LoadingView {

    public DefaultLoadingView(Context context) {
        super(context);
    }

    @Override
    protected void addIndicator(LinearLayout row) {
    }
}
