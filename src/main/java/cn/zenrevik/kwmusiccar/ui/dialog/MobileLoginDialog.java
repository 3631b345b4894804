/*
 * Shows a login dialog with up to three swipeable pages: a web-based QR scan page (only when a
 * WebView is usable), an account/password page and a phone plus SMS code page, with a tab
 * indicator and a configurable bottom tip. The dialog is the view side of LoginPresenter: the
 * presenter reads inputs and checkbox states through the getters and pushes back loading dialogs,
 * toasts and the code countdown. Construction runs init, then initDialog, initViewPager,
 * initViews, initWebView and applySkin in that order, because each step uses views the previous
 * one created. Message observers are added on attach and show and removed on cancel, dismiss and
 * detach, with the listening flag preventing double registration. Login results arrive through
 * loginObserver, which closes the dialog and reports statistics, and internal cancel, show and
 * dismiss wrappers run their bookkeeping around listeners set by callers.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.DialogConfig;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.uilib.DialogHelper;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.PrivacyAgreement;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.TabTitleView;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.EditTextSilenceViewGroup;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.skin.SkinManager;

import com.zenrevik.h5.KwWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.hooks.CustomizerHolder;
import cn.zenrevik.base.messagemgr.MessageIds;
import h5.PayCallback;
import listener.ConnectionListener;
import stats.StatLogger;
import app.ui.indicator.TextIndicator;
import login.LoginObserver;
import env.EnvChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LoginView so LoginPresenter can read field values and checkbox states and drive
 * loading, toasts and the verify-code countdown. The presenter is created in initViews, so none of
 * the LoginView methods work before init has run.
 */
public class MobileLoginDialog extends BaseDialog implements LoginView {

    /**
     * Context passed to the constructor; used for skin colors and as the context for privacy pages
     * opened from the policy spans.
     */
    private final Context context;
    /**说明加载的状态*/
    private DialogHelper loadingDialog = null;
    /**
     * Whether the cover currently blocks input; updateLoadingState compares the requested state
     * against it and returns early when they match.
     */
    private boolean loadingState=false;
    /**
     * Text for the cover toast while blocked; it is replaced only by a non-empty message passed
     * together with loading set to true.
     */
    private String loadingMessage = "此场景暂时不可用";

    /**
     * Pages and tab titles are filled in the same order in initViewPager, so titles[i] labels
     * pageViews[i]; both have two entries without the scan page and three with it.
     */
    private List<View> pageViews;
    private List<String> titles;
    private ViewPager viewPager;
    private KwIndicator indicator;
    private TextIndicator tabIndicatorAdapter;
    /**扫码登陆页面*/
    private View scanView;
    /**
     * Null when the scan page was not inflated, and set back to null after destroy in
     * onDetachedFromWindow, so every use checks it first.
     */
    private KwWebView webView;
    /**
     * Overlay shown and hidden by updateLoadingState; initViews hides its back icon.
     */
    private View webCoverLayout;
    private TextView webCoverTipText;
    /**
     * The dialog's root view cast to this type; updateLoadingState disables it while loading.
     */
    private EditTextSilenceViewGroup silenceGroup;

    /** 账号登陆页面 **/
    private View loginView;
    private ClearEditText loginNameInput;
    private ClearEditText loginPswInput;
    /**登陆按钮*/
    private TextView loginButton;
    /**选择记住密码*/
    private ImageView rememberPswCheck;
    private TextView rememberPswText;
    /**用户协议文字*/
    private TextView loginProtocolText;
    private TextView forgetPswText;

    private View registView;
    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private TextView registButton;
    private VerificationCodeView verificationCodeView;
    /**是否同意政策*/
    private ImageView acceptCheck;
    /**自动登陆*/
    private ImageView reLoginCheck;
    /**用户协议文字*/
    private TextView registProtocolText;

    private View webViewCover;
    private View bgView;
    private View secBgView;
    private TextView tipText;
    /**
     * Link configuration read once in initDialog; when it is null, onPageChanged leaves the bottom
     * tip as it is.
     */
    private DialogConfig cachedLinkBean;
    private LoginPresenter presenter;
    /**
     * Kept so onDetachedFromWindow can clear their spans and release the click handlers that
     * capture the presenter and context.
     */
    private SpannableStringBuilder loginPolicyText;
    private SpannableStringBuilder registPolicyText;
    /**
     * Reset in onCreate and set true only when a successful login arrives while the dialog is
     * showing; read through isLoginSuccess.
     */
    private boolean loginSuccess;


    /**
     * Created in initWebView only when a WebView exists; deepSwitchListener forwards mode changes
     * to it.
     */
    private JsInterface jsInterface;
    /**
     * Retry layout shown after a page load error; tapping it runs refreshQrCode.
     */
    private View stateLayout;
    private TextView loadingNameText;
    private View loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;

    /**
     * Optional origin tag; when non-empty it is sent as fromsrc in the scan URL.
     */
    private String source;

    /**
     * Guards registerObservers and unregisterObservers, so repeated registration adds the
     * observers only once and repeated removal does nothing.
     */
    private boolean listening=false;

    /**
     * Extra key/value pairs appended to every statistics report; because it is a HashMap, the
     * order of these fields in a report is not fixed.
     */
    private final Map<String, String> statParams =new HashMap<>();

    /**记录当前的登录方式*/
    public static int sLoginType = -1;
    /**
     * Static flag set true in onAttachedToWindow and showNow and false on cancel, dismiss and
     * detach, so it reflects whichever instance changed it last.
     */
    public static boolean sLoginShowing = false;


