/*
 * Runs a translucent, half-screen payment web page on top of WebPayActivity and connects it to the
 * app's message bus, ad controller and free-mode state. During setup it registers jsCallback and
 * closeListener with MessageManager, reads an optional display time and VIP type from the intent,
 * and schedules superTimeTask to close the page after that many seconds. JavaScript callbacks
 * handle login, payment completion, toasts and opening further pages. onJsonResult turns web
 * actions into AdManager free-mode changes. onDestroy removes the same observers and cancels the
 * timer. Most methods first test a SwordSwitches bit and skip their body when SwordProxy reports
 * the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.FreeModeApi;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.FreeModeView;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import com.zenrevik.h5.WebJsBridge;
import app.hooks.CustomizerHolder;
import listener.CompositeListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import listener.AppNetworkObserver;
import app.ads.CounterHolder;
import app.core.ToastHelper;
import h5.PayCallback;
import webpay.SimplePayCallback;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

/**
 * 半屏支付弹框
 */
public class TranslucentWebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {

    private final static String TAG = "TranslucentWebPayActivity";

    /**
     * goBack2 sets this to true and onAfterInit resets it to false; superTimeTask checks it so
     * that a page already closed is not closed again by the timer.
     */
    private boolean finished = false;
    /**
     * Seconds the page may stay open, taken from the "show_time" extra and capped at 180; a value
     * above 0 also makes goBack2 advance playback.
     */
    private int showTime = 0;

    /**
     * Taken from the "pay_vip_type" extra; only "super_vip" together with a positive showTime
     * makes goBack2 call playNext.
     */
    private String payVipType;
    /**
     * activity是否resumed
     */
    private boolean resumed;

    /**
     * Registered for localType in onAfterInit and removed in onDestroy; a player reset
     * notification closes the page.
     */
    private final CompositeListener closeListener = new AppNetworkObserver() {
        @Override
        public void onPlayerReset() {
            byte[] bArr = SwordSwitches.switches1;
            if (!(bArr != null && (bArr[593] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4752).isSupported)) {
                TranslucentWebPayActivity.this.finish();
            }
        }
    };

    /**
     * Scheduled with a delay of showTime * 1000 ms and cancelled in onDestroy; it calls goBack2
     * only while the page is not yet finished.
     */
    private MessageManager.MessageSubscriber superTimeTask = new MessageManager.MessageSubscriber() {
        @Override
        public void call() {
            byte[] bArr = SwordSwitches.switches1;
            if ((bArr == null || (bArr[594] >> 1 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 4754).isSupported) && !TranslucentWebPayActivity.this.finished) {
                TranslucentWebPayActivity.this.goBack2();
            }
        }
    };

