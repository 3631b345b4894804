/*
 * An image view that starts loading when it is made visible and stops loading when it is hidden or
 * detached. Each override first checks a bit in SwordSwitches.switches1; when the bit is set, it
 * passes the call to SwordProxy and returns early if the result is supported. pendingLoad lets a
 * deferred start resume once an ancestor becomes visible.
 */
package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class LoadView extends AppCompatImageView {

    /**
     * Marks a start as deferred; setVisibility clears it on every call, and onVisibilityChanged
     * consumes it.
     */
    private boolean pendingLoad = false;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startLoading() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[108] >> 1 & 1) > 0) {
            boolean isSupported = SwordProxy.proxyOneArg(null, this, 866).isSupported;
        }
    }

    private void stopLoading() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[108] >> 7 & 1) > 0) {
            boolean isSupported = SwordProxy.proxyOneArg(null, this, 872).isSupported;
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[104] >> 4 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 837).isSupported) {
                return;
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[105] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 842).isSupported) {
                return;
            }
        }
        // The superclass detaches first, then loading stops, so a view removed while visible does
        // not keep loading.
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public void onVisibilityChanged(View changedView, int state) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[106] >> 5 & 1) > 0) {
            if (SwordProxy.proxyMoreArgs(new Object[]{changedView, state}, this, 854).isSupported) {
                return;
            }
        }
        super.onVisibilityChanged(changedView, state);
        // Changes reported for a LoadView are skipped, because setVisibility already starts or
        // stops loading for the view's own visibility.
        if (changedView instanceof LoadView) {
            return;
        }

        if (state == View.VISIBLE) {
            // view被设置为可见，而且自身的状态是可见，要开始动画
            if (getVisibility() == View.VISIBLE) {
                // A pending start runs only once, since the flag is cleared before startLoading is
                // called.
                if (pendingLoad) {
                    pendingLoad = false;
                    startLoading();
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[105] >> 7 & 1) > 0) {
            if (SwordProxy.proxyOneArg(visibility, this, 848).isSupported) {
                return;
            }
        }
        super.setVisibility(visibility);

        // Any deferred start is dropped: VISIBLE starts loading now, and INVISIBLE or GONE stop
        // it.
        pendingLoad = false;
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
