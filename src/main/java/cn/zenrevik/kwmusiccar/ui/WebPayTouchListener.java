/*
 * Kotlin one-argument function that casts its argument to MotionEvent and returns WebPayActivity's
 * touch-dispatch result; any other argument type throws ClassCastException.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.MotionEvent;

public final class WebPayTouchListener implements kotlin.jvm.functions.Function1 {
    public final WebPayActivity activity;
    public WebPayTouchListener(WebPayActivity activity) { this.activity = activity; }

    @Override
    public final Object invoke(Object motionEvent) {
        return WebPayActivity.dispatchTouchFromActivity(this.activity, (MotionEvent) motionEvent);
    }
}