    /**
     * Forwards the post-create stage to the customizer's ad controller.
     */
    @Override
    public void onSuperCreated(Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[597] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4781).isSupported)) {
            CustomizerHolder.customizer.getAdController().onActivityPostCreate(this, savedInstanceState);
        }
    }

    /**
     * Forwards creation to the ad controller, then applies the customizer's window theme to this
     * activity.
     */
    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[597] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4780).isSupported)) {
            CustomizerHolder.customizer.getAdController().onActivityCreate(this, savedInstanceState);
            CustomizerHolder.customizer.applyWindowTheme(this);
        }
    }

    /**
     * Main setup stage: it registers observers, reads intent extras, arms the auto-close timer and
     * finally notifies the ad controller that the activity was created.
     */
    @Override
    public void onAfterInit(Bundle savedInstanceState) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[597] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4783).isSupported)) {
            finished = false;

            setFullscreen(ScreenUtils.isFullScreen());

            // jsCallback is an instance field initialised with the object, so it is already
            // non-null here; both registrations are undone in onDestroy.
            MessageManager.getInstance().addTypedObserver(MessageType.finishType, jsCallback);
            MessageManager.getInstance().addTypedObserver(MessageType.localType, closeListener);

            UserInfoHelper.refreshUserInfo();
            bindJsCallback(this);

            // If reading the extras throws, showTime keeps 0 and payVipType stays null, so no
            // timer is armed.
            try {
                showTime = getIntent().getIntExtra("show_time", 0);
                payVipType = getIntent().getStringExtra("pay_vip_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A show_time of 300 becomes 180, while 45 stays 45; zero or negative values leave the
            // timer unarmed below.
            showTime = Math.min(showTime, 180); //设置最大的显示时间为180秒
            KwLogger.info(TAG, StringUtils.formatSafe(" onCreate  showSuperTime:%s payVipType:%s", showTime, payVipType));
            if (showTime > 0) {
                // The delay is in milliseconds: 180 s gives 180000.
                MessageManager.getInstance().addSubscriberForId(showTime * 1000, superTimeTask);
            }

            CustomizerHolder.customizer.getAdController().onActivityCreated(this, savedInstanceState);
        }
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and keeps the other window flags; setAttributes
     * pushes the changed params back to the window.
     */
    private void setFullscreen(boolean fullscreen) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[598] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(fullscreen, this, 4791).isSupported)) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (fullscreen) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setAttributes(params);
        }
    }

    /**
     * Ignores a null object or an empty "url". optInt gives 0 for a missing "type", so a missing
     * type opens the regular WebPayActivity, and any non-zero type opens another instance of this
     * translucent page.
     */
    private void openPage(JSONObject jsonObject) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[600] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(jsonObject, this, 4802).isSupported)) {
            if (jsonObject != null) {
                String url = jsonObject.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String title = jsonObject.optString("title");
                String pagetype = jsonObject.optString("pagetype");
                boolean showQuestions = jsonObject.optBoolean("showQuestions");
                int type = jsonObject.optInt("type");
                Intent intent;
                if (type == 0) {
                    intent = new Intent(this, WebPayActivity.class);
                } else {
                    intent = new Intent(this, TranslucentWebPayActivity.class);
                }
                intent.putExtra("key_url", url);
                intent.putExtra("key_title", title);
                intent.putExtra("key_show_quesytion", showQuestions);
                intent.putExtra("key_page_path", pagetype);
                startActivity(intent);
            }
        }
    }

    /**
     * Dispatches on the "action" field and uses the "token" field as the payload; actions not
     * listed here are logged and otherwise ignored.
     */
    @Override
    public void onJsonResult(JSONObject jsonObject) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[601] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(jsonObject, this, 4814).isSupported)) {
            String type = jsonObject.optString("action");
            String body = jsonObject.optString("token");
            KwLogger.info(TAG, " onJsCall action:" + type);
            switch (type) {
                // 通知免广视图并关闭当前页面
                case "free_mode_login":
                    // Registers a freeModeType subscriber that calls onFreeModeEnd when it is
                    // delivered, then closes the page through goBack2, which also marks it as
                    // finished.
                    MessageManager.getInstance().addObserver(MessageIds.freeModeType, new MessageManager.TypedMessageSubscriber<FreeModeView>() {
                        @Override
                        public void call() {
                            byte[] bArr = SwordSwitches.switches1;
                            if (!(bArr != null && (bArr[595] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4761).isSupported)) {
                                ob.onFreeModeEnd();
                            }
                        }
                    });
                    goBack2();
                    break;
                // 获取 free token
                case "get_free_mode_token":
                    // An empty token leaves the stored token unchanged.
                    if (StringUtils.isNotEmpty(body)) {
                        AdManager.freeModeToken = body;
                    }
                    break;
                // 开启免广
                case "open_free_mode":
                    // Free mode starts only when a token was stored earlier, for example by
                    // get_free_mode_token.
                    if (StringUtils.isNotEmpty(AdManager.freeModeToken)) {
                        final AdManager adManager = AdManager.getInstance();
                        adManager.setFreeModeEnabled(true);
                        adManager.startFreeMode();
                    }
                    break;
                // 关闭免广
                case "exit_free_mode":
                    // Unlike get_free_mode_token, this stores the token even when it is empty.
                    AdManager.freeModeToken = body;
                    FreeModeApi.switchFreeMode(0, body, new DataCallback<CounterHolder>() {
                        @Override
                        public void deliver(ApiResult<CounterHolder> value) {
                            byte[] bArr = SwordSwitches.switches1;
                            // A null result or null data is ignored; only a returned value of 0
                            // resets freeModeTime, stops free mode, notifies listeners and shows
                            // the closing toast.
                            if ((bArr == null || (bArr[595] >> 1 & 1) <= 0 || !SwordProxy.proxyOneArg(value, this, 4762).isSupported) && value != null && value.getData() != null) {
                                if (value.getData().value == 0) {
                                    AdManager.freeModeTime = 0L;
                                    final AdManager adManager = AdManager.getInstance();
                                    adManager.stopFreeMode();
                                    adManager.notifyFreeModeChanged();
                                    ToastUtil.showOnMain(getString(R.string.free_mode_close));
                                }
                            }
                        }
                    });
                    break;

            }
        }
    }

    @Override
    public void showError() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[598] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4790).isSupported)) {
            ToastUtil.showOnMain(getString(R.string.half_vip_open_error));
            goBackOrFinish();
        }
    }

    /**
     * Prefers web history navigation; the activity finishes only when there is no WebView or
     * nothing to go back to.
     */
    public void goBackOrFinish() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[598] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4788).isSupported)) {
            if (getWebView() != null && getWebView().canGoBack()) {
                getWebView().goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[599] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(newConfig, this, 4798).isSupported)) {
            super.onConfigurationChanged(newConfig);
            CustomizerHolder.customizer.getAdController().onActivityConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onDestroy() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[599] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4797).isSupported)) {
            bindJsCallback(null);

            MessageManager.getInstance().removeTypedObserver(MessageType.finishType, jsCallback);
            MessageManager.getInstance().removeTypedObserver(MessageType.localType, closeListener);
            MessageManager.getInstance().cancelSubscriber(superTimeTask);

            ActivityUtils.release(this);

            UserInfoHelper.refreshUserInfo();
            super.onDestroy();
        }
    }

    /**
     * Does nothing if DialogUtils returns no dialog. When the dialog is dismissed without a
     * successful login, the web page is told through refreshWebLoginMsg with "2".
     */
    private void showLoginDialog(String url) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[600] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(url, this, 4808).isSupported)) {
            final MobileLoginDialog dialog = DialogUtils.showPurchaseDialog(this, url);
            if (dialog == null) {
                return;
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (!(bArr != null && (bArr[594] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(dialogInterface, this, 4758).isSupported)) {
                        if (!dialog.isLoginSuccess()) {
                            WebJsBridge jsBridge = getJsBridge();
                            if (jsBridge != null) {
                                jsBridge.refreshWebLoginMsg("2");
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[599] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4794).isSupported)) {
            super.onPause();
            // Cleared so that onOpenPage ignores page-open requests while the activity is paused.
            resumed = false;
        }
    }

    @Override
    public void onResume() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[599] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4795).isSupported)) {
            super.onResume();
            // Set so that onOpenPage accepts page-open requests again.
            resumed = true;
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[599] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(params, this, 4800).isSupported)) {
            super.onWindowAttributesChanged(params);
            CustomizerHolder.customizer.getAdController().onActivityWindowAttributesChanged(this, params);
        }
    }

    @Override
    public void goBack2() {
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr != null && (bArr[598] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4787).isSupported)) {
            finish();
            finished = true;
            if (showTime > 0 && "super_vip".equals(payVipType)) {
                PlayController.getInstance().playNext(1);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay_nobg;
    }

    /**
     * Registered for finishType in onAfterInit and removed in onDestroy; the same object is also
     * bound through bindJsCallback.
     */
    PayCallback jsCallback = new SimplePayCallback() {
        @Override
        public void onPayLogin(@Nullable String key, @Nullable String url) {
            byte[] bArr = SwordSwitches.switches1;
            if (bArr != null && (bArr[596] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{key, url}, this, 4772).isSupported) {
                return;
            }
            KwLogger.debug(TAG, "onPayLogin()");

            if (UserInfoHelper.isLogin()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-control_login");
            }

            showLoginDialog(key);
        }

        @Override
        public void onPayFinished(String message) {
            byte[] bArr = SwordSwitches.switches1;
            if (!(bArr != null && (bArr[595] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(message, this, 4765).isSupported)) {
                UserInfoHelper.refreshUserInfo();
                DialogUtils.showVipPayFinishedDialog(TranslucentWebPayActivity.this,message);
            }
        }

        @Override
        public void onJsMessage(@Nullable String message) {
            byte[] bArr = SwordSwitches.switches1;
            if (!(bArr != null && (bArr[595] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(message, this, 4768).isSupported)) {
                super.onJsMessage(message);
            }
        }

        @Override
        public void onShowToast(@Nullable String message) {
            byte[] bArr = SwordSwitches.switches1;
            if (!(bArr != null && (bArr[597] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(message, this, 4784).isSupported)) {
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showShortToast(message);
                }
            }
        }

        @Override
        public void onOpenPage(@NonNull JSONObject jsonObject) {
            byte[] bArr = SwordSwitches.switches1;
            if (!(bArr != null && (bArr[596] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(jsonObject, this, 4776).isSupported)) {
                if (!resumed) {
                    return;
                }
                openPage(jsonObject);
            }
        }
    };
}
