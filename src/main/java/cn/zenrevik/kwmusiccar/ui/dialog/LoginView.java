package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * What LoginPresenter reads from and shows on the login dialog: the typed fields, the agreement
 * and remember check boxes, and the loading, toast and hint feedback.
 */
public interface LoginView {
    String getLoginName();

    String getPassword();

    String getPhone();

    String getMsgCode();

    boolean isAcceptChecked();

    boolean isRememberPswChecked();

    boolean isAutoLoginChecked();

    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void showPwdResetTip();

    /**
     * Restarts the verification code countdown after a code was sent.
     */
    void resetVerifyCode();
}
