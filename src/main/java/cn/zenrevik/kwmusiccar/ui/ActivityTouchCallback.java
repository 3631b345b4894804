/*
 * Function1 adapter that binds a BaseActivity and a MotionEvent for a later call to
 * BaseActivity.dispatchTouchEventHelper.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;

public final class ActivityTouchCallback implements Function1 {
    public final BaseActivity activity;
    public final MotionEvent event;

    public ActivityTouchCallback(BaseActivity baseActivity, MotionEvent motionEvent) {
        this.activity = baseActivity;
        this.event = motionEvent;
    }

    @Override
    public final Object invoke(Object motionEvent) {
        // The invoked argument must be a MotionEvent or the cast throws ClassCastException, and it
        // is passed ahead of the stored event.
        return BaseActivity.dispatchTouchEventHelper(activity, (MotionEvent) motionEvent, event);
    }
}
