/*
 * Forwards each touch to the static NowPlayingFragment.dispatchTouchStatic with its
 * GestureDetector; it holds no fragment, and its result decides whether the touch is consumed.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return NowPlayingFragment.dispatchTouchStatic(gestureDetector, view, event);
    }
}
