/*
 * Routes each touch on a view to NowPlayingFragment.handleSwipeTouch, together with the fragment
 * and GestureDetector captured at construction. A true result marks the event as consumed, so the
 * view's own onTouchEvent does not get it.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class FragmentGestureTouchListener implements View.OnTouchListener {
    public final NowPlayingFragment fragment;

    public final GestureDetector gestureDetector;

    public FragmentGestureTouchListener(NowPlayingFragment fragment, GestureDetector gestureDetector) {
        this.fragment = fragment;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return NowPlayingFragment.handleSwipeTouch(fragment, gestureDetector, view, event);
    }
}
