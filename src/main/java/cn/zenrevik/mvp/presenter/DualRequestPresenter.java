/*
 * Presenter whose only behavior is on stop: after the base stop logic, it cancels each of its two
 * held request handles that is set.
 */
package cn.zenrevik.mvp.presenter;

import mvpview.BaseView;

import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DualRequestPresenter extends BasePresenter<BaseView> {
    private RequestHandle firstRequest;
    private RequestHandle secondRequest;

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6870).isSupported) {
            return;
        }
        super.onStop();
        // Each handle is checked on its own, so a stop with only one request set, or with neither,
        // still completes.
        if (this.firstRequest != null) {
            this.firstRequest.cancel();
        }
        if (this.secondRequest != null) {
            this.secondRequest.cancel();
        }
    }
}