    /**
     * Both constructors build the whole view tree right away through init; without a source, the
     * scan URL has no fromsrc parameter.
     */
    public MobileLoginDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Source is assigned before init, so it is already set when createScanUrl later builds the
     * scan address.
     */
    public MobileLoginDialog(Context context,String source) {
        super(context);
        this.context = context;
        this.source = source;
        init();
    }

    /**
     * Active only while listening; on each deep-mode switch it restyles all views through
     * applySkin and passes the new mode to the scan page. onRetry does nothing.
     */
    private final ConnectionListener deepSwitchListener = new ConnectionListener() {
        @Override
        public void onNetworkChanged(boolean isDeep) {
            applySkin();
            if (jsInterface != null) {
                jsInterface.notifyDeepSwitch(isDeep);
            }
        }

        @Override
        public void onRetry() {
        }
    };

    /**
     * 注册消息观察者
     */
    private void registerObservers() {
        // Cancel, dismiss and detach all unregister, and both attach and showNow register, so this
        // early return stops the same observers from being added twice.
        if(listening){
            return;
        }
        listening = true;
        MessageManager.getInstance().addTypedObserver(MessageIds.DEEP_MODE_SWITCH, deepSwitchListener);
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver);
    }

    /**
     * 注销消息观察者
     */
    private void unregisterObservers() {
        // After the first of cancel, dismiss or detach has run, later calls return here without
        // touching MessageManager.
        if(!listening){
            return;
        }
        listening = false;
        MessageManager.getInstance().removeTypedObserver(MessageIds.DEEP_MODE_SWITCH, deepSwitchListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType,loginObserver);
    }

    //点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id and ignores ids not listed. The checkbox cases only flip the
            // selected state, which the presenter later reads through isAcceptChecked,
            // isRememberPswChecked and isAutoLoginChecked.
            switch (v.getId()){
                case R.id.login_close://对话框关闭图标
                    dismiss();
                    break;
                case R.id.check_re_login:
                    //自动登陆
                    reLoginCheck.setSelected(!reLoginCheck.isSelected());
                    break;
                case R.id.checkAccept:
                    //选择接受协议
                    acceptCheck.setSelected(!acceptCheck.isSelected());
                    break;
                case R.id.btnGetCode:
                    presenter.sendPhoneCode();
                    break;
                case R.id.checkRemberPsw:
                // The remember-password icon and its label share one case, so tapping either one
                // toggles the same checkbox.
                case R.id.tvRemberPsw:
                    //选择记住密码
                    rememberPswCheck.setSelected(!rememberPswCheck.isSelected());
                    break;
                case R.id.forgetPsw:
                    // The forget-password link passes control to presenter.cancel().
                    presenter.cancel();
                    break;
                case R.id.btnLogin:
                    presenter.login();
                    break;
                case R.id.btnRegist:
                    presenter.loginWithCode();
                    break;
                case R.id.layout_state:
                    // Tapping the retry layout shown after a scan-page load error reloads the QR
                    // page.
                    refreshQrCode();
                    break;
            }
        }
    };

    /**
     * 获取扫码登陆的URL
     * @return URL
     */
    private String createScanUrl() {
        // The query string is built by plain concatenation without encoding, so spaces are removed
        // from the model name: 'Car Unit 2' is sent as 'CarUnit2'.
        String devType = Build.MODEL;
        if(devType.contains(" ")){
            devType = devType.replaceAll(" ","");
        }
        String devID = AppInfo2.getDeviceId();
        // An empty device id is sent as '0', so dev_id always has a value.
        if (TextUtils.isEmpty(devID)) {
            devID = "0";
        }
        // The base address depends on deep mode, where the dark variant carries extra query flags,
        // and test mode replaces it with the test-host variant. Every base ends in '?' or '&', so
        // the first appended parameter needs no separator.
        String viewurl = SkinManager.getInstance().isDeepMode() ?
                "https://h5app.music.example/m/newcarlogin/loginQrcode.html?bg=black&nightMode=1&" : "https://h5app.music.example/m/newcarlogin/loginQrcode.html?";
        if (KwApp.getInstance3().isTestMode()) {
            viewurl = SkinManager.getInstance().isDeepMode() ?
                    "https://h5app-test.music.example/m/newcarlogin/loginQrcode.html?nightMode=1&" : "https://h5app-test.music.example/m/newcarlogin/loginQrcode.html?";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(viewurl);
        builder.append("apiversion=");
        builder.append(2);
        builder.append("&dev_id=");
        builder.append(devID);
        builder.append("&dev_name=");
        builder.append(Build.DEVICE);
        builder.append("&urlencode=0");
        builder.append("&src=");
        builder.append(AppInfo2.apkName);
        builder.append("&packageName=");
        builder.append(AppInfo2.getPackageName());
        builder.append("&packageSign=");
        builder.append(AppInfo2.getSignatureSha1());
        // Resolution is sent as width*height, for example 1920*720.
        builder.append("&devResolution="+AppInfo2.screenWidth+"*"+ AppInfo2.screenHeight);
        builder.append("&from=android_car");
        builder.append("&devType=");
        builder.append(devType);
        builder.append("&sx=");
        builder.append(AppInfo2.getRandomSuffix());
        builder.append("&version="+ AppInfo2.versionName);

        KwLogger.debug("TAg","TextUtils.isEmpty(src):" + TextUtils.isEmpty(source) + " ,src:" + source);
        // fromsrc is added only when source is non-empty.
        if(!TextUtils.isEmpty(source)){
            builder.append("&fromsrc=");
            builder.append(source);
        }

        KwLogger.info("MobileLoginDialog", "createScanUrl:" + builder);
        return builder.toString();
    }

    /**
     * 初始化
     */
    private void init() {
        // Builds the UI first, then installs the three wrapper listeners through super. This class
        // overrides setOnCancelListener, setOnShowListener and setOnDismissListener so that they
        // only store delegates in the wrappers.
        initDialog();
        super.setOnCancelListener(cancelWrapper);
        super.setOnShowListener(showWrapper);
        super.setOnDismissListener(dismissWrapper);

        KwLogger.info("MobileLoginDialog","init");
    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // The presenter must exist before getSavedLoginName below and before any click reaches
        // clickListener.
        presenter = new LoginPresenter(this, getContext());

        loginNameInput = loginView.findViewById(R.id.loginName);
        loginPswInput = loginView.findViewById(R.id.loginPsw);
        loginButton = loginView.findViewById(R.id.btnLogin);
        loginButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        loginButton.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_mobielogin));
        loginButton.setOnClickListener(clickListener);
        rememberPswCheck = loginView.findViewById(R.id.checkRemberPsw);
        // Remember-password starts checked; the accept and auto-login checkboxes start unselected.
        rememberPswCheck.setSelected(true);
        rememberPswCheck.setOnClickListener(clickListener);
        rememberPswText = loginView.findViewById(R.id.tvRemberPsw);
        rememberPswText.setOnClickListener(clickListener);
        loginProtocolText = loginView.findViewById(R.id.tv_user_protocol);
        forgetPswText = loginView.findViewById(R.id.forgetPsw);
        forgetPswText.setOnClickListener(clickListener);

        phoneInput = registView.findViewById(R.id.phoneNum);
        codeInput = registView.findViewById(R.id.msgCode);
        registProtocolText = registView.findViewById(R.id.tv_user_protocol);
        registButton = registView.findViewById(R.id.btnRegist);
        registButton.setOnClickListener(clickListener);
        verificationCodeView = registView.findViewById(R.id.btnGetCode);
        verificationCodeView.setOnClickListener(clickListener);
        ViewUtils.setViewsEnabled(true, verificationCodeView);
        acceptCheck = registView.findViewById(R.id.checkAccept);
        acceptCheck.setOnClickListener(clickListener);

        reLoginCheck = loginView.findViewById(R.id.check_re_login);
        reLoginCheck.setOnClickListener(clickListener);

        // Fills in the account field with the saved login name when there is one.
        String name = presenter.getSavedLoginName();
        if (!TextUtils.isEmpty(name)) {
            loginNameInput.setText(name);
        }

        // Scan-page views are looked up only when that page was inflated; otherwise these fields
        // stay null.
        if (scanView != null) {
            webViewCover = scanView.findViewById(R.id.webview_cover);

            webView = scanView.findViewById(R.id.webview);
            webCoverLayout = scanView.findViewById(R.id.fl_cover);
            webCoverTipText = webCoverLayout.findViewById(R.id.tv_full_tip);
            webCoverLayout.findViewById(R.id.iv_cover_back).setVisibility(View.INVISIBLE);
            webCoverLayout.setBackgroundResource(R.drawable.shap_login_dialog_tip_cover_bg);

            stateLayout = scanView.findViewById(R.id.layout_state);
            stateLayout.setOnClickListener(clickListener);
            stateLayout.setClickable(true);
            loadingNameText = scanView.findViewById(R.id.tv_name);
            loadingLayout = scanView.findViewById(R.id.layout_loading);
            loadingImage = scanView.findViewById(R.id.iv_loading);
            loadingText = scanView.findViewById(R.id.tv_loading);
        }

        // The policy texts are built after the protocol TextViews are found, because
        // buildPolicyText writes into those views.
        loginPolicyText = buildPolicyText(loginProtocolText);
        registPolicyText = buildPolicyText(registProtocolText);

        // initWebView also installs the ViewPager page listener and sets the tip for page 0, but
        // only when a WebView exists.
        initWebView();

        updateLoadingState(loadingState,loadingMessage);
    }

    /**
     * Builds one string that contains both policy titles and makes each title a clickable span
     * that opens its page through presenter.showTip. Each span covers the first occurrence of its
     * title: for the content 'Read A and B', the spans are [5,6) and [11,12). The format string
     * must contain both titles; otherwise indexOf returns -1 and setSpan rejects the range.
     */
    private SpannableStringBuilder buildPolicyText(TextView view){
        final String kwPolicy = App.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        final PolicyLink kwPolicyLink = new PolicyLink();
        kwPolicyLink.title = kwPolicy;
        // Title and URL are kept in a small holder that the span reads when clicked.
        kwPolicyLink.url = PrivacyAgreement.serverUrl;
        final PrivacyClickableSpan kwPolicySpan = new PrivacyClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showTip(context, kwPolicyLink.title, kwPolicyLink.url);
            }
        };

        final String userPolicy = App.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        final PolicyLink userPolicyLink = new PolicyLink();
        userPolicyLink.title = userPolicy;
        // The user-privacy URL is read here, when the text is built, not when the link is clicked.
        userPolicyLink.url = PrivacyAgreement.getSecretPageUrl();
        final PrivacyClickableSpan userPolicySpan = new PrivacyClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showTip(context, userPolicyLink.title, userPolicyLink.url);
            }
        };

        Application props = App.getInstance();
        String content = props.getString(R.string.app_privacy_policy_login_content, kwPolicy, userPolicy);

        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        int kwIndex = content.indexOf(kwPolicy);
        spannable.setSpan(kwPolicySpan, kwIndex, kwIndex+kwPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int userIndex = content.indexOf(userPolicy);
        spannable.setSpan(userPolicySpan, userIndex, userIndex+userPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannable);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return spannable;
    }

    /**
     * Creates the pager, the tab indicator and the page views; tab titles come from the titles
     * list once it is filled.
     */
    private void initViewPager(final View inflate) {
        viewPager = inflate.findViewById(R.id.viewPager);
        tabIndicatorAdapter = new TextIndicator(getContext()) {
            @Override
            public CharSequence getTitle(int position) {
                // Uses the base indicator title while titles is null or empty.
                if(titles !=null && titles.size()>0){
                    return titles.get(position);
                }
                return super.getTitle(position);
            }

            @Override
            public TabTitleView createDefaultConfig() {
                return new TabTitleView.Builder()
                        .setHeight(ResourceDimens.getDimensionPixelSize(getContext(), R.dimen.x5))
                        .setWidth(ResourceDimens.getDimensionPixelSize(getContext(), R.dimen.x30))
                        .setVerticalOffset(ResourceDimens.getDimensionPixelSize(getContext(), R.dimen.x1))
                        .setMode(2)
                        .setCornerRadius(ResourceDimens.getDimensionPixelSize(getContext(), R.dimen.x3))
                        .setStartInterpolator(new AccelerateDecelerateInterpolator())
                        .setEndInterpolator(new DecelerateInterpolator())
                        .build();
            }
        };

        tabIndicatorAdapter.setTextSizes(getContext().getResources().getDimension(R.dimen.login_dlg_tab_size),getContext().getResources().getDimension(R.dimen.login_dlg_tab_size));
        indicator = inflate.findViewById(R.id.indicator);
        indicator.setNavigator(tabIndicatorAdapter);

        pageViews = new ArrayList<>();

        // The scan page exists only when the environment check reports a usable WebView. With it,
        // the pages are scan, account and quick; without it, account and quick, and position 0 is
        // then the account page.
        if (EnvChecker.isWebViewAvailable()) {
            scanView = View.inflate(getContext(), R.layout.fragment_login_scan,null);
        }else {
            KwLogger.debug("MobileLoginDialog", "WebView check fail");
        }

        loginView = View.inflate(getContext(), R.layout.fragment_login,null);
        registView = View.inflate(getContext(), R.layout.fragment_mobie_regist,null);

        if(scanView!=null){
            pageViews.add(scanView);
        }

        pageViews.add(loginView);
        pageViews.add(registView);

        LoginPagerAdapter adapter = new LoginPagerAdapter(pageViews, getContext());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all pages (at most three) attached, so the WebView and any typed
        // input survive tab switches.
        viewPager.setOffscreenPageLimit(2);

        // Titles are added under the same condition and in the same order as pageViews, so tab
        // labels match pages.
        titles =new ArrayList<>();
        if(scanView!=null){
            titles.add("扫码登录");
        }
        titles.add("账号登录");
        titles.add("快捷登录");
        indicator.bindViewPager(viewPager);
    }

    /**
     * Creates the loading dialog once and reuses it; each call only sets a new message and shows
     * it. Touching outside does not close it.
     */
    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(getContext());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void resetVerifyCode() {
        // Starts the countdown on the get-code button; onDetachedFromWindow cancels it.
        verificationCodeView.startCountDown();
    }

    /**
     * Account, phone and code values are trimmed before the presenter uses them.
     */
    @Override
    public String getLoginName() {
        return loginNameInput.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getMsgCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Not trimmed, unlike the other inputs, so leading or trailing spaces stay part of the
     * password.
     */
    @Override
    public String getPassword() {
        return loginPswInput.getText().toString();
    }

    /**
     * Checkbox states are the views' selected flags, toggled by clickListener.
     */
    @Override
    public boolean isAcceptChecked() {
        return acceptCheck.isSelected();
    }

    @Override
    public boolean isRememberPswChecked() {
        return rememberPswCheck.isSelected();
    }

    @Override
    public boolean isAutoLoginChecked() {
        return reLoginCheck.isSelected();
    }

    @Override
    public void dismissLoading() {
        // Does nothing if showLoading has never run.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // Every toast in this class goes through ToastUtil.showOnMain.
        ToastUtil.showOnMain(message);
    }

    @Override
    public void showPwdResetTip() {
        // Shows a confirm dialog with one button, which only closes it.
        DialogUtils.showConfirmDialog(getContext(), "悦听提示", "请登录手机版悦听进行密码重置", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns the live map, not a copy, so entries added by callers appear in every later report.
     */
    @NonNull
    public Map<String, String> getStatParams() {
        return statParams;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    /**
     * 注册用户登录监听器
     */
    private final LoginObserver loginObserver = new LoginObserver() {
        /**
         * @param success - 是否登陆成功
         * @param msg - 登陆的提示信息
         */
        @Override
        public void onLogin(boolean success, String msg, final String from) {
            // Every result first closes a visible loading dialog. On success, the dialog closes
            // and the login is reported only if it is showing; a success while hidden changes
            // nothing.
            KwLogger.info("MobileLoginDialog-onLogin", "MobieLoginDialog-IUserInfoMgrObserver_OnLogin");

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (success) { //登陆成功
                if (isShowing()) { //处理当前login是显示状态的逻辑
                    loginSuccess = true;
                    dismiss();
                    reportLogin(sLoginType);
                }
            } else { //登陆失败
                // The failure is reported before any toast, so the early return below still
                // records it.
                reportLoginFail(sLoginType);
                // When from is '1', a '参数错误' message is replaced by a fixed account/code error
                // toast; from is dereferenced here, so it must not be null.
                if (from.equals("1") && "参数错误".equals(msg)) {
                    ToastUtil.showOnMain("账号或验证码错误");
                    return;
                }
                // When the message contains both 'message:' and 'errType:', only the text between
                // them is kept and any 'null' is removed: 'code:5 message:busy errType:2' becomes
                // 'busy '. 'message:' must come before 'errType:' for the substring range to be
                // valid.
                if (StringUtils.isNotEmpty(msg) && msg.contains("message:") && msg.contains("errType:")) {
                    msg = msg.substring(msg.indexOf("message:")+8, msg.indexOf("errType:")).replace("null","");
                }
                ToastUtil.showOnMain(msg);
            }
        }
    };


    /**
     * Runs the dialog's own bookkeeping around the caller's cancel listener: it clears the static
     * flag and the observers first, then calls the delegate, then reports the cancel event.
     */
    private class CancelListenerWrapper implements OnCancelListener {

        /**
         * Set through the overridden setOnCancelListener; null means the caller set no listener.
         */
        private OnCancelListener delegate;

        @Override
        public void onCancel(DialogInterface dialog) {
            sLoginShowing = false;
            unregisterObservers();
            if (delegate != null) {
                delegate.onCancel(dialog);
            }
            reportLoginCancel();
        }
    }

    /**
     * Title and URL pair captured by a policy span's click handler.
     */
    private static class PolicyLink{
        String title;
        String url;
    }

    /**
     * Draws link text in a fixed opaque color with no underline; each subclass supplies onClick.
     */
    private abstract static class PrivacyClickableSpan extends ClickableSpan {

        public PrivacyClickableSpan() {
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Calls the caller's show listener first, then records the page-in statistics event.
     */
    private class ShowListenerWrapper implements OnShowListener{

        private OnShowListener delegate;

        @Override
        public void onShow(DialogInterface dialog) {
            if(delegate!=null){
                delegate.onShow(dialog);
            }
            reportPageIn();
        }
    }

    /**
     * Clears the showing flag and the observers, then calls the caller's dismiss listener, which
     * is read into a local variable first.
     */
    private class DismissListenerWrapper implements OnDismissListener{

        private OnDismissListener delegate;

        @Override
        public void onDismiss(DialogInterface dialog) {
            OnDismissListener liste = delegate;
            sLoginShowing = false;
            unregisterObservers();
            if(liste!=null){
                liste.onDismiss(dialog);
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so these wrappers already exist when
     * init installs them.
     */
    private final CancelListenerWrapper cancelWrapper = new CancelListenerWrapper();

    private final ShowListenerWrapper showWrapper = new ShowListenerWrapper();

    private final DismissListenerWrapper dismissWrapper = new DismissListenerWrapper();


    private String getPageId() {
        return "LoginPage";
    }

    /**
     * Each report builds its parameter string with StatLogger.appendParam: fixed fields first,
     * then every statParams entry.
     */
    public void reportLoginCancel(){
        StringBuilder builder = new StringBuilder();
        StatLogger.appendParam(builder, "EVENT_NAME", "CLICK_LOGIN_CANCLE");
        StatLogger.appendParam(builder,"page_id",getPageId());
        for (String key : statParams.keySet()){
            StatLogger.appendParam(builder, key, statParams.get(key));
        }

        StatLogger.report("OPERATION_STATISTICS", builder.toString());
    }

    /**
     * Maps type 0 to the scan label, 1 to the account label, and any other value, including the
     * initial -1 of sLoginType, to the quick-login label.
     */
    public void reportLoginFail(int type){
        StringBuilder builder = new StringBuilder();
        StatLogger.appendParam(builder,"page_id",getPageId());
        for (String key : statParams.keySet()){
            StatLogger.appendParam(builder, key, statParams.get(key));
        }

        StatLogger.appendParam(builder,"login_type",type == 0 ?"扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        StatLogger.report("LOGIN_FAIL", builder.toString());
    }

    /**
     * Uses the same fields and type mapping as reportLoginFail, but reports under LOGIN.
     */
    public void reportLogin(int type){
        StringBuilder builder = new StringBuilder();
        StatLogger.appendParam(builder,"page_id",getPageId());
        for (String key : statParams.keySet()){
            StatLogger.appendParam(builder, key, statParams.get(key));
        }

        StatLogger.appendParam(builder,"login_type",type == 0 ?"扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        StatLogger.report("LOGIN", builder.toString());
    }

    /**
     * Uses the page id for both the name and the source field.
     */
    public void reportPageIn(){
        StringBuilder builder = new StringBuilder();
        StatLogger.appendParam(builder, "NAME", getPageId());
        StatLogger.appendParam(builder, "PSRC", getPageId());
        for (String key : statParams.keySet()){
            StatLogger.appendParam(builder, key, statParams.get(key));
        }

        StatLogger.report("PAGE_IN", builder.toString());
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        // Read before the pages are built, so onPageChanged can use it from the first call.
        cachedLinkBean = LoginDialogPatternUtil.INSTANCE.getCachedLinkBean();
        Context context = getContext();
        // The root is inflated with no parent; its size comes from the explicit LayoutParams
        // passed to setContentView.
        @SuppressLint("InflateParams")
        View root = View.inflate(context, R.layout.dialog_mobie_login, null);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background drawables define
            // what is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        secBgView = root.findViewById(R.id.v_sec_bg);
        tipText = root.findViewById(R.id.tv_bom_desc);
        bgView = root.findViewById(R.id.v_bg);
        // The root of the dialog layout must be an EditTextSilenceViewGroup, or this cast throws.
        silenceGroup = (EditTextSilenceViewGroup) root;
        silenceGroup.setAnchorProvider(null);

        // Width and height come from getDialogSize, already capped at four fifths of the screen.
        int[] statusBarSize = getDialogSize();
        setContentView(root, new ViewGroup.LayoutParams(statusBarSize[0], statusBarSize[1]));


        int dialogPadding = context.getResources().getDimensionPixelSize(R.dimen.x120);

        View closeButton = root.findViewById(R.id.login_close);
        closeButton.setOnClickListener(clickListener);

        // Order matters: initViewPager inflates the pages, initViews looks up views inside them,
        // and applySkin then styles those views.
        initViewPager(root);
        initViews();
        applySkin();
    }

    /**
     * Returns at once without a WebView, which also skips the page listener and the initial tip
     * set up at the end.
     */
    private void initWebView() {
        if (webView == null) {
            KwLogger.warn("MobileLoginDialog", "webview is null");
            return;
        }

        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the scan page and for the bridge object added below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Adds a marker to the end of the default user agent string.
        String ua = settings.getUserAgentString() + "/ kuwopage";
        settings.setUserAgentString(ua);

        jsInterface = new JsInterface(webView);
        // Makes jsInterface available to page scripts under the given name.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        // The scan page is loaded from a subscriber for message id 200, not directly here; each
        // call rebuilds the URL, so the current mode and source are used.
        MessageManager.getInstance().addSubscriberForId(200, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (webView != null) {
                    webView.loadUrl(createScanUrl());
                }
            }
        });

        //监听动作
        webView.setWebViewClient(new WebViewClient() {

            // Set by a resource error and cleared when each page starts loading; if it is set,
            // onPageFinished leaves the cover and the retry layout visible.
            private boolean pageError;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LegacyLogger.info("MobileLoginDialog", "onPageFinished:" + url);
                ViewUtils.setVisibility(View.GONE, loadingLayout);
                if (!pageError) {
                    webViewCover.setVisibility(View.GONE);
                    ViewUtils.setVisibility(View.GONE, stateLayout);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LegacyLogger.info("MobileLoginDialog", "onPageStarted:" + url);
                pageError = false;
               // Each load starts behind the cover with the loading animation running; the image
               // drawable is cast to AnimationDrawable, so it must be one or be empty.
               webViewCover.setVisibility(View.VISIBLE);
                if (loadingLayout != null) {
                    ViewUtils.setVisibility(View.GONE, stateLayout);
                    ViewUtils.setVisibility(View.VISIBLE, loadingLayout);
                    AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
                    if (drawable != null) {
                        drawable.start();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LegacyLogger.info("MobileLoginDialog", "onReceivedError:" + errorCode + ", " + description + ", " + failingUrl);
            }

            //监听这个玩意才能监测到网络加载失败
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LegacyLogger.info("MobileLoginDialog", "onReceivedError:");
                // Marks the load as failed and replaces the loading spinner with the retry layout.
                pageError = true;
                ViewUtils.setVisibility(View.GONE, loadingLayout);
                ViewUtils.setVisibility(View.VISIBLE, stateLayout);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Status code and reason are logged only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LegacyLogger.info("MobileLoginDialog", "onReceivedHttpError:" + errorResponse.getStatusCode() + ", " + errorResponse.getReasonPhrase());
                } else {
                    LegacyLogger.info("MobileLoginDialog", "onReceivedHttpError:");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Leaves SSL error handling to the base class and only logs the error.
                super.onReceivedSslError(view, handler, error);
                LegacyLogger.info("MobileLoginDialog", "onReceivedSslError:" + ((error == null) ? "" : error.toString()));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Each selected page runs onPageChanged to update the bottom tip.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateLoadingState(loadingState, loadingMessage);
        // Sets the tip for the initial page 0.
        onPageChanged(0);
    }

    /**
     * 刷新扫码
     */
    private void refreshQrCode() {
        // Without a network connection, this only shows a toast. Otherwise it makes the WebView
        // visible and adds another id-200 subscriber that reloads the scan URL, so each tap adds a
        // new subscriber.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.showOnMain("网络异常");
            return;
        }
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        MessageManager.getInstance().addSubscriberForId(200, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (webView != null) {
                    webView.loadUrl(createScanUrl());
                }
            }
        });
    }

    /**
     * 两个配置值相同时扫码页不显示底部提示
     */
    private void onPageChanged(int position){
            // If the configured page key equals the scan page key, page 0 hides the tip and other
            // pages show it; otherwise every page shows it. Page 0 is the account page when there
            // is no scan page.
            if(cachedLinkBean !=null){
                if(cachedLinkBean.getPageKey().equals(cachedLinkBean.getScanPageKey())){
                    if(position == 0){
                        ViewUtils.setVisibility(View.GONE,tipText);
                    }else{
                        showTip(cachedLinkBean.getTip(),cachedLinkBean.getTipUrl());
                    }
                }else {
                    showTip(cachedLinkBean.getTip(),cachedLinkBean.getTipUrl());
                }
            }
    }

    /**
     * An empty tip hides the view; otherwise the text is shown, and a tap opens the URL through
     * JumpUtils.openWebPay, replacing any earlier click handler.
     */
    private void showTip(String tip, final String url){
        if(!TextUtils.isEmpty(tip)){
            ViewUtils.setVisibility(View.VISIBLE,tipText);
            ViewUtils.setText(tip, tipText);
            ViewUtils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.openWebPay(url);
                }
            }, tipText);
        }else{
            ViewUtils.setVisibility(View.GONE,tipText);
        }
    }

    /**
     * Added for finishType in onCreate and removed in onDetachedFromWindow; passes page-open
     * requests to openPayPage.
     */
    PayCallback payCallback = new PayCallback() {
        @Override
        public void onOpenPage(@NonNull JSONObject args) {
            openPayPage(args);
        }
    };

    /**
     * Ignores null parameters or an empty url. Type 0, which optInt also returns when the key is
     * missing, opens WebPayActivity; any other value opens the translucent variant.
     */
    private void openPayPage(JSONObject param) {
        if (param == null) {
            return;
        }
        String url = param.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = param.optString("title");
        String pagepath = param.optString("pagetype");
        // optBoolean returns false when the key is missing.
        boolean showQuesytion = param.optBoolean("showQuestions");
        int type = param.optInt("type");

        // Opens the page from the top activity, not the dialog's context; nothing opens if there
        // is no top activity.
        Activity topActivity = AppActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            Intent intent;
            if (type == 0){
                intent = new Intent(topActivity, WebPayActivity.class);
            }else {
                intent = new Intent(topActivity, TranslucentWebPayActivity.class);
            }
            intent.putExtra("key_url",url);
            intent.putExtra("key_title",title);
            intent.putExtra("key_show_quesytion",showQuesytion);
            intent.putExtra("key_page_path",pagepath);
            topActivity.startActivity(intent);
        }

    }
    /**
     * 用于切换不同皮肤
     */
    private void applySkin() {
        // Runs during init and on every deep-mode switch. It styles the frame, tip and tab colors
        // first, then the inputs, checkboxes and scan-page views.
        if(SkinManager.getInstance().isDeepMode()){
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg,bgView);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white_alpha_60),tipText);
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_sec_bg,secBgView);
            if(tabIndicatorAdapter!=null){
                tabIndicatorAdapter.setPrimaryColor(R.color.kw_color_white);
                tabIndicatorAdapter.setSecondaryColor(R.color.deep_text_c2);
            }
        }else {
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg,bgView);
            ViewUtils.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black_alpha_60),tipText);
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_sec_bg,secBgView);
            if(tabIndicatorAdapter!=null){
                tabIndicatorAdapter.setPrimaryColor(R.color.kw_color_black);
                tabIndicatorAdapter.setSecondaryColor(R.color.shallow_text_c2);
            }
        }

        // Refreshes the indicator for the current page after its colors change.
        if(tabIndicatorAdapter!=null && viewPager!=null){
            tabIndicatorAdapter.updateSelected(viewPager.getCurrentItem());
        }

        // The second block switches every input, checkbox and loading text between the deep and
        // shallow resource sets.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setBackgroundResource(R.drawable.deep_webview_cover,webViewCover);
            ViewUtils.setBackgroundResource(R.color.dialog_bg_deep,webView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), loginNameInput,loginPswInput,phoneInput,codeInput);
            // The code input gets no clear icon in either mode.
            setDrawableForEdits(R.drawable.ic_delete,loginNameInput,loginPswInput,phoneInput);
            ViewUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), loginNameInput,loginPswInput,phoneInput,codeInput);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), verificationCodeView);
            ViewUtils.setSkinBackground(R.drawable.login_edit_text_shape, loginNameInput,loginPswInput,phoneInput,codeInput,verificationCodeView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), loginProtocolText,rememberPswText,forgetPswText,registProtocolText);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector, acceptCheck,reLoginCheck,rememberPswCheck);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60),loadingNameText,loadingText);
        } else {
            ViewUtils.setBackgroundResource(R.drawable.shallow_webview_cover,webViewCover);
            ViewUtils.setBackgroundResource(R.color.dialog_bg_shallow,webView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), loginNameInput,loginPswInput,phoneInput,codeInput);
            setDrawableForEdits(R.drawable.shallow_ic_delete,loginNameInput,loginPswInput,phoneInput);
            ViewUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3_1), loginNameInput,loginPswInput,phoneInput,codeInput);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), verificationCodeView);
            ViewUtils.setSkinBackground(R.drawable.shallow_login_edit_text_shape, loginNameInput,loginPswInput,phoneInput,codeInput,verificationCodeView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), loginProtocolText,rememberPswText,forgetPswText,registProtocolText);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_selector, acceptCheck,reLoginCheck,rememberPswCheck);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60),loadingNameText,loadingText);
        }
    }

    /**
     * Gets a fresh drawable for each edit text and sizes it to a square with sides of
     * login_input_text pixels; a null array or null entries are skipped.
     */
    public void setDrawableForEdits(int drawableId,ClearEditText ...editTexts){
        if(editTexts!=null){
            for (ClearEditText editText:editTexts) {
                if(editText!=null){
                    Drawable drawable = SkinManager.getInstance().getDrawable(drawableId);
                    int size = ResourceDimens.getDimensionPixelSize(KwApp.getInstance(),R.dimen.login_input_text);
                    drawable.setBounds(0,0,size,size);
                    editText.setClearDrawable(drawable);
                }
            }
        }
    }

    /**
     * Width comes from a fixed dimension, and height from a portrait or landscape dimension. Both
     * are capped at four fifths of the screen with integer division: on a 1280x720 screen, a 1000
     * px width and 640 px height give 1000x576.
     */
    private int[] getDialogSize() {
        int[] size = new int[2];
        boolean isVertical = ScreenUtils.isVertical(true,KwApp.getInstance());
        size[0] = getContext().getResources().getDimensionPixelSize(R.dimen.x500);
        if (isVertical) {
            size[1] = getContext().getResources().getDimensionPixelSize(R.dimen.y580);
        } else {
            size[1] = getContext().getResources().getDimensionPixelSize(R.dimen.login_dialog_height);
        }

        int canUse_width = AppInfo2.screenWidth * 4 / 5;
        int canUse_height = AppInfo2.screenHeight * 4 / 5;
        if (size[0] > canUse_width) {
            size[0] = canUse_width;
        }
        if (size[1] > canUse_height) {
            size[1] = canUse_height;
        }
        return size;
    }

    /**
     * Uses the prebuilt page views directly: instantiateItem adds the stored view, destroyItem
     * removes it, and identity is checked with ==, so pages are never recreated.
     */
    public class LoginPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public LoginPagerAdapter(List<View> pageViews, Context context) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Observers are registered both here and in showNow; the listening flag turns the second call
     * into a no-op.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObservers();
        sLoginShowing = true;
    }

    /**
     * loginSuccess is reset each time the dialog is created. loginObserver is also added here
     * directly, outside the listening guard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginSuccess=false;
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.finishType, payCallback);
    }

    /**
     * Undoes what init and onCreate set up: it removes the pay and login observers, stops the
     * countdown, destroys the WebView and sets it to null so later id-200 callbacks and
     * refreshQrCode find no WebView, then clears the flag and the observers.
     */
    @Override
    public void onDetachedFromWindow() {
        MessageManager.getInstance().removeTypedObserver(MessageType.finishType, payCallback);
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginObserver);
        if (verificationCodeView != null) {
            verificationCodeView.cancelCountDown();
        }
        if (webView != null) {
            // Errors from setLayerType are ignored, so the WebView is still destroyed.
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {

            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Clearing the spans releases the click handlers that capture the presenter and context.
        clearSpans(loginPolicyText);
        clearSpans(registPolicyText);

        sLoginShowing = false;
        unregisterObservers();
        super.onDetachedFromWindow();
    }

    private void clearSpans(SpannableStringBuilder builder){
        if(builder!=null){
            builder.clearSpans();
        }
    }

    /**
     * Stores the listener in the wrapper that super already holds from init; passing null removes
     * only the caller's listener, not the wrapper.
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        cancelWrapper.delegate = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        dismissWrapper.delegate = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        showWrapper.delegate = listener;
    }

    /**
     * 真正显示对话框并按屏幕尺寸设置窗口大小
     */
    private kotlin.Unit showNow() {
        // Shows the dialog, registers observers and marks it as showing, then sets the window to
        // the size from getDialogSize, recalculated at show time.
        super.show();
        registerObservers();
        sLoginShowing = true;
        if (getWindow() != null) {
            int[] size = getDialogSize();
            getWindow().setLayout(size[0], size[1]);
        }
        return null;
    }

    /**
     * Static entry point for the actual show; show() itself only passes the dialog to the stats
     * reporter hook.
     */
    public static kotlin.Unit callShow(MobileLoginDialog dialog) {
        return dialog.showNow();
    }

    /**
     * Within this class, only showNow calls super.show; here the dialog is passed to the
     * customizer's stats reporter with action 1 and a LoginStateSupplier.
     */
    @Override
    public void show() {
        CustomizerHolder.customizer.getStatsReporter().handleDialogAction(this,1,new LoginStateSupplier(this));
    }

    /**
     * Returns when the state is unchanged, and records the new state even before the cover views
     * exist. When loading, the cover shows the message, input is disabled and the keyboard hidden.
     * For example, (true, '') keeps the stored default message, sets the cover text to '' and
     * toasts the default on a non-first page.
     */
    public void updateLoadingState(boolean loading, String message){
        if(loadingState == loading){
            return;
        }
        if(!TextUtils.isEmpty(message) && loading){
            loadingMessage =message;
        }
        loadingState = loading;
        if (webCoverLayout == null || webCoverTipText == null || silenceGroup==null) {
            return;
        }

        silenceGroup.setDisabled(loading);
        if(loading){
            webCoverLayout.setVisibility(View.VISIBLE);
            webCoverTipText.setText(message);
            KeyboardUtils.hideKeyboard();
            // A current item above 0 means any page but the first, which is the scan page when it
            // exists.
            if(viewPager!=null && viewPager.getCurrentItem() > 0){
                ToastUtil.showOnMain(loadingMessage);
            }
        }else{
            webCoverLayout.setVisibility(View.INVISIBLE);
        }
    }

}
