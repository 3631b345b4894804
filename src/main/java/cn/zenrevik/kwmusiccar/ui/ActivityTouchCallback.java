package cn.zenrevik.kwmusiccar.ui;

import android.view.MotionEvent;

import z5.l_2;

/**
 * Carries the event captured at construction; the argument of invoke must be a MotionEvent.
 */
public final class ActivityTouchCallback implements l_2 {
    public final BaseActivity activity;
    public final MotionEvent event;

    public ActivityTouchCallback(BaseActivity baseActivity, MotionEvent motionEvent) {
        this.activity = baseActivity;
        this.event = motionEvent;
    }

    /**
     * The argument is cast to MotionEvent, so any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        return BaseActivity.handleTouchEvent(activity, event, (MotionEvent) obj);
    }
}
