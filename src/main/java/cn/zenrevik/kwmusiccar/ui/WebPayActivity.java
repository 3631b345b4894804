/*
 * Hosts a payment web page and connects it to the app's login, skin, message and ad-hook services.
 * Ad-controller hooks run in onPreCreate and onSuperCreated. onAfterInit then reads the intent
 * extras, may schedule an automatic back, and registers three observers with MessageManager. It
 * also binds the JS callback and sets up the title bar and colours. Requests from the page arrive
 * through payLoginListener and onJsonResult and lead to login dialogs, toasts or new pay
 * activities. onDestroy undoes each registration and tears down the web view.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ToastHelper;
import app.hooks.AppHooks;
import app.hooks.CustomizerHolder;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.WindowUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebJsBridge;

import listener.CompositeListener;
import listener.ConnectionListener;

import cn.zenrevik.base.messagemgr.MessageIds;

import listener.AppNetworkObserver;

import org.json.JSONObject;

/**
 * 支付相关的H5页面
 */
public class WebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {
    private static final String TAG = "WebPayActivity";

    private TextView backIcon;
    /**
     * Set by showError only when backIcon exists. While true, hiding the loading view leaves the
     * back icon visible. It is cleared when loading is shown again or callJs opens a new page.
     */
    private boolean showingError;
    private View coverView;

    private StatusView statusView;

    private boolean showTitle;
    private String title2;
    private View backgroundView;
    private TextView titleView2;
    private TextView topBackView;

    /**
     * True between onResume and onPause; onOpenPage uses it to drop page-open requests while this
     * activity is not in the foreground.
     */
    private boolean resumed;

    /**
     * Registered under MessageIds.networkType in onAfterInit and removed in onDestroy; it forwards
     * the event's boolean straight to applySkin.
     */
    private ConnectionListener skinListener = new ConnectionListener() {
        @Override
        public void onNetworkChanged(boolean connect) {
            applySkin(connect);
        }

        @Override
        public void onRetry() {
        }
    };

    /**
     * Registered under MessageType.localType; a close request finishes this activity.
     */
    private final CompositeListener closeListener = new AppNetworkObserver() {
        @Override
        public void onCloseRequest() {
            finish();
        }
    };

