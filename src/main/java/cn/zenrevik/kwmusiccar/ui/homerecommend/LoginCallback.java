/*
 * Receives the result of the startup login check started by
 * HomeRecommendFragment.requestStrongLogin. On the main thread, it enqueues a login popup in the
 * fragment's dialogQueue when the result asks for login and the static shown flag is still clear.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.mod.stronglogin.StrongLoginListener;
import kotlin.Unit;
import app.model.LoginInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

class LoginCallback implements StrongLoginListener {
    final HomeRecommendFragment fragment;

    LoginCallback(HomeRecommendFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null in place of Unit; the value is only passed back through the lambda in
     * setDialogResult.
     */
    Unit showLoginPopupIfNeeded(LoginInfo loginInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(loginInfo, this, 3569);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        // While StrongLoginUtil.strongLoginDialogShowed is set, for example after
        // requestStrongLogin found no network, no popup is queued.
        if (loginInfo.needsLogin() && !StrongLoginUtil.strongLoginDialogShowed) {
            // Queued with key "stronglogin" and second argument 2. The popup ad uses 1 in the same
            // queue.
            fragment.dialogQueue.enqueue("stronglogin", 2, false, new LoginPopupTask(this, loginInfo));
        }
        return null;
    }

    /**
     * Left empty; only setDialogResult leads to a popup.
     */
    @Override
    public void onNeedLogin(boolean finish) {
    }

    @Override
    public void setDialogResult(@NonNull LoginInfo loginInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[444] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(loginInfo, this, 3555).isSupported) {
            return;
        }
        // The check and the enqueue run on the main thread through MainThreadUtil, whatever thread
        // delivers the result.
        MainThreadUtil.runOnMainThread(() -> showLoginPopupIfNeeded(loginInfo));
    }
}
