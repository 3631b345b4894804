/*
 * A shared, stateless click listener that forwards each click to
 * VerticalPlayController.onControlClick, passing along the clicked view.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.view.View;

public final class YoungModeClickListener implements View.OnClickListener {
    public static final YoungModeClickListener INSTANCE = new YoungModeClickListener();
    private YoungModeClickListener() {}
    @Override
    public final void onClick(View v) {
        VerticalPlayController.onControlClick(v);
    }
}
