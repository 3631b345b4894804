/*
 * Holds a presenter's view through a weak reference, so the presenter alone does not keep the view
 * reachable. attachView replaces the reference, and detachView clears it and drops it. getView
 * returns null when nothing is attached, after detach, or once the view has been collected, so
 * every caller has to check for null.
 */
package cn.zenrevik.mvp.presenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import mvpview.RelaxView;

public class WeakViewPresenter<I extends RelaxView> {
    protected Reference<I> viewRef;

    public void attachView(I view) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[834] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 6680).isSupported) {
            return;
        }
        // A later attach replaces the old reference without clearing it.
        this.viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[835] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6686).isSupported) {
            return;
        }
        if (this.viewRef != null) {
            // Clearing the reference and then nulling the field makes a repeated detach a no-op.
            this.viewRef.clear();
            this.viewRef = null;
        }
    }

    public I getView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[836] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6690);
            // When the proxy reports support, its result is returned in place of the stored view.
            if (proxyResult.isSupported) {
                return (I) proxyResult.result;
            }
        }
        if (this.viewRef != null) {
            return this.viewRef.get();
        }
        return null;
    }

    /**
     * Empty hook that subclasses can override to act on stop.
     */
    public void onStop() {
    }
}
