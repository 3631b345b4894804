/*
 * Adapts a login prompt to DialogQueue. tryShow opens StrongLoginUtil's login UI for the fragment
 * reached through the LoginCallback, passing along the queue's dismiss callback, and returns
 * whether the UI was shown.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.kwmusiccar.ui.dialog.DialogQueue;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import app.model.LoginInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

class LoginPopupTask implements DialogQueue.DialogHandle {
    final LoginCallback callback;
    final LoginInfo loginInfo;

    LoginPopupTask(LoginCallback callback, LoginInfo loginInfo) {
        this.callback = callback;
        this.loginInfo = loginInfo;
    }

    @Override
    public boolean tryShow(Runnable dismissCallback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[442] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(dismissCallback, this, 3543);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // The fragment's Activity is passed as is, together with the fixed argument 1, the login
        // info and the queue callback.
        return StrongLoginUtil.showLoginUI(callback.fragment.getActivity(), 1, loginInfo, dismissCallback);
    }

    /**
     * Empty, so the queue has no way to close a login popup through this handle.
     */
    @Override
    public void dismiss() {
    }
}
