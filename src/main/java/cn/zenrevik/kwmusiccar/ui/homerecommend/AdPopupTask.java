/*
 * Wraps one popup ad as a DialogQueue entry. tryShow asks AdManager to show the ad. When the ad
 * dialog closes, or the ad cannot be shown, it starts the fragment's startup login check and then
 * runs the queue's dismiss callback so later entries can proceed. dismiss asks AdManager to close
 * whatever ad it is showing.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.DialogInterface;

import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogQueue;
import app.ads.SongRecord;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

class AdPopupTask implements DialogQueue.DialogHandle {
    final HomeRecommendFragment fragment;
    final SongRecord ad;

    AdPopupTask(HomeRecommendFragment fragment, SongRecord ad) {
        this.fragment = fragment;
        this.ad = ad;
    }

    @Override
    public boolean tryShow(Runnable dismissCallback) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this SwordSwitches bit is set and SwordProxy reports the call as supported, the
        // proxy's boxed Boolean is returned instead of running the body. The other methods here
        // use the same guard but simply return.
        if (switches1 != null && (switches1[444] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(dismissCallback, this, 3554);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // The lambda runs when the ad dialog is dismissed and hands the queue's callback on to
        // handlePopupDismiss.
        boolean isShow = AdManager.getInstance().showAd(AdType.HOME_POPUP, fragment.getContext(), ad,
                dialog -> handlePopupDismiss(dismissCallback, dialog));
        // A failed show takes the same path as a closed popup: login check, then the dismiss
        // callback. This releases the queue without waiting for a dialog.
        if (!isShow) {
            fragment.requestStrongLogin();
            dismissCallback.run();
        }
        return isShow;
    }

    @Override
    public void dismiss() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3564).isSupported) {
            return;
        }
        AdManager.getInstance().dismissAd();
    }

    /**
     * The dialog argument is not used; only the callback and the fragment matter here.
     */
    void handlePopupDismiss(Runnable dismissCallback, DialogInterface dialog) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{dismissCallback, dialog}, this, 3568).isSupported) {
            return;
        }
        fragment.requestStrongLogin();
        dismissCallback.run();
    }
}
