/*
 * Lets a scrolling list sit inside a parent that also scrolls, such as a pager, by deciding during
 * each gesture which of the two gets the touch. Touch-down stops the parent from intercepting;
 * each move compares horizontal and vertical travel since touch-down and lets the parent take over
 * only when this list can't scroll further that way; up and cancel release the parent. Unless the
 * SwordProxy switch handles the event, it is then passed on to RecyclerView.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RecyclerViewAtViewPager2 extends RecyclerView {
    /**
     * Touch-down position; moves are measured from here, not from the previous move.
     */
    private int lastX;
    private int lastY;

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[103] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(ev, this, 831);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Equal travel on both axes counts as vertical.
                boolean horizontal = Math.abs(x - lastX) > Math.abs(y - lastY);
                // Keep the touch from the parent only while this view can still scroll in the drag direction
                if (horizontal) {
                    // The direction is the opposite of the finger motion: dragging left from x 100
                    // to x 60 asks canScrollHorizontally(40), whether the content can move toward
                    // its end.
                    boolean canScrollH = canScrollHorizontally(lastX-x);
                    getParent().requestDisallowInterceptTouchEvent(canScrollH);
                } else {
                    boolean canScrollV = canScrollVertically(lastY-y);
                    getParent().requestDisallowInterceptTouchEvent(canScrollV);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
