/*
 * Global layout callback that passes every layout pass of the observed tree to
 * BaseScreenActivity.scheduleScreenCheck for the held activity.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.view.ViewTreeObserver;

public final class ScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseScreenActivity activity;

    @Override
    public final void onGlobalLayout() {
        BaseScreenActivity.scheduleScreenCheck(this.activity);
    }

    public ScreenLayoutListener(BaseScreenActivity activity) {
        this.activity = activity;
    }
}
