/*
 * Adapts MusicRequests.OpenListener to a LoginPresenter by passing each PhoneCodeResult with the
 * target to LoginPresenter.dispatchPhoneCodeResult.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.base.PhoneCodeResult;

public final class ForwardingOpenListener implements MusicRequests.OpenListener {
    public final LoginPresenter target;

    public ForwardingOpenListener(LoginPresenter target) {
        this.target = target;
    }

    @Override
    public final void onResult(PhoneCodeResult result) {
        LoginPresenter.dispatchPhoneCodeResult(target, result);
    }
}
