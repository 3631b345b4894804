/*
 * Application base class that keeps a static reference to itself and main-thread handles, works
 * out at start-up whether it runs in the main process, and wires logging, an AppDelegate and crash
 * reporting in onCreate. Many hooks here return null, false, true or fixed values, such as app
 * name, key, secret, platform, channel, network provider and notification. getInstance and
 * getRealApplication depend on the constructor having run. exitApp raises the exit flag, stops
 * playback, saves traffic data, notifies listeners when asked, releases network and log resources,
 * and ends the main service.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import appinfo.AdConfig;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.develop.crash.CrashDetailFilter;
import cn.zenrevik.base.develop.crash.CrashFilterChain;
import cn.zenrevik.base.develop.crash.CrashReporter;
import cn.zenrevik.base.develop.crash.CrashReporterManager;
import cn.zenrevik.base.develop.crash.DefaultCrashReporter;
import cn.zenrevik.base.develop.crash.DefaultFilterStrategy;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.Assertions;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayPrecheck;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.open.AppStartLogger;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.application.AppDelegate;
import app.core.ServiceLocator;
import listener.CompositeListener;
import app.log.LogSettings;
import app.network.NetworkProvider;

public class App extends BaseKuwoApp {

    private static App instance = null;
    /**
     * Created during class initialization, so it binds to the looper of the thread that first
     * loads App, and mainThreadId records that same thread.
     */
    private static Handler mainHandler = new Handler();
    private static long mainThreadId = Thread.currentThread().getId();
    /**
     * Set only by exitApp; volatile so that reads on other threads see the change.
     */
    private static volatile boolean isExit = false;
    /**
     * Zero until onCreate records the start moment in milliseconds.
     */
    private static long startTime = 0;

    public static boolean isMainProcess = false;// 是否主进程
    public static boolean isDebug = false; //是否调式模式

    /**
     * Milliseconds from the server; 0 means not set.
     */
    public static long serverTime = 0;

    public static long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * Returns isExit, which only exitApp sets to true.
     */
    public static boolean isDebugBuild() {
        return isExit;
    }

    private Application realApplication;

    /**
     * Each construction overwrites the static instance that getInstance and getRealApplication
     * read.
     */
    public App() {
        instance = this;
    }

    public static Application getRealApplication() {
        // Falls back to the App itself while realApplication is null.
        return instance.realApplication != null ? instance.realApplication : instance;
    }

    public static App getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    // 未设置有效的服务器时间时使用本地时间
    public static long getServerTime() {
        // Reads the field once so that both checks see the same value; a value below 10^12, such
        // as a count in seconds like 1700000000, also falls back to the local clock.
        long time = serverTime;
        if (0L == time) {
            return System.currentTimeMillis();
        }
        return time < 1000000000000L ? System.currentTimeMillis() : time;
    }

    /**
     * Whether the player runs in a process of its own, so background tasks run there too. The base
     * app runs in one process; KwApp answers for the car app.
     */
    public boolean isMultiProcess() {
        return false;
    }

    public boolean allowsAutoStart() {
        return true;
    }

    public boolean allowsBackgroundPlay() {
        return true;
    }

    public static long getStartTime() {
        return startTime;
    }

    public boolean isDebugForced() {
        return false;
    }

    public boolean isCurrentProcessMain() {
        String appName = this.getAppName();
        // With no app name, as getAppName returns here, the generic main-process check is used;
        // otherwise the current process is checked against that name.
        return !TextUtils.isEmpty(appName) ? PlayPrecheck.isCurrentProcess(this.getRealApplication(), appName) : PlayPrecheck.isMainProcess(this.getRealApplication());
    }

    public boolean isLogEnabled() {
        return false;
    }

    public boolean isCrashReportEnabled() {
        return true;
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean isUpdateCheckEnabled() {
        return true;
    }

    public void initOnStart() {
        // The VIN is refreshed before it is read, so the start event, and the new-install event on
        // a new device, are sent only from the main process and only when a VIN is known.
        AppInfo2.refreshVinCode();
        if (!TextUtils.isEmpty(AppInfo2.getVinCode()) && this.isCurrentProcessMain()) {
            AppStartLogger.sendAppStart();
            if (AppInfo2.isNewDevice()) {
                AppStartLogger.sendNewInstall();
            }
        }

        String deviceId = AppInfo2.loadAndroidIdAsDeviceId();
        // The device ID is written only in the main process and only when the Android ID lookup
        // returns a non-empty value.
        if (!TextUtils.isEmpty(deviceId) && this.isCurrentProcessMain()) {
            AppInfo2.writeDeviceId(deviceId);
        }
    }

    public boolean isNetworkEnabled() {
        return true;
    }

    public boolean isTestMode() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public String getAppName() {
        return null;
    }

    protected CrashDetailFilter createCrashMonitor() {
        return new DefaultFilterStrategy();
    }

    protected CrashReporter createCrashReporter() {
        AdConfig adConfig = (new AdConfig.AppInfoBuilder()).setAppName("example_sdk_car_example").setDebug(false).setVersion("3.4.2.21").setBuildDate("2025-01-14").build();
        // A non-null reporter here is what turns on crash filtering and reporting in onCreate.
        return new DefaultCrashReporter(adConfig);
    }

    public String getAppKey() {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    @Override
    public void onCreate() {
        // The log tag is set before super.onCreate, so logging during base initialization already
        // carries the user agent.
        KwLogger.setTag(AppConfig.getUserAgent());
        super.onCreate();
        // Computed before the delegate starts, because delegate.onCreate receives it.
        isMainProcess = this.isCurrentProcessMain();
        startTime = System.currentTimeMillis();
        LogSettings.refreshLogState();
        Application app = this.realApplication != null ? this.realApplication : this;
        AppDelegate delegate = new AppDelegate(app);
        // Background tasks are enabled only when isMultiProcess is true, and this class returns
        // false.
        delegate.setBgTaskEnabled(this.isMultiProcess());
        delegate.onCreate(isMainProcess);
        CrashReporter reporter = this.createCrashReporter();
        if (reporter != null) {
            // The filter delegate is installed before the reporter starts.
            CrashFilterChain.Companion.getInstance().setDelegate(this.createCrashMonitor());
            CrashReporterManager.initReporter(app, PlayPrecheck.getCurrentProcessName(), 1, reporter);
        }

        // Measures the time since startTime was set at the top of onCreate.
        Log.i("App", "onCreate spend time :" + (System.currentTimeMillis() - startTime) + "ms");
        ConfMgr.putLong("", "key.pref.proxy.info.init.time", System.currentTimeMillis(), false);

        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(), 128);
            isDebug = (appInfo.flags & 2) != 0;
            boolean isDebugForce = this.isDebugForced();
            // isDebugForced can only switch isDebug on, never off.
            if (!isDebug && isDebugForce) {
                isDebug = true;
            }
        } catch (Exception e) {
            // A lookup failure leaves isDebug unchanged and reports a false condition to
            // Assertions.
            Assertions.assertCondition(false, "App-onCreate");
        }
    }

    public String getPlatform() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public int getVersionCode() {
        return 0;
    }

    /**
     * Called once by the NetworkState constructor, which keeps whatever this returns.
     */
    public NetworkProvider createAppConfig() {
        return null;
    }

    public Notification getForegroundNotification() {
        return null;
    }

    public int getDefaultMode() {
        return -1;
    }

    protected final void exitApp(boolean isAppForwardCall) {
        // The flag is raised before anything is torn down; playback stops and traffic data is
        // saved before listeners hear of the exit.
        isExit = true;
        ServiceLocator.getPlayer().stop();
        TrafficStatisticsUtils trafficStatisticsUtils = TrafficStatisticsUtils.INSTANCE;
        trafficStatisticsUtils.saveData(trafficStatisticsUtils.getFromExit());
        KwLogger.info("App", "ExitApp PLAY_MUSIC notify:" + isAppForwardCall);
        if (isAppForwardCall) {
            // Only when isAppForwardCall is true does MessageManager get a subscriber whose call
            // invokes onExitApp on its CompositeListener.
            MessageManager.getInstance().addObserver(MessageType.localType, new MessageManager.TypedMessageSubscriber<CompositeListener>() {
                @Override
                public void call() {
                    ob.onExitApp();
                }
            });
        }

        NetworkStateUtil.release();
        // XLog is released only when isCpuTypeSupported(7) and push are both true.
        if (CpuTypeUtils.isCpuTypeSupported(7) && AppConfig.isPushEnabled()) {
            XLogManager.getInstance().release();
        }

        // The main service exits last, after the earlier steps have run.
        MainService.exit();
    }

}
