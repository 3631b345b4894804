/*
 * Horizontal scroller meant to sit inside a paging parent: on move events at the left or right
 * scroll edge, and on up or cancel, it lets the parent intercept touches again so a horizontal
 * swipe can pass on. isAtLeftEdge and isAtRightEdge compare the scroll offset with the content
 * bounds and are called only from onTouchEvent. Saved state is wrapped in the nested SavedState,
 * which parcels the superclass state followed by one int. Most methods first check a bit in
 * SwordSwitches.switches1 and, when it is set, hand the call to SwordProxy, returning its result
 * instead whenever isSupported is true.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class HorizontalScrollViewForViewPager extends HorizontalScrollView {
    public HorizontalScrollViewForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when scrollX is exactly 0, so the content's left edge is showing; a scrollX of 1
     * already counts as not at the edge.
     */
    private boolean isAtLeftEdge() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[87] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 703);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        if (this.getScrollX() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAtRightEdge() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[87] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 699);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Compares the last child's right edge with the visible right edge: with child right 1000,
        // width 400 and scrollX 600, 600 + 400 equals 1000, so this returns true, while scrollX
        // 599 gives false. Needs at least one child, because getChildAt(-1) returns null.
        int right = getChildAt(getChildCount() - 1).getRight();
        if (right != this.getScrollX() + this.getWidth()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[88] >> 2 & 1) > 0) {
            if (SwordProxy.proxyOneArg(state, this, 707).isSupported) {
                return;
            }
        }
        // A state of another type makes the cast throw; the catch then wraps the view's current
        // state from super.onSaveInstanceState(), so the restore below reapplies what the view
        // already holds instead of the given state.
        SavedState ss;
        try {
            ss = (SavedState) state;
            Log.e("ScrollDebug", "强转");
        } catch (Exception e) {
            Log.e("ScrollDebug", "强转异常");
            ss = new HorizontalScrollViewForViewPager.SavedState(super.onSaveInstanceState());
        }
        Log.e("ScrollDebug", "HorizontalScrollViewForViewPager ss:" + (ss instanceof HorizontalScrollViewForViewPager.SavedState));
        // Only the superclass part is restored; scrollPosition is not applied back to the view.
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[89] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 717);
            if (proxyResult.isSupported) {
                return (Parcelable) proxyResult.result;
            }
        }
        // scrollPosition is not assigned here, so the parcel carries its default 0 after the
        // superclass data.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[85] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(ev, this, 687);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // DOWN does nothing of its own; every action still reaches the superclass through the call
        // at the end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isAtLeftEdge() || isAtRightEdge()) {
                    // At an edge, let the parent intercept touch events.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Let the parent intercept touch events again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Scrolling itself is left to HorizontalScrollView; the cases above only change whether
        // the parent may intercept, and the return value is the superclass's.
        return super.onTouchEvent(ev);
    }

    /**
     * Parcelable wrapper that chains the superclass state with one int; writeToParcel and the
     * Parcel constructor must keep the same order, superclass data first, then scrollPosition, or
     * reading back shifts every field.
     */
    static class SavedState extends View.BaseSavedState {
        public int scrollPosition;

        /**
         * Used when saving; scrollPosition keeps its default 0 until set.
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }

        @Override
        public String toString() {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[85] >> 0 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 681);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
            }
            // The identity hash in hex tells instances apart in logs.
            return "HorizontalScrollView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " scrollPosition=" + scrollPosition + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[84] >> 1 & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{out, Integer.valueOf(flags)}, this, 674).isSupported) {
                    return;
                }
            }
            super.writeToParcel(out, flags);
            out.writeInt(scrollPosition);
        }

        /**
         * Lets the framework rebuild SavedState from a parcel; createFromParcel can be answered by
         * SwordProxy, otherwise it calls the Parcel constructor, which reads in write order.
         */
        public static final Parcelable.Creator<HorizontalScrollViewForViewPager.SavedState> CREATOR
                = new Parcelable.Creator<HorizontalScrollViewForViewPager.SavedState>() {
            @Override
            public HorizontalScrollViewForViewPager.SavedState createFromParcel(Parcel in) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[84] >> 0 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(in, this, 673);
                    if (proxyResult.isSupported) {
                        return (HorizontalScrollViewForViewPager.SavedState) proxyResult.result;
                    }
                }
                return new HorizontalScrollViewForViewPager.SavedState(in);
            }

            @Override
            public HorizontalScrollViewForViewPager.SavedState[] newArray(int size) {
                return new HorizontalScrollViewForViewPager.SavedState[size];
            }
        };
    }
}
