/*
 * Defers a login popup check. The login callback and login info are captured now, and each invoke
 * calls showLoginPopupIfNeeded with that info and returns its result.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import app.model.LoginInfo;
import kotlin.jvm.functions.Function0;

public final class LazyValueSupplier implements Function0 {
    public final LoginCallback loginCallback;
    public final LoginInfo loginInfo;

    public LazyValueSupplier(LoginCallback loginCallback, LoginInfo loginInfo) {
        this.loginCallback = loginCallback;
        this.loginInfo = loginInfo;
    }

    @Override
    public final Object invoke() {
        return this.loginCallback.showLoginPopupIfNeeded(this.loginInfo);
    }
}
