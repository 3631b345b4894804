/*
 * Turns input from a LoginView into three actions: password login, a request for an SMS
 * verification code, and login with that code. Each action hides the soft keyboard and checks
 * fields in a fixed order. The first failed check shows a toast and stops; otherwise loading is
 * shown and the request starts. The code request's reply is handled by onPhoneCodeResult, which
 * stores a token in phoneCode. loginWithCode later sends that token, so a successful sendPhoneCode
 * is expected first.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.base.PhoneCodeResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class LoginPresenter {
    private static final String TAG = "sendPhoneCode";

    private LoginView view;
    /**
     * Token from the last successful code reply, taken from pResult.getTm(). It starts empty and
     * is overwritten only on success; loginWithCode passes it as it stands.
     */
    private String phoneCode = "";

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
    }

    /**
     * Static entry to the private result handler, so code outside this class can deliver a code
     * request reply.
     */
    public static void dispatchPhoneCodeResult(LoginPresenter presenter, PhoneCodeResult pResult) {
        presenter.onPhoneCodeResult(pResult);
    }

    /**
     * Checks run in order: name, then password, then the agreement box. sLoginType is set to 1
     * before UserInfoHelper.login is called.
     */
    public void login() {
        // Each method here begins like this: when the bit in SwordSwitches.switches1 is set and
        // SwordProxy reports the call as supported, the rest of the body is skipped.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2267).isSupported) {
            return;
        }
        KeyboardUtils.hideSoftInput(MainActivity.M());
        String loginName = view.getLoginName();
        String password = view.getPassword();
        if (TextUtils.isEmpty(loginName)) {
            view.showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToast("密码不能为空");
            return;
        }
        if (!view.isAutoLoginChecked()) {
            view.showToast("请先同意乐途用户服务协议和用户隐私政策");
            return;
        }
        view.showLoading("正在登录...");
        MobileLoginDialog.sLoginType = 1;
        UserInfoHelper.login(loginName, password);
        //存储登录名
        if (view.isRememberPswChecked()) {
            ConfMgr.putString("appconfig", "key_login_name", loginName, false);
        }
    }

    /**
     * Unlike the other methods, this one tolerates a null view and then does nothing.
     */
    public void cancel() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2275).isSupported) {
            return;
        }
        if (view != null) {
            view.showPwdResetTip();
        }
    }

    /**
     * Checks for an empty phone first, then format through StringUtils.isPhoneNumber, then the
     * network. The loading shown here is dismissed by onPhoneCodeResult.
     */
    public void sendPhoneCode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2341).isSupported) {
            return;
        }
        KeyboardUtils.hideSoftInput(MainActivity.M());
        String phone = view.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToast("请输入正确的手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            view.showToast("请输入符合规范的中国大陆手机号码");
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            view.showToast("网络异常");
            return;
        }
        view.showLoading("发送验证码中...");
        MusicRequests.requestPhoneCode(phone, new ForwardingOpenListener(this));
    }

    /**
     * Loading is dismissed first on every path. A null reply, or a failure with a blank message,
     * shows the generic failure toast; a failure with text shows the reply's own message. On
     * success the token is kept in phoneCode and the code input is reset.
     */
    private void onPhoneCodeResult(PhoneCodeResult pResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[295] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(pResult, this, 2368).isSupported) {
            return;
        }
        view.dismissLoading();
        if (pResult != null) {
            KwLogger.info(TAG, "send phone code:" + pResult.toString());
            if (pResult.isSuccess()) {
                view.showToast("我们已经发送了验证码短信到你的手机");
                phoneCode = pResult.getTm();
                view.resetVerifyCode();
            } else {
                if (StringUtils.isBlank(pResult.getMessage())) {
                    view.showToast("请求失败，请稍后再试");
                } else {
                    view.showToast(pResult.getMessage());
                }
            }
        } else {
            KwLogger.info(TAG, "send phone code:pResult is null");
            view.showToast("请求失败，请稍后再试");
        }
    }

    /**
     * Returns the stored login name, or null when none was saved. When the proxy handles the call,
     * its result is returned cast to String.
     */
    public String getSavedLoginName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2263);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return ConfMgr.getString("appconfig", "key_login_name", null);
    }

    /**
     * Uses the same phone and network checks as sendPhoneCode. The code must then be non-empty and
     * at least 5 characters long: "1234" is rejected, "12345" passes. The terms box is checked
     * last. sLoginType is set to 2, and phoneCode from the earlier reply is sent with the typed
     * code.
     */
    public void loginWithCode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[293] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2350).isSupported) {
            return;
        }
        KeyboardUtils.hideSoftInput(MainActivity.M());
        String phone = view.getPhone();
        String code = view.getMsgCode();
        if (TextUtils.isEmpty(phone)) {
            view.showToast("请输入正确的手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            view.showToast("请输入符合规范的中国大陆手机号码");
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            view.showToast("网络异常");
            return;
        }
        if (TextUtils.isEmpty(code) || code.length() < 5) {
            view.showToast("请输入正确的验证码");
            return;
        }
        if (!view.isAcceptChecked()) {
            view.showToast("请先同意乐途使用协议和隐私政策");
            return;
        }
        view.showLoading("正在登录...");
        MobileLoginDialog.sLoginType = 2;
        UserInfoHelper.loginByMobile(phone, phoneCode, code);
    }

    /**
     * An Activity context is used directly; any other context, such as an application context,
     * falls back to MainActivity.M().
     */
    public void showTip(Context context, String title, String message) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[295] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, title, message}, this, 2361).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            DialogUtils.showTipDialog((Activity) context, title, message);
        } else {
            DialogUtils.showTipDialog(MainActivity.M(), title, message);
        }
    }
}
