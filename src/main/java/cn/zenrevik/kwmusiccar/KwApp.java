/*
 * Sets up and tears down the application process. attachBaseContext installs multidex and
 * bootstraps before onCreate runs. onCreate then does setup shared by every process, and adds
 * main-process-only work: login, storage root, request client, player, ads, skin and car-play.
 * Static fields hold the singleton and the foreground flag behind static getters. onAppReady runs
 * the exit sequence: it either waits for the last activity to be destroyed or releases modules at
 * once, then subscribes a message handler that kills this package's processes. Almost every method
 * starts with a proxy check that returns early, or returns the proxy's result, when a patch claims
 * the call.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDex;

import bootstrap.Bootstrap;
import cache.CacheStore;
import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.develop.crash.CrashDetailFilter;
import cn.zenrevik.base.develop.crash.CrashReporter;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.permission.PermissionManager;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PlayPrecheck;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.WebViewHooker;
import cn.zenrevik.base.util.crash.CrashConfig;
import cn.zenrevik.base.util.crash.CrashFilter;
import cn.zenrevik.base.util.toast.ToastUtils;
import cn.zenrevik.changtingkit.KwPrineDorApp;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.PrivacyAgreement;
import cn.zenrevik.kwmusiccar.ui.base.AppLaunchSpeedReporter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogShowHelper;
import cn.zenrevik.kwmusiccar.ui.notification.PlayNotificationManager;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.SwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.FragmentRouter;
import cn.zenrevik.kwmusiccar.util.VoiceTypeUtil;
import cn.zenrevik.kwmusiccar.util.WebViewUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.open.VideoApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import app.hooks.CustomizerHolder;
import hotfix.HotfixListener;
import hotfix.HotfixManager;
import listener.CompositeListener;
import app.log.LogUtils;
import cn.zenrevik.unkeep.base.utils.StartupTasks;

import java.io.File;
import java.util.List;

/**
 * Application entry point. The Sword switch checks at the top of methods let an
 * installed hotfix patch take over the call.
 */
public class KwApp extends App implements ViewModelStoreOwner {
    /**
     * Assigned in onCreate only after the base setup has run, so getInstance3 returns null to
     * anything that runs earlier in startup.
     */
    private static KwApp instance;

    /**
     * Process-wide flag, written only through setForeground and read through isForeground.
     */
    private static boolean foreground;

    private static boolean notDebugBuild;

    /**
     * Holds the last value decided by isDebugForced or passed to setDebugMode.
     */
    private boolean debugMode = false;

    /**
     * Latches to true the first time onPrivacyAgreed sees agreement and is never cleared, so the
     * agreed branch runs once per process.
     */
    private boolean sdkInitialized;

    /**
     * Created in initPrineDorApp during onCreate; releaseAppModule null-checks it because an exit
     * can begin in a process where it was never created.
     */
    private KwPrineDorApp prineDorApp;

    /**
     * Created lazily by getViewModelStore and then reused, giving one store per application
     * object.
     */
    private ViewModelStore viewModelStore;

