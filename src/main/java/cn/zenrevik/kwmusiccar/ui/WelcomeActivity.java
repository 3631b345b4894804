/*
 * Runs the launch screen that gates app startup. onCreate registers a startup observer, hands off
 * to an existing or new MainActivity when an earlier instance already finished initialisation, and
 * otherwise shows the welcome layout and the privacy step. Agreeing, disagreeing or skipping the
 * policy all lead to initApp, which checks the launch intent, starts services and crash reporting,
 * requests a splash ad and starts a polling subscriber. The ad callbacks and the poller all end in
 * jumpToActivity, which uses the jumping flag so the next page opens at most once per instance.
 * Every method body runs unless the SwordSwitches bit is set and the matching SwordProxy call
 * reports itself supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cache.CacheManager;
import cleanup.MusicCacheCleaner;
import app.core.ServiceLocator;
import app.hooks.AppHooks;
import app.hooks.CustomizerHolder;
import cn.zenrevik.application.App;
import cn.zenrevik.base.develop.crash.CrashReporterManager;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.permission.PermissionManager;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.AppLaunchSpeedReporter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.ad.AdCallback;
import cn.zenrevik.mod.ad.AdManager;
import listener.CompositeListener;
import listener.AppNetworkObserver;
import talnoro.PageOperations;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * @classname WelcomeActivity 启动页Activity
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * 是否初始化完成
     */
    public static volatile boolean initFinished = false;
    /**
     * Elapsed-realtime timestamp taken at the start of initApp and used by the poller to measure
     * how long it has waited for the ad. Zero means it was never set, so the poller sets it
     * lazily.
     */
    private long startTime;
    /**
     * Upper bound, in milliseconds, that the poller waits for AdManager to report ready before
     * forcing the ad timeout and the jump.
     */
    private static int adTimeoutMillis = 5000;
    /**
     * True while the clear-cache dialog is up; jumpToActivity checks it so the screen is not left
     * mid-decision. Both dialog buttons reset it.
     */
    private boolean clearCacheDialogShowing = false;
    /**
     * Kept in a final field because onCreate registers this exact instance and onDestroy must pass
     * the same instance to remove it.
     */
    private final CompositeListener startupListener;

    public WelcomeActivity() {
        // When MessageManager notifies observers of MessageType.localType, this closes the launch
        // screen through finishWelcome.
        startupListener = new AppNetworkObserver() {
            @Override
            public void onNotify() {
                if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[630] >> 4 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5045).isSupported) {
                    finishWelcome();
                }
            }
        };
    }

    /**
     * Set by the first jumpToActivity call; every later call returns at once, so the two ad
     * callbacks and the poller cannot start the target twice.
     */
    boolean jumping = false;

    /**
     * Returns true only when initApp should go on initialising; false means this call already
     * finished the activity or jumped. A supported proxy call supplies the result instead.
     */
    private boolean handleStartRoute() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[649] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 5199);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        String action = getIntent().getAction();
        // For the four external launch actions, an intent carrying extras must pass
        // KwApp.isDebugBuild on its "kuwo_key" string or the activity finishes and startup stops.
        // Other actions, or these actions without extras, pass through.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP") ||
                    action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC") ||
                    action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC") ||
                    action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC")) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String string = extras.getString("kuwo_key");
                    if (!KwApp.isDebugBuild(string)) {
                        finish();
                        return false;
                    }
                }
            }
        }

        // An earlier instance already completed startup, so this one jumps straight to
        // MainActivity and skips re-initialisation.
        if (initFinished) {
            jumpToActivity(MainActivity.class, "初始化已完成，跳转");
            return false;
        }
        return true;
    }

    /**
     * Finishes the screen and then tells the app it is ready. It is reached only from the
     * clear-cache dialog, after cleanup or on its exit button.
     */
    private void exitApp() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[648] >> 4 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5189).isSupported) {
            finish();
            KwLogger.info("WelcomeActivity", " m:exitApp ");
            KwApp.getInstance().onAppReady();
        }
    }

    /**
     * Reached from the three outcomes of showPrivacyPolicy. Order matters: the route check may end
     * the activity, so no service is started before it passes.
     */
    private void initApp() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[641] >> 5 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5134).isSupported) {
            KwLogger.info("WelcomeActivity", "initOnCreate");
            // Restart the clock here so the poller's timeout counts from the start of
            // initialisation, not from activity creation.
            startTime = SystemClock.elapsedRealtime();

            if (!handleStartRoute()) {
                return;
            }

            // 启动初始化
            AppHooks appHooks = CustomizerHolder.customizer;
            // The customizer prefetch runs before the start-up and sound services initialise.
            appHooks.prefetchStreams();

            ServiceLocator.getStartUp().init();

            ServiceLocator.getSuperSound().init();

            // 初始化屏幕信息
            AppInfo2.initScreenInfo(WelcomeActivity.this);

            // 初始化CrashReport
            CrashReporterManager.setDeviceId(WelcomeActivity.this, AppInfo2.getDeviceId());
            CrashReporterManager.setUserId(WelcomeActivity.this, AppInfo2.loadAndroidIdAsDeviceId());

            // Marks when the ad request began; each ad callback records the end, so the launch
            // report covers the ad wait.
            AppLaunchSpeedReporter appLaunchSpeedReporter = AppLaunchSpeedReporter.INSTANCE;
            appLaunchSpeedReporter.recordAdRequestStart();

            // 广告初始化
            AdManager.getInstance().showSplashAd(WelcomeActivity.this,
                    new AdCallback() {
                        @Override
                        public void onAdJump(String web_url, String img_url, String ad_type) {
                            // The ad supplied a jump target. Its three strings are stored on this
                            // activity's own intent so copyIntentExtras forwards them to
                            // MainActivity.
                            if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[633] >> 1 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{web_url, img_url, ad_type}, this, 5066).isSupported) {
                                AppLaunchSpeedReporter appLaunchSpeedReporter = AppLaunchSpeedReporter.INSTANCE;
                                appLaunchSpeedReporter.recordAdRequestEnd();
                                getIntent().putExtra("web_url", web_url);
                                getIntent().putExtra("img_url", img_url);
                                getIntent().putExtra("ad_type", ad_type);
                                jumpToActivity(MainActivity.class, "跳过广告");
                            }
                        }

                        @Override
                        public void onAdShownResult(boolean success) {
                            // Whether or not the ad was shown, the result ends the wait and leads
                            // to the jump.
                            if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[634] >> 0 & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(success), this, 5073).isSupported) {
                                AppLaunchSpeedReporter appLaunchSpeedReporter = AppLaunchSpeedReporter.INSTANCE;
                                appLaunchSpeedReporter.recordAdRequestEnd();
                                jumpToActivity(MainActivity.class, "广告是否展示: " + success);
                            }
                        }
                    });
            // 依赖是否初始化完毕
            int subscribeId = initFinished ? 0 : 500;
            // Registered with id 0 when initialisation already finished, else id 500. Each call
            // checks ad readiness and re-registers itself with id 500 until the ad is ready or the
            // timeout passes.
            MessageManager.getInstance().addSubscriberForId(subscribeId, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[633] >> 0 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5065).isSupported) {
                        // Guards against a zero startTime so the elapsed time is never measured
                        // from the clock's origin.
                        if (startTime == 0) {
                            startTime = SystemClock.elapsedRealtime();
                        }
                        long now = SystemClock.elapsedRealtime();
                        // abs keeps the difference non-negative, so it is always compared as a
                        // plain duration.
                        long diff = Math.abs(now - startTime);
                        boolean adInitFinished = AdManager.getInstance().isAdReady();
                        // With the 5000 ms bound: not ready at 1200 ms means wait again; ready at
                        // 1800 ms means jump; still not ready at 5100 ms means report the timeout,
                        // then jump.
                        if (!adInitFinished && diff < adTimeoutMillis) {
                            MessageManager.getInstance().addSubscriberForId(500, this);
                        } else {
                            // Only a timed-out wait notifies AdManager; a ready ad goes straight
                            // to the jump.
                            if (!adInitFinished) {
                                KwLogger.warn("WelcomeActivity", "广告初始化展示未完成");
                                // 告诉广告初始化已超时
                                AdManager.getInstance().onAdTimeout();
                            }
                            jumpToActivity(MainActivity.class, "循环判断后跳转：" + ",广告初始完成:" + adInitFinished + ",dt:" + diff);
                        }
                    }
                }
            });

            // Recorded right after the subscribers are scheduled, not after the ad or poller
            // finish.
            AppLaunchSpeedReporter appLaunchSpeedReporter2 = AppLaunchSpeedReporter.INSTANCE;
            appLaunchSpeedReporter2.recordStageEnd("activityInitOnCreate");
        }
    }

    /**
     * 跳转到目标页面
     */
    private void jumpToActivity(Class<?> cls, String tag) {
        // Copies the launch intent into one for the target class, marks initialisation finished
        // and hands it to the customizer's redirect. Page-operation actions are dispatched at
        // once; any other action waits for the subscriber with id 100.
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[642] >> 5 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{cls, tag}, this, 5142).isSupported) {
            if (jumping) {
                return;
            }
            // The flag is set before the dialog check, so a jump skipped while the clear-cache
            // dialog shows is not retried by later calls.
            jumping = true;
            if (clearCacheDialogShowing) {
                KwLogger.info("WelcomeActivity", "正在显示清除缓存弹框，不跳转主页");
                return;
            }

            // 首页预初始化
            KwCarPlay.prepareMain();

            // 初始化完成
            initFinished = true;

            // 若数据初始化完成,跳转
            Intent intent = new Intent(WelcomeActivity.this, cls);

            // 复制数据
            copyIntentExtras(intent);
            // Whether the launch action is a page operation decides if the target starts now or
            // through the deferred subscriber.
            boolean isPageOperationAction = PageOperations.isPageOperationAction(getIntent().getAction());
            if (!isPageOperationAction) {
                MessageManager.getInstance().addSubscriberForId(100, new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[632] >> 2 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5059).isSupported) {
                            dispatchStartIntent(intent);
                        }
                    }
                });
            } else {
                dispatchStartIntent(intent);
            }
            // The tag names which path triggered the jump; launch speed is reported once, since
            // the jumping guard stops repeat calls.
            KwLogger.info("WelcomeActivity", "sendAppStartLog: " + tag);
            AppLaunchSpeedReporter.INSTANCE.reportLaunchSpeed();
        }
    }

    /**
     * Reads the full-screen setting from ScreenUtils and applies it to this window.
     */
    private void applyFullScreenFromSettings() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[651] >> 1 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5210).isSupported) {
            setFullScreen(ScreenUtils.isFullScreen());
        }
    }

    /**
     * The customizer decides from the launch intent whether the policy applies. If the dialog is
     * not needed, showPrivacyPolicyIfNeeded returns false and initApp runs directly, so each path
     * starts it exactly once.
     */
    private void showPrivacyPolicy() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[640] >> 5 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5126).isSupported) {
            AppHooks appHooks = CustomizerHolder.customizer;
            boolean showPolicy = appHooks.shouldInterceptIntent(getIntent());
            KwLogger.info("WelcomeActivity", "showPolicy: " + showPolicy);

            // Clears any suppression before asking; onDestroy resets it again.
            PrivacyAgreement.setSuppressed(false);
            if (showPolicy) {
                AppLaunchSpeedReporter.INSTANCE.recordPermissionStart();
                // Reused for the dialog's result: true means the dialog is showing and one of its
                // callbacks will start initApp.
                showPolicy = PrivacyAgreement.showPrivacyDialogIfNeeded(this, new PrivacyAgreement.PrivacyCallback() {
                    @Override
                    public void onAgree() {
                        // Only agreement reports consent to the app through onPrivacyAgreed(true);
                        // both choices go on to initialise.
                        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[632] >> 3 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5060).isSupported) {
                            AppLaunchSpeedReporter.INSTANCE.recordPermissionEnd();
                            KwApp.getInstance3().onPrivacyAgreed(true);
                            // 通过隐私政策后初始化App
                            WelcomeActivity.this.initApp();
                        }
                    }

                    @Override
                    public void onDisagree() {
                        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[633] >> 4 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5069).isSupported) {
                            AppLaunchSpeedReporter.INSTANCE.recordPermissionEnd();
                            KwLogger.info("WelcomeActivity", "AppPrivacyPolicy onDisAgree");
                            WelcomeActivity.this.initApp();
                        }
                    }
                });
            }

            // Covers both a customizer that skips the policy and a dialog that was not needed.
            if (!showPolicy) {
                // 若无需展示隐私政策，则直接初始化App
                KwLogger.info("WelcomeActivity", "go initOnCreate");
                WelcomeActivity.this.initApp();
            }
        }
    }

    /**
     * Hands the prepared intent to the customizer, which decides how to open the next page.
     */
    private void dispatchStartIntent(Intent intent) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[644] >> 7 & 1) <= 0 || !SwordProxy.proxyOneArg(intent, this, 5160).isSupported) {
            CustomizerHolder.customizer.redirectToNextPage(this, intent);
        }
    }

    /**
     * true adds FLAG_FULLSCREEN and lays content out behind the system bars; false removes
     * FLAG_FULLSCREEN from the window flags.
     */
    private void setFullScreen(boolean fullScreen) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[648] >> 7 & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(fullScreen), this, 5192).isSupported) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (fullScreen) {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The changed layout params take effect only once they are set back on the window.
            window.setAttributes(lp);
        }
    }

    /**
     * Forwards the launch intent's data, action and extras, including any ad strings stored by
     * onAdJump. Nothing is copied if either intent is null.
     */
    private void copyIntentExtras(Intent targetIntent) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[645] >> 5 & 1) <= 0 || !SwordProxy.proxyOneArg(targetIntent, this, 5166).isSupported) {
            if (targetIntent != null && getIntent() != null) {
                targetIntent.setData(getIntent().getData());
                targetIntent.setAction(getIntent().getAction());
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    targetIntent.putExtras(bundle);
                }
            }
        }
    }

    /**
     * Static entry point that reapplies the full-screen setting on the given activity.
     */
    public static void refreshFullScreen(WelcomeActivity activity) {
        activity.applyFullScreenFromSettings();
    }

    /**
     * Closes the launch screen; the startup observer's notify path uses it.
     */
    public void finishWelcome() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[641] >> 2 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5131).isSupported) {
            finish();
        }
    }

    /**
     * Shows a non-cancelable confirm dialog. The positive button clears caches in the background
     * and exits; the negative button exits without clearing. The flag is set so no pending jump
     * leaves the screen meanwhile.
     */
    public void onClearCacheClick(View v) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[647] >> 5 & 1) <= 0 || !SwordProxy.proxyOneArg(v, this, 5182).isSupported) {
            DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), "是否要清除缓存?",
                    "清除缓存",
                    getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[634] >> 6 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 5079).isSupported) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Warn the user first, because the app exits by itself
                                        // once cleanup ends.
                                        Toast toast = Toast.makeText(WelcomeActivity.this, "正在清理数据，清理完成后程序自动退出。", Toast.LENGTH_SHORT);
                                        ToastUtil.showToast(toast);
                                        toast.show();
                                        // Cleanup runs in the subscriber registered with id 300
                                        // rather than inside the click handler.
                                        MessageManager.getInstance().addSubscriberForId(300, new MessageManager.MessageSubscriber() {
                                            @Override
                                            public void call() {
                                                if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[634] >> 2 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5075).isSupported) {
                                                    // Removes the named caches, numbered cache
                                                    // directories, search history, image disk cache and
                                                    // music cache, then dismisses the dialog and exits.
                                                    CacheManager.getInstance().remove("ARTISTPIC_CACHE");
                                                    CacheManager.getInstance().remove(
                                                            "SMALLPIC_CACHE");
                                                    CacheManager.getInstance().remove("MVPIC_CACHE");
                                                    CacheManager.getInstance().remove(
                                                            "QUKU_CACHE");
                                                    DirectoryUtils.clearDirectory(17);
                                                    DirectoryUtils.clearDirectory(7);
                                                    FileUtils2.clearDir(DirectoryUtils.getDirectory(26));
                                                    CacheManager.getInstance().remove(
                                                            "LYRICS_CACHE");
                                                    SearchHistoryUtils.clearSearchHistory();
                                                    ImageManager.clearDiskCache(App.getInstance());
                                                    MusicCacheCleaner.clearAll();
                                                    DirectoryUtils.clearDirectory(31);

                                                    // Dismissed only after every removal returns, so the
                                                    // dialog stays up for the whole cleanup.
                                                    dialog.dismiss();
                                                    clearCacheDialogShowing = false;
                                                    exitApp();
                                                }
                                            }
                                        });
                                        break;
                                    // Exit without clearing anything.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        clearCacheDialogShowing = false;
                                        exitApp();
                                        break;
                                    // Any other button leaves the dialog open and the flag set.
                                    default:
                                        break;
                                }
                            }
                        }
                    }).setCancelable(false);

            // Set after the dialog is built; setCancelable(false) means only its buttons can clear
            // it.
            clearCacheDialogShowing = true;
        }
    }

    /**
     * Order matters: the ad controller is notified and launch timing starts before super.onCreate,
     * and the startup observer is registered before any early return so onDestroy always has
     * something to remove.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[638] >> 7 & 1) <= 0 || !SwordProxy.proxyOneArg(savedInstanceState, this, 5112).isSupported) {
            KwLogger.debug("WelcomeActivity", "onCreate()");

            AppHooks appHooks = CustomizerHolder.customizer;

            appHooks.getAdController().onActivityCreate(this, savedInstanceState);

            AppLaunchSpeedReporter appLaunchSpeedReporter = AppLaunchSpeedReporter.INSTANCE;
            appLaunchSpeedReporter.recordActivityStart();
            super.onCreate(savedInstanceState);
            // 注册观察者
            MessageManager.getInstance().addTypedObserver(MessageType.localType, startupListener);
            ScreenUtils.runSafely(new WelcomeRunnable(this));

            // 若数据已经初始化，应该直接跳转
            if (initFinished) {
                // A running MainActivity receives the copied launch data as a new intent and this
                // screen closes; otherwise jumpToActivity starts it.
                if (MainActivity.M() != null) {
                    KwLogger.debug("WelcomeActivity", "onCreate()-initFinished-1");
                    Intent intent = new Intent();
                    copyIntentExtras(intent);
                    MainActivity.M().onNewIntent(intent);
                    finish();
                } else {
                    KwLogger.debug("WelcomeActivity", "onCreate()-initFinished-2");
                    jumpToActivity(MainActivity.class, "初始化已完成跳转");
                }
                return;
            }

            KwLogger.debug("WelcomeActivity", "onCreate()-3");
            // The welcome layout and the privacy step run only on a fresh start; the finished-init
            // path above never shows this screen.
            setContentView(R.layout.welcome_ad);
            appLaunchSpeedReporter.recordStageEnd("activityOnCreateInit");
            showPrivacyPolicy();

            // Notified after showPrivacyPolicy, which may already have started initApp.
            appHooks.getAdController().onActivityCreated(this, savedInstanceState);
        }
    }

    /**
     * Releases permission, ad and activity references and unregisters the startup observer before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[647] >> 0 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5177).isSupported) {
            PermissionManager.releaseActivity(this);
            PrivacyAgreement.resetSuppression();
            AdManager.getInstance().release();

            ActivityUtils.release(this);

            MessageManager.getInstance().removeTypedObserver(MessageType.localType, startupListener);

            super.onDestroy();
        }
    }

    /**
     * Reports this screen leaving the foreground to KwApp.
     */
    @Override
    public void onPause() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[640] >> 1 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5122).isSupported) {
            super.onPause();
            KwApp.onForegroundChanged(false);
        }
    }

    /**
     * Reports this screen returning to the foreground to KwApp.
     */
    @Override
    public void onResume() {
        if (SwordSwitches.switches1 == null || (SwordSwitches.switches1[640] >> 0 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5121).isSupported) {
            super.onResume();
            KwApp.onForegroundChanged(true);
        }
    }
}
