/*
 * A ScrollView that also takes over a touch stream once a single move event shifts the finger
 * vertically by more than the system touch slop. ACTION_DOWN stores the starting Y; each
 * ACTION_MOVE compares its Y with the Y stored by the previous event, then replaces it. The
 * gesture is intercepted if that step is large enough or if the base ScrollView would intercept
 * anyway.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MusicLibScrollView extends ScrollView {
    /**
     * Scaled slop in pixels; it stays 0 when the proxy path skips the ViewConfiguration lookup, so
     * any vertical step then counts as a drag.
     */
    private int touchSlop;
    /**
     * Y of the previous DOWN or MOVE event, not of the gesture's start, so the comparison works on
     * per-event steps.
     */
    private float lastTouchY;

    public MusicLibScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[543] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(context, this, 4349).isSupported)) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        SwordProxyResult proxyOneArg;
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && (bArr[544] >> 1 & 1) > 0 && (proxyOneArg = SwordProxy.proxyOneArg(motionEvent, this, 4354)).isSupported) {
            return ((Boolean) proxyOneArg.result).booleanValue();
        }
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; any other action returns the base decision
        // unchanged.
        if (action != 0) {
            if (action == 2) {
                float y = motionEvent.getY();
                // With slop 8, a last Y of 100 and a new Y of 110, 10 > 8 intercepts; a second
                // move to 115 gives 5 and falls back to the base result.
                onInterceptTouchEvent = Math.abs(y - this.lastTouchY) > ((float) this.touchSlop) || onInterceptTouchEvent;
                this.lastTouchY = y;
            }
        } else {
            this.lastTouchY = motionEvent.getY();
        }
        return onInterceptTouchEvent;
    }
}
