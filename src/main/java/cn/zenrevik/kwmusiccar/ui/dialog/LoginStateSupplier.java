package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Wraps MobileLoginDialog.callShowInternal as a z5.Function0; invoke returns its result.
 */
public final class LoginStateSupplier implements z5.Function0 {
    public final MobileLoginDialog dialog;

    public LoginStateSupplier(MobileLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        return MobileLoginDialog.callShowInternal(dialog);
    }
}