    /**
     * Refreshes the status view's text colours, then picks the deep or shallow background for the
     * cover and page background and the matching icon colour for both back buttons and the title.
     */
    private void applySkin(boolean deepModel) {
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        if (deepModel) {
            ViewUtils.setSkinBackground(R.color.kw_web_bg_deep, coverView, backgroundView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), topBackView, backIcon, titleView2);
        } else {
            ViewUtils.setSkinBackground(R.color.kw_web_bg_shallow, coverView, backgroundView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color), topBackView, backIcon, titleView2);
        }
    }

    /**
     * Registered under MessageType.finishType and receives the pay page's login, finish, toast and
     * open-page requests.
     */
    h5.PayCallback payLoginListener = new h5.PayCallbackAdapter() {
        @Override
        public void onPayLogin(@Nullable String openID, @Nullable String token) {
            KwLogger.debug(TAG, "onPayLogin()");
            // Logs out any current user first, so the login dialog always starts from a logged-out
            // state.
            if (UserInfoHelper.isLogin()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-onPayLogin"); // 退出当前登录
            }
            showLoginDialog(openID);
        }

        @Override
        public void onPayFinished(String orderId) {
            // Refreshes user info before the finished dialog so the account reflects the completed
            // order.
            UserInfoHelper.refreshUserInfo();
            DialogUtils.showVipPayFinishedDialog(WebPayActivity.this, orderId);
        }

        @Override
        public void onShowToast(@Nullable String msg) {
            // Null or empty messages are dropped rather than shown as blank toasts.
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showShortToast(msg);
            }
        }

        @Override
        public void onOpenPage(@NonNull JSONObject jsonObject) {
            // A page opened while this activity is paused is ignored, not queued.
            if (!resumed) {
                return;
            }
            openPayPage(jsonObject);
        }
    };

    @Override
    public void onSuperCreated(Bundle savedInstanceState) {
        CustomizerHolder.customizer.getAdController().onActivityPostCreate(this, savedInstanceState);
    }

    @Override
    public void onPreCreate(Bundle bundle) {
        AppHooks customizer = CustomizerHolder.customizer;
        customizer.getAdController().onActivityCreate(this, bundle);
        customizer.applyWindowTheme(this);
    }

    @Override
    public void onAfterInit(Bundle bundle) {
        KwWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        Intent intent = getIntent();
        // Stays 0 when there is no intent or no "show_time" extra, which schedules no automatic
        // back.
        int showTime = 0;
        if (intent != null) {
            showTitle = intent.getBooleanExtra("key_show_title", false);
            title2 = intent.getStringExtra("key_title");
            showTime = intent.getIntExtra("show_time", 0);
        }
        WindowUtils.initWindow(this);

        // Capped at 180 seconds. For example, 300 becomes 180 and the subscriber fires after
        // 180000 ms, while 0 or a negative value schedules nothing.
        showTime = Math.min(showTime, 180);
        if (showTime > 0) {
            MessageManager.getInstance().addSubscriberForId(showTime * 1000, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    goBack2();
                }
            });
        }
        // Mirrors the app's fullscreen setting onto this window's FLAG_FULLSCREEN.
        setFullscreenFlag(ScreenUtils.isFullScreen());

        // Each observer is removed in onDestroy with the same type and instance; adding one here
        // needs a matching removal there.
        MessageManager.getInstance().addTypedObserver(MessageType.finishType, payLoginListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.networkType, skinListener);
        MessageManager.getInstance().addTypedObserver(MessageType.localType, closeListener);

        UserInfoHelper.refreshUserInfo();
        webView.getSettings().setDomStorageEnabled(true);
        // Undone by bindJsCallback(null) at the start of onDestroy.
        bindJsCallback(this);

        backgroundView = findViewById(R.id.activity_web_pay_bg);
        View topLayout = findViewById(R.id.rl_top);
        titleView2 = findViewById(R.id.tv_title_name1);
        topBackView = findViewById(R.id.iv_back1);
        // The top bar and its back button appear only when "key_show_title" is true, and that back
        // button steps through web history before finishing.
        if (showTitle) {
            ViewUtils.setVisibility(View.VISIBLE, topLayout, topBackView);
            ViewUtils.setText(title2, titleView2);
            topBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrFinish();
                }
            });
        } else {
            ViewUtils.setVisibility(View.GONE, topLayout, topBackView);
        }
        // The initial colours follow SkinManager's deep mode; later network events re-apply them
        // through skinListener.
        applySkin(SkinManager.getInstance().isDeepMode());

        CustomizerHolder.customizer.getAdController().onActivityCreated(this, bundle);
    }

    @Override
    public void onWebViewCreated() {
        super.onWebViewCreated();

        View layout = findViewById(R.id.activity_web_pay);
        // The status view's retry action reloads the page.
        statusView = new StatusView(layout, this::retryLoad);

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new WebPayClickListener(this));
        coverView = findViewById(R.id.fl_cover);
        TextView tvFullTip = findViewById(R.id.tv_full_tip);
        // Setting a listener makes the cover clickable, so taps on it are consumed instead of
        // reaching views beneath; the handler itself does nothing.
        coverView.setOnClickListener(WebPayActivity::onViewClick);

        // The cover's back button finishes at once without walking web history.
        findViewById(R.id.iv_cover_back).setOnClickListener(this::onCoverBackClick);
    }

    @Override
    public void onJsonResult(JSONObject result) {
        KwLogger.info(TAG, "callback json:" + result);
        String action = result.optString("action");
        // Only the "control_back" action is handled; any other result is only logged.
        if ("control_back".equals(action)) {
            goBack2();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch dispatch goes through the audio config, which gets superDispatchTouchEvent as the
        // way to run the normal Activity dispatch.
        return CustomizerHolder.customizer.getAudioConfig().dispatchTouchEvent(
                this, ev, this::superDispatchTouchEvent);
    }

    /**
     * Returns a boxed Boolean so it fits the function type expected by the audio config and by
     * dispatchTouchFromActivity.
     */
    private Boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private void retryLoad() {
        reloadPage();
    }

    private void onCoverBackClick(View view) {
        finish();
    }

    @Override
    public void showError() {
        super.showError();
        // The back icon is made visible so the user can leave an errored page. Setting
        // showingError only here keeps setLoadingVisible from hiding the icon again.
        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
            showingError = true;
        }
        if (statusView != null) {
            // With network available, a generic load-failure state with a tap-to-retry hint is
            // shown; without network, the dedicated network-error state is shown.
            if (NetworkStateUtil.isNetworkAvailable()) {
                statusView.showDetailState(R.drawable.default_network_errortip_nor, "加载失败", "请点击屏幕重试");
            } else {
                statusView.showNetworkError();
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        // Showing the loading view hides any error state.
        if (statusView != null && visible) {
            statusView.hideStateAndLoading();
        }
        // Trace: after an error the flag is true, so hiding loading keeps the icon. Showing
        // loading then clears the flag, so the next hide removes the icon.
        if (!showingError) {
            if (!visible && backIcon != null) {
                backIcon.setVisibility(View.GONE);
            }
        } else if (visible) {
            showingError = false;
        }
    }

    public static void onViewClick(View view) {
        ignoreClick(view);
    }

    /**
     * 跳转充值界面
     */

    @Override
    public void callJs(String method, String payType, boolean isPcOpen) {
        Intent intent;
        // Uses the runtime class, so a subclass instance opens another page of its own kind. The
        // three arguments go into the url, title and question-flag extras.
        intent = new Intent(WebPayActivity.this, WebPayActivity.this.getClass());
        intent.putExtra("key_url", method);
        intent.putExtra("key_title", payType);
        intent.putExtra("key_show_quesytion", isPcOpen);
        WebPayActivity.this.startActivity(intent);
        showingError = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This and the following lifecycle overrides call super first, then forward the same event
        // to the ad controller.
        CustomizerHolder.customizer.getAdController().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        CustomizerHolder.customizer.getAdController().onActivityMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomizerHolder.customizer.getAdController().onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CustomizerHolder.customizer.getAdController().onActivityStop(this);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        CustomizerHolder.customizer.getAdController().onActivityWindowAttributesChanged(this, params);
    }

    @Override
    public void onDestroy() {
        // The JS callback is unbound before teardown so the page cannot call back into this
        // activity while it is being destroyed.
        bindJsCallback(null);
        KwWebView webView = getWebView();
        if (webView != null) {
            // Any Throwable from resetting the layer type is swallowed so teardown continues.
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable th) {
                // ignore
            }
            // The web view is detached from its parent before being stopped, emptied, stripped of
            // its client and destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(getWebView());
            }
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            // Clearing the reference makes later getWebView calls return null, so goBackOrFinish
            // would simply finish.
            setWebView(null);
        }

        MessageManager.getInstance().removeTypedObserver(MessageType.finishType, payLoginListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.networkType, skinListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, closeListener);
        ActivityUtils.release(this);
        // User info is refreshed again on exit, so other screens see any change made on the pay
        // page.
        UserInfoHelper.refreshUserInfo();
        super.onDestroy();
    }

    /** Entries for WebPayCallback, WebPayClickListener and WebPayTouchListener. */
    static void goBackFromActivity(WebPayActivity activity) {
        activity.goBackOrFinish();
    }

    static void onBackClickFromActivity(WebPayActivity activity, View view) {
        // The clicked view is not used; the click always goes back or finishes.
        activity.goBackOrFinish();
    }

    static Boolean dispatchTouchFromActivity(WebPayActivity activity, MotionEvent event) {
        // Goes straight to the Activity's dispatch and skips the audio-config routing in
        // dispatchTouchEvent.
        return activity.superDispatchTouchEvent(event);
    }

    private static void ignoreClick(View view) {

    }

    private void setFullscreenFlag(boolean isFullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullscreen) {
            // Only the FLAG_FULLSCREEN bit is set or cleared; the other window flags keep their
            // values.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    @Override
    public void goBack2() {
        goBackOrFinish();
    }

    public void goBackOrFinish() {
        KwLogger.info(TAG, "back");
        KwWebView webView = getWebView();
        // Web history is stepped back first; the activity finishes when there is no web view or no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    private void showLoginDialog(String message) {
        // The openID from onPayLogin arrives here as the dialog message.
        MobileLoginDialog dialog = DialogUtils.showPurchaseDialog(this, message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If the dialog closes without a successful login, the page is told through the JS
                // bridge, when a bridge exists.
                if (!dialog.isLoginSuccess()) {
                    WebJsBridge bridge = getJsBridge();
                    if (bridge != null) {
                        bridge.refreshWebLoginMsg("2");
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay;
    }

    private void openPayPage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString returns "" for a missing key, so a missing url ends here. A missing title or
        // pagetype is passed on as "", and a missing showQuestions is passed on as false.
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) return;
        String title = jsonObject.optString("title");
        String pageType = jsonObject.optString("pagetype");
        boolean showQuestions = jsonObject.optBoolean("showQuestions");
        int type = jsonObject.optInt("type");
        Intent intent;
        // optInt returns 0 for a missing or unparsable type, so that case opens WebPayActivity;
        // any other value opens TranslucentWebPayActivity.
        if (type == 0) {
            intent = new Intent(this, WebPayActivity.class);
        } else {
            intent = new Intent(this, TranslucentWebPayActivity.class);
        }
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_show_quesytion", showQuestions);
        intent.putExtra("key_page_path", pageType);
        startActivity(intent);
    }

}
