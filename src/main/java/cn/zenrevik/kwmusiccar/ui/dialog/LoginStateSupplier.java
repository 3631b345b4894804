package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Wraps MobileLoginDialog.callShow as a Function0; invoke returns its result.
 */
public final class LoginStateSupplier implements kotlin.jvm.functions.Function0 {
    public final MobileLoginDialog dialog;

    public LoginStateSupplier(MobileLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        return MobileLoginDialog.callShow(dialog);
    }
}
