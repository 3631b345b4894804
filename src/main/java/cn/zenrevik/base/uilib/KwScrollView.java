/*
 * Wraps a ScrollView's saved state in its own SavedState, which adds an int scrollPosition written
 * after the inherited state in the parcel. onSaveInstanceState wraps the inherited state, and
 * onRestoreInstanceState unwraps it and hands the inner state back to ScrollView, falling back to
 * a new wrapper when the incoming state has another type. Every method except the constructors and
 * newArray first runs the SwordSwitches and SwordProxy guard, returning or using the proxy's
 * result when the call is supported.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 自定义的ScrollView,实现从新写入状态
 */
public class KwScrollView extends ScrollView {

    public KwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[94] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(state, this, 754).isSupported) {
            return;
        }
        SavedState savedState;
        try {
            // A state of another class makes this cast throw a ClassCastException, caught below.
            savedState = (SavedState)state;
            Log.e("ScrollStateLog", "KwScrollView 强转");
        } catch (Exception e) {
            Log.e("ScrollStateLog", "KwScrollView 强转异常");
            // The fallback wraps the view's current state, so ScrollView is given the state it
            // already has instead of the unrecognized one.
            savedState = new SavedState(super.onSaveInstanceState());
        }
        Log.e("ScrollStateLog", "KwScrollView ss:" + (savedState instanceof SavedState));
        // Only the inner state reaches ScrollView; scrollPosition is not applied here.
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[95] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 762);
            if (result.isSupported) {
                return (Parcelable) result.result;
            }
        }
        Parcelable parcelable = super.onSaveInstanceState();
        // scrollPosition stays 0 in the new wrapper.
        SavedState savedState = new SavedState(parcelable);
        return savedState;
    }

    /**
     * 保存滚动位置的状态
     */
    protected static class SavedState extends View.BaseSavedState {
        public int scrollPosition;
        /**
         * Parcelable needs this creator to rebuild SavedState from a parcel; it reads through the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[91] >> 4 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(in, this, 733);
                    if (result.isSupported) {
                        return (SavedState) result.result;
                    }
                }
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // Reads the inherited state first and then the int, the same order writeToParcel
            // writes them; changing one order without the other misreads the parcel.
            this.scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[92] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{out, flags}, this, 740).isSupported) {
                return;
            }
            super.writeToParcel(out, flags);
            out.writeInt(this.scrollPosition);
        }

        @Override
        public String toString() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[93] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 746);
                if (result.isSupported) {
                    return (String) result.result;
                }
            }
            // The identity hash in hex tells instances apart in logs.
            return "ScrollView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " scrollPosition=" + this.scrollPosition + "}";
        }
    }

}
