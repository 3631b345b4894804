/*
 * Configures the FireEye and CrashReport libraries for this process. init() wraps the application
 * in a KwFireEyeApp, records the channel in BuildFlavor, then runs setupCrashReport. It runs
 * either on a KwThreadPool thread (through CrashInitWithProcessTask) or on the calling thread,
 * depending on config.isAsyncInit(). setupCrashReport tags reports with ids and user data, then
 * initializes Java, native and ANR reporting. Its last step starts FireEye, either inline or by
 * queuing CrashInitTask. Subclasses supply the app key, strategy and both listeners through the
 * abstract factory methods, which setupCrashReport calls during initCrashReport.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import appinfo.AdConfig;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.crashhandler.CrashHandlerFacade;
import env.BuildFlavor;
import env.ProxyDetector;

import com.lordaren.fireeye.crash.export.anr.ANRReport;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashReport;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;
import com.lordaren.fireeye.lib.base.FireEye;

import java.io.File;

public abstract class BaseCrashReporter implements CrashReporter {
    /**
     * Set at the start of setupCrashReport, before any crash listener is registered, so subclass
     * listeners can read it when building extra data.
     */
    protected String processName;
    protected AdConfig config;

    /**
     * Static bridge that lets CrashInitWithProcessTask reach the private initSynchronously from a
     * pool thread.
     */
    public static void initWithProcessName(BaseCrashReporter reporter, KwFireEyeApp kwFireEyeApp, String processName) {
        reporter.initSynchronously(kwFireEyeApp, processName);
    }

    /**
     * Static bridge that lets CrashInitTask reach the private initFireEye from a pool thread.
     */
    public static void runFireEyeInit(BaseCrashReporter reporter, Application application) {
        reporter.initFireEye(application);
    }

    public BaseCrashReporter(@NonNull AdConfig config) {
        this.config = config;
    }

    /**
     * Builds FireEye with the subclass app key, starts it, then installs the crash handler facade,
     * in that order.
     */
    private void startFireEye(Application application) {
        FireEye.init(new FireEye.Builder(application, getAppKey()).build());
        FireEye.with().start();
        CrashHandlerFacade.install();
    }

    /**
     * inBackground is true only when reached through initSynchronously, which runs on a pool
     * thread; then FireEye starts inline instead of being queued a second time.
     */
    private void setupCrashReport(Application application, String processName, boolean inBackground) {
        this.processName = processName;
        boolean isCurrentProcessMain = App.getInstance().isCurrentProcessMain();
        String channel = this.config.getChannel();
        String version = this.config.getVersion();
        boolean debug = this.config.isDebug();
        if (debug) {
            channel = channel + "#debug";
        }
        // Example: channel "store", version "1.2" and debug on give rdmUuid "store#debug_1.2";
        // putReportUserData builds the same string for its "channel" entry.
        String rdmUuid = channel + "_" + version;
        FireEye.setRdmUuid(rdmUuid);
        FireEye.setAppVersion(version);
        CrashReport.setProductVersion(application, version);
        // Android ID is not collected automatically; ids come from AppInfo2 instead.
        CrashReport.enableAutoGetAndroidId(application, false);
        String deviceModel = Build.MODEL;
        FireEye.setDeviceModel(deviceModel);
        // User id and device id are deliberately crossed: user id is AppInfo2.getDeviceId() and
        // device id is getCarDeviceId(), for both libraries and in the overriding setters below.
        FireEye.setUserId(AppInfo2.getDeviceId());
        FireEye.setDeviceId(AppInfo2.getCarDeviceId());
        CrashReport.setDeviceId(application, AppInfo2.getCarDeviceId());
        CrashReport.setUserId(application, AppInfo2.getDeviceId());
        CrashReport.setDeviceModel(application, deviceModel);
        // Crashes mentioning "UVWebView" are excluded through both the plain and the
        // regular-expression filter.
        CrashReport.setCrashFilter("UVWebView");
        CrashReport.setCrashRegularFilter("UVWebView");
        CrashReport.setRdmUuid(application, rdmUuid);
        CrashReport.setAppChannel(application, channel);
        putReportUserData(application);
        CrashStrategyBean strategy = createStrategy();
        // The four subclass factory methods are called here, so their results must not depend on
        // anything set after this line.
        CrashReport.initCrashReport(application, getAppKey(), createCrashListener(), createUploadListener(), isCurrentProcessMain, strategy);
        // Native crash dumps go to a "tomb" folder under the DirectoryUtils directory, created
        // first if it does not exist.
        String tombDir = DirectoryUtils.getDirectory(33) + "tomb";
        File file = new File(tombDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        CrashReport.initNativeCrashReport(application, tombDir, debug);
        ANRReport.startANRMonitor(application);
        // Library logging is on only in debug configs.
        CrashReport.setLogAble(debug, debug);
        // Already on a worker thread: start FireEye directly, else hand it to the pool
        if (inBackground) {
            startFireEye(application);
        } else {
            KwThreadPool.runThread(new CrashInitTask(this, application));
        }
    }

    private void initSynchronously(KwFireEyeApp kwFireEyeApp, String processName) {
        setupCrashReport(kwFireEyeApp, processName, true);
    }

    private void initFireEye(Application application) {
        startFireEye(application);
    }

    /**
     * userId goes only to CrashReport; FireEye always gets the device id, matching setupCrashReport.
     */
    @Override
    public void setUserId(Context context, String userId) {
        CrashReport.setUserId(context, userId);
        FireEye.setUserId(AppInfo2.getDeviceId());
    }

    @Override
    public void init(Application application, String processName) {
        // The wrapper changes getExternalFilesDir for the crash libraries; both init paths receive
        // it instead of the raw application.
        KwFireEyeApp kwFireEyeApp = new KwFireEyeApp(application);
        // The channel is recorded before either init path starts, so it is set even when setup is
        // deferred to a pool thread.
        BuildFlavor.INSTANCE.setChannel(this.config.getChannel());
        if (this.config.isAsyncInit()) {
            KwThreadPool.runThread(new CrashInitWithProcessTask(this, kwFireEyeApp, processName));
        } else {
            setupCrashReport(kwFireEyeApp, processName, false);
        }
    }

    /**
     * deviceId goes only to CrashReport; FireEye always gets the car device id.
     */
    @Override
    public void setDeviceId(Context context, String deviceId) {
        CrashReport.setDeviceId(context, deviceId);
        FireEye.setDeviceId(AppInfo2.getCarDeviceId());
    }

    protected abstract CrashHandleListener createCrashListener();

    protected abstract String getAppKey();

    protected abstract CrashStrategyBean createStrategy();

    protected abstract UploadHandleListener createUploadListener();

    /**
     * Attaches key/value pairs to every report: kpk support, debug flag, channel_version (with
     * "#debug" in debug configs), signature SHA-1, proxy-package flag, both device ids and the
     * user uid.
     */
    public void putReportUserData(Context context) {
        CrashReport.putUserData(context, "kpk", "" + KpkUtil.isSupported());
        CrashReport.putUserData(context, "debug", "" + this.config.isDebug());
        String channel = this.config.getChannel();
        if (this.config.isDebug()) {
            channel = channel + "#debug";
        }
        CrashReport.putUserData(context, "channel", channel + "_" + this.config.getVersion());
        CrashReport.putUserData(context, "sign", AppInfo2.getSignatureSha1());
        CrashReport.putUserData(context, "is_proxy_package", String.valueOf(ProxyDetector.INSTANCE.isProxyPackage(context)));
        CrashReport.putUserData(context, "carDeviceId", AppInfo2.getCarDeviceId());
        CrashReport.putUserData(context, "deviceId", AppInfo2.getDeviceId());
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // With no logged-in user info the uid entry is the literal "unknow_user".
        CrashReport.putUserData(context, "uid", userInfo == null ? "unknow_user" : "" + userInfo.getUid());
    }
}