    /**
     * Installs a process-wide toaster on ToastUtils that forwards each message to
     * ToastUtil.showOnMain; onCreate calls this right after super.onCreate.
     */
    private void initToastHandler() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[261] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2094).isSupported) {
            return;
        }
        ToastUtils.toaster = new ToastUtils.ToastShower() {
            @Override
            public void show(final String message) {
                // The anonymous shower has its own proxy check, so a patch can take over single
                // toast calls without replacing the installer.
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[194] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(message, this, 1557).isSupported) {
                    return;
                }
                ToastUtil.showOnMain(message);
            }
        };
    }

    @Override
    public void attachBaseContext(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[245] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 1965).isSupported) {
            return;
        }
        // The base context must be attached first; MultiDex.install then has to run before any
        // class from a secondary dex is loaded, which is why Bootstrap.init comes last.
        super.attachBaseContext(context);
        MultiDex.install(this);
        Bootstrap.init();
    }

    public static KwApp getInstance3() {
        return instance;
    }

    public static boolean isDebugBuild(String str) {
        return !notDebugBuild;
    }

    /**
     * Asks the customizer for the companion app object, keeps it in the field so releaseAppModule
     * can reach it at exit, and starts it with onCreate.
     */
    private void initPrineDorApp() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[257] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2061).isSupported) {
            return;
        }
        KwPrineDorApp createPrineDorApp = CustomizerHolder.customizer.createPrineDorApp(this);
        this.prineDorApp = createPrineDorApp;
        createPrineDorApp.onCreate();
    }

    /**
     * onCreate calls this before super.onCreate, so the hotfix manager and its listener exist
     * before most of the rest of startup. Every listener callback only writes log lines.
     */
    private void initHotfix() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[260] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2088).isSupported) {
            return;
        }
        HotfixManager.init(this, "");
        Log.i("", "");
        HotfixManager.setListener(new HotfixListener() {
            @Override
            public void notifyAddCmd(String newVersion, int type) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[195] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{newVersion, Integer.valueOf(type)}, this, 1564).isSupported) {
                    return;
                }
                KwLogger.info("", "hotfix notifyAddCmd version:" + newVersion + "" + type);
                // After an add command the installed versions are listed one per log line; a null
                // or empty list logs one line and returns.
                List<String> swordInstalled = HotfixManager.getInstalledVersions();
                if (swordInstalled == null || swordInstalled.isEmpty()) {
                    KwLogger.info("", "hotfix swordInstalled NULL");
                    return;
                }
                for (String str : swordInstalled) {
                    KwLogger.info("", "hotfix Installed version:" + str);
                }
            }

            @Override
            public void notifyRemoveCmd(String version, int type) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[197] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{version, Integer.valueOf(type)}, this, 1582).isSupported) {
                    return;
                }
                KwLogger.info("", "hotfix notifyRemoveCmd version:" + version + "" + type);
            }

            @Override
            public void notifyRestore(List<String> list) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[200] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(list, this, 1601).isSupported) {
                    return;
                }
                KwLogger.info("", "hotfix notifyRestore");
            }

            @Override
            public void notifyUpgrade() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[198] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1585).isSupported) {
                    return;
                }
                KwLogger.info("", "hotfix notifyUpgrade");
            }
        });
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Releases modules in a fixed order: car-play, ad reporter, notifications, player state,
     * registered modules, then the base exitApp, then the companion app, car mode and skin. The
     * flag is passed through to super.exitApp: true from the no-activity path and false from the
     * last-activity-destroyed path.
     */
    private void releaseAppModule(boolean isAppForwardCall) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(isAppForwardCall), this, 2013).isSupported) {
            return;
        }
        String tag = "KwApp";
        KwLogger.info(tag, " m:exitApp-releaseAppModule");
        KwCarPlay.release();
        // The player state is read and saved here, before PlayerStateManager.release runs three
        // lines below.
        KwCarPlay.saveState(PlayerStateManager.getInstance().getPlayerState());
        AdReporter.release();
        CustomizerHolder.customizer.getNotificationManager().release();
        PlayerStateManager.getInstance().release();
        ModuleRegistry.releaseAll();
        super.exitApp(isAppForwardCall);
        KwPrineDorApp prineDorApp = this.prineDorApp;
        if (prineDorApp != null) {
            prineDorApp.onAppReady();
        }
        KwCarPlay.setCarMode(0);
        SkinManager.getInstance().unregister();
        KwCarPlay.onAppExit(this);
    }

    /**
     * The method is static, so the proxy call passes null as the receiver. The flag is updated
     * before KwCarPlay is told of the change, so isForeground already returns the new value during
     * that call.
     */
    public static void setForeground(boolean inForeground) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[257] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(inForeground), null, 2058).isSupported) {
            return;
        }
        foreground = inForeground;
        KwCarPlay.onForegroundChanged(inForeground);
    }

    public static void onForegroundChanged(boolean inForeground) {
    }

    /**
     * Auto-start follows the privacy agreement. onCreate feeds this result to onPrivacyAgreed and
     * to the shield refresh.
     */
    @Override
    public boolean allowsAutoStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[258] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2070);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        return PrivacyAgreement.isPrivacyAgreed();
    }

    /**
     * The stored int decides the result: absent, 0 or negative gives false and leaves debugMode
     * untouched; 1 gives true; any other positive value, such as the 2 that setDebugMode(false)
     * stores, gives false.
     */
    @Override
    public boolean isDebugForced() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[245] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1968);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        int debugFlag = ConfMgr.getInt("appconfig", "key_is_debug", 0);
        if (debugFlag <= 0) {
            return false;
        }
        this.debugMode = debugFlag == 1;
        KwLogger.error("KwApp", "isDebug:" + this.debugMode);
        return this.debugMode;
    }

    @Override
    public boolean isCrashReportEnabled() {
        return true;
    }

    /**
     * Update checks are enabled only while the customizer reports a logged-in user.
     */
    @Override
    public boolean isUpdateCheckEnabled() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[247] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1978);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        return CustomizerHolder.customizer.isLoggedIn();
    }

    @Override
    public boolean isNetworkEnabled() {
        return true;
    }

    @Override
    public boolean isTestMode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2076);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // Test mode follows the flag exposed by the customizer's navigation host.
        return CustomizerHolder.customizer.getNavigationHost().isFlagEnabled();
    }

    /**
     * Only the first call with agreed set to true flips sdkInitialized; later calls, and calls
     * with false, just log. For example, false followed by true latches on the second call.
     */
    public void onPrivacyAgreed(boolean agreed) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[260] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(agreed), this, 2082).isSupported) {
            return;
        }
        String tag = "";
        KwLogger.debug(tag, "KwApp isAppPrivacyAgreed: " + agreed + ", initSdk:" + this.sdkInitialized);
        if (!this.sdkInitialized) {
            if (agreed) {
                this.sdkInitialized = true;
                KwLogger.debug(tag, "KwApp AppSdk end");
            }
        }
    }

    /**
     * Kills every other running process whose name contains the package name, such as one ending
     * in ":remote", and then its own process. A null or empty process list skips straight to the
     * self-kill. System.exit is reached only if the process survives killProcess.
     */
    public void killAllProcesses() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2045).isSupported) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null && !list.isEmpty()) {
            for (RunningAppProcessInfo next : list) {
                if (next.pid != Process.myPid() && next.processName.contains(getPackageName())) {
                    Process.killProcess(next.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Stores 1 for true and 2 for false rather than 0. isDebugForced then reads both 2 and the
     * default 0 as false, but still has a positive value on record.
     */
    public void setDebugMode(boolean debugMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[244] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(debugMode), this, 1955).isSupported) {
            return;
        }
        this.debugMode = debugMode;
        // The final false argument is passed straight to ConfMgr.putInt; its meaning is defined by
        // ConfMgr.
        ConfMgr.putInt("appconfig", "key_is_debug", debugMode ? 1 : 2, false);
        String imInfo = "";
        if (App.getInstance().isDebugForced()) {
            imInfo = "";
        }
        if (TextUtils.isEmpty(imInfo)) {
            if (App.getInstance().isDebugForced()) {
                MusicRequests.init("", "", "");
            } else {
                MusicRequests.init("", "", "");
            }
        } else {
            // The value is split on commas and three parts are expected. With fewer parts the
            // indexing throws, the exception is printed, and MusicRequests is not initialized by
            // this call.
            String[] split = imInfo.split(",");
            try {
                MusicRequests.init(split[0], split[1], split[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the exit sequence unless the customizer reports night mode. If activities remain,
     * release waits for the last one to be destroyed; otherwise it happens at once. The process
     * kill is always left to a MessageManager subscriber instead of running inline.
     */
    @Override
    public void onAppReady() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[250] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2006).isSupported) {
            return;
        }
        if (!CustomizerHolder.customizer.isNightMode()) {
            String tag = "KwApp";
            KwLogger.info(tag, " m:exitApp ");
            boolean hasActivity = AppActivityManager.getInstance().getActivityCount() > 0;
            KwLogger.info(tag, " m:exitApp-isHaveActivity:" + hasActivity);
            if (hasActivity) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    // Guards against running release and kill twice if another destroy callback
                    // arrives after the count first reaches zero.
                    private boolean killed = false;

                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[194] >> 0 & 1) > 0
                                && SwordProxy.proxyOneArg(activity, this, 1553).isSupported) {
                            return;
                        }
                        // Checked on every destroy; only the destroy that leaves zero activities
                        // triggers the exit work.
                        boolean isDestroy = AppActivityManager.getInstance().getActivityCount() == 0;
                        String tag = "KwApp";
                        StringBuilder sb = new StringBuilder();
                        sb.append(" m:exitApp-onActivityDestroyed-isAllActivityDestroyed:");
                        sb.append(isDestroy);
                        sb.append(" isCallKilled:");
                        sb.append(this.killed);
                        KwLogger.info(tag, sb.toString());
                        if (isDestroy && !this.killed) {
                            this.killed = true;
                            // The callback unregisters itself before releasing modules, so later
                            // activity events no longer reach it.
                            KwApp.this.unregisterActivityLifecycleCallbacks(this);
                            KwApp.this.releaseAppModule(false);
                            KwLogger.info(tag, " m:exitApp-onActivityDestroyed-async-kill");
                            // The kill is registered as a subscriber for a message id and runs
                            // when that subscriber is called, after releaseAppModule has already
                            // finished.
                            MessageManager.getInstance().addSubscriberForId(100, new MessageManager.MessageSubscriber() {
                                @Override
                                public void call() {
                                    byte[] switches1 = SwordSwitches.switches1;
                                    if (switches1 != null && (switches1[194] >> 3 & 1) > 0
                                            && SwordProxy.proxyOneArg(null, this, 1556).isSupported) {
                                        return;
                                    }
                                    KwLogger.info("KwApp", " m:exitApp-onActivityDestroyed-killed");
                                    KwApp.this.killAllProcesses();
                                }
                            });
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                    }
                });
                // Alongside the lifecycle callback, a typed observer is registered on
                // MessageType.localType, whose call forwards onPlayerReset.
                MessageManager.getInstance().addObserver(MessageType.localType, new MessageManager.TypedMessageSubscriber<CompositeListener>() {
                    @Override
                    public void call() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[193] >> 4 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 1549).isSupported) {
                            return;
                        }
                        ob.onPlayerReset();
                    }
                });
            } else {
                // With no activities left there is nothing to wait for, so modules are released at
                // once with the flag true, and the kill is again handed to a subscriber.
                releaseAppModule(true);
                MessageManager.getInstance().addSubscriberForId(500, new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[194] >> 2 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 1555).isSupported) {
                            return;
                        }
                        KwLogger.info("KwApp", " m:exitApp-noActivity-killed");
                        KwApp.this.killAllProcesses();
                    }
                });
            }
        }
    }

    /**
     * The first call creates the store and every later call returns that same instance, so
     * ViewModels kept in it live as long as the application object.
     */
    @Override
    @NonNull
    public ViewModelStore getViewModelStore() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[263] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2105);
            if (result.isSupported) {
                return (ViewModelStore) result.result;
            }
        }
        if (this.viewModelStore == null) {
            this.viewModelStore = new ViewModelStore();
        }
        return this.viewModelStore;
    }

    @Override
    public boolean isMultiProcess() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[250] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2003);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // The result comes from the customizer's first-launch check.
        return CustomizerHolder.customizer.isFirstLaunch();
    }

    /**
     * Each call builds a new CrashFilter; nothing is cached here.
     */
    @Override
    public CrashDetailFilter createCrashMonitor() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[264] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2120);
            if (result.isSupported) {
                return (CrashDetailFilter) result.result;
            }
        }
        return new CrashFilter();
    }

    @Override
    public CrashReporter createCrashReporter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[264] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2113);
            if (result.isSupported) {
                return (CrashReporter) result.result;
            }
        }
        // Each call builds a new CrashConfig from the customizer's app info.
        return new CrashConfig(CustomizerHolder.customizer.getAppInfo());
    }

    @Override
    public String getPlatform() {
        return "C_APK_guanwang";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getAppSecret() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1987);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // The value comes from AppInfo2.loadAndroidIdAsDeviceId.
        return AppInfo2.loadAndroidIdAsDeviceId();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[220] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(configuration, this, 1764).isSupported) {
            return;
        }
        // The skin refresh is limited to the main process, the only one where onCreate calls
        // SkinManager.init.
        super.onConfigurationChanged(configuration);
        if (PlayPrecheck.isMainProcess(this)) {
            SkinManager.getInstance().updateByConfigChange();
        }
    }

    @Override
    public void onCreate() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[215] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1721).isSupported) {
            return;
        }
        // Image-loader hooks bracket startup: onAppCreate runs first, onAppAttach after base
        // setup, and onAppTerminate at the end.
        CustomizerHolder.customizer.getImageLoader().onAppCreate(this);
        LogUtils.setShowLog(true);
        String tag = "KwApp";
        KwLogger.info(tag, "onCreate");
        AppLaunchSpeedReporter.INSTANCE.recordApplicationStart();
        // Hotfix setup and the WebView directory handling run before super.onCreate; the WebView
        // step needs the process name and the main-process check computed just above it.
        initHotfix();
        String processName = PlayPrecheck.getProcessName(this, Process.myPid());
        Log.e(tag, "processName:" + processName);
        boolean isMainProcess = PlayPrecheck.isMainProcess(this);
        WebViewUtils.handleWebViewDir(this, processName, isMainProcess);
        super.onCreate();
        initToastHandler();
        FragmentRouter.INSTANCE.register(this);
        AppLaunchSpeedReporter.INSTANCE.recordStageEnd("sdkInit");
        CustomizerHolder.customizer.getImageLoader().onAppAttach(this);
        // The singleton is published only here, after base setup and the toaster, so anything that
        // ran earlier, including the base onCreate, saw null from getInstance3.
        instance = this;
        Log.e("", "KwApp onCreate");
        AppActivityManager.getInstance().register(this);
        // The privacy decision is evaluated once here and latched by onPrivacyAgreed. The
        // main-process branch re-reads allowsAutoStart for the shield refresh.
        onPrivacyAgreed(allowsAutoStart());
        initPrineDorApp();
        AppLaunchSpeedReporter.INSTANCE.recordStageEnd("prineDorInit");
        ServiceLocator.getSettingMgr().setNetworkOutTime(30000);
        OpenLogApi.logInfo("1.0");
        // In a process named with the ":remote" suffix the app's external files directory is
        // created, falling back to the internal cache directory when getExternalFilesDir returns
        // null.
        boolean isRemoteProcess = processName.endsWith(":remote");
        if (isRemoteProcess) {
            File externalFilesDir = getExternalFilesDir((String) null);
            if (externalFilesDir == null) {
                externalFilesDir = getCacheDir();
            }
            FileHelper.createDirectory(externalFilesDir.getAbsolutePath());
        }
        if (isMainProcess) {
            KickOutLoginTipMgr.INSTANCE.registerListener();
            UserInfoHelper.autoLogin();
            if (ScreenUtils.isSystemApp(this, getPackageName())) {
                WebViewHooker.getInstance().hookWebView();
            }
            String path = DirectoryUtils.getDirectory(1);
            boolean hasAllPermissions = PermissionManager.hasAllPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            KwLogger.debug("", "KwApp extStoragePermission:" + hasAllPermissions);
            String cachedDir = ServiceLocator.getSettingMgr().getCachedDir();
            // The path from DirectoryUtils is kept as the root only when it is a valid directory,
            // write permission is granted and it equals the stored cached directory. If any one
            // check fails, for example permission is denied, the root becomes the external files
            // directory, or the cache directory if that is null.
            if (!FileUtils.isValidDir(path) || !hasAllPermissions || !path.equals(cachedDir)) {
                File externalFilesDir = getExternalFilesDir((String) null);
                if (externalFilesDir == null) {
                    externalFilesDir = getCacheDir();
                }
                ServiceLocator.getSettingMgr().setKuwoRootPath(externalFilesDir.getAbsolutePath());
                FileHelper.createDirectory(externalFilesDir.getAbsolutePath());
            } else {
                ServiceLocator.getSettingMgr().setKuwoRootPath(path);
            }
            // Applied only after a root path has been set on one of the two branches above.
            ServiceLocator.getSettingMgr().applyRootDir();
            boolean initialized = false;
            String imInfo = "";
            if (App.getInstance().isDebugForced()) {
                imInfo = "";
            }
            if (StringUtils.isNotEmpty(imInfo)) {
                String[] split = imInfo.split(",");
                try {
                    MusicRequests.init(split[0], split[1], split[2]);
                    initialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The fallback init runs whenever the split branch did not succeed, so MusicRequests
            // is initialized either way.
            if (!initialized) {
                if (App.getInstance().isDebugForced()) {
                    MusicRequests.init("", "", "");
                } else {
                    MusicRequests.init("", "", "");
                }
            }
            SwitchUtil.getInstance().setEnabled(true);
            VoiceTypeUtil.getInstance().loadTipInfo(true);
            PaySwitchUtil.getInstance().requestPayInfo();
            LoginDialogPatternUtil.INSTANCE.requestLinkV7Dialog();
            // Each API gets a Handler created on the current thread, which in onCreate is the main
            // thread.
            VideoApi.attachHandler(new Handler());
            FmApi.attachHandler(new Handler());
            PlayerStateManager.getInstance().init();
            ServiceLocator.getPlayer().setAdPlayListener(TencentAdManager.getInstance());
            TencentAdManager.getInstance().refreshConfig();
            SkinManager.getInstance().init(this);
            // The shield refresh takes the current privacy agreement as its argument.
            ModuleRegistry.getShieldMgr().refresh(allowsAutoStart());
            ServiceLocator.getPlayer();
            StartupTasks.runAll();
            // Relies on instance having been set earlier in this method; called before that point,
            // getInstance3 would hand KwCarPlay null.
            KwCarPlay.init(getInstance3());
            ModuleRegistry.getHolidayMgr();
        }
        // From here on, the steps run in every process, not only the main one.
        DialogShowHelper.registerLifecycleCallbacks(this);
        AppLaunchSpeedReporter.INSTANCE.recordStageEnd("mainProcessInit");
        // The cache directory comes from DirectoryUtils.getDirectory(3), resolved after the main
        // process may have changed the root directory above.
        CacheStore.setCacheDir(DirectoryUtils.getDirectory(3));
        CustomizerHolder.customizer.getImageLoader().onAppTerminate(this);
        AppLaunchSpeedReporter.INSTANCE.recordApplicationLaunchEnd();
    }

    @Override
    public void onLowMemory() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[262] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2098).isSupported) {
            return;
        }
        // After the base handling, image memory is released through ImageManager.
        super.onLowMemory();
        Log.e("KwApp", "");
        ImageManager.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[243] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(level), this, 1949).isSupported) {
            return;
        }
        // The trim level is handed on unchanged to FragmentRouter.updateSdkVersion after the base
        // handling.
        super.onTrimMemory(level);
        FragmentRouter.INSTANCE.updateSdkVersion(level);
    }

    @Override
    @Nullable
    public Notification getForegroundNotification() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1997);
            if (result.isSupported) {
                return (Notification) result.result;
            }
        }
        // The notification is built by PlayNotificationManager from getApplication() and may be
        // null, as the annotation allows.
        return PlayNotificationManager.getInstance().buildDefaultNotification(getApplication());
    }

    @Override
    public int getDefaultMode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[247] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1981);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        // The default mode comes from the customizer's playback mode.
        return CustomizerHolder.customizer.getPlaybackMode();
    }
}
