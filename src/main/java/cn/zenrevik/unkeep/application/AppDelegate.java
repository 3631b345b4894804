/*
 * Runs application startup for both the main process and secondary processes. onCreate sets up the
 * config store, module config and root folder, calls init, then sets the cache folder, crash
 * handling, xlog and settings. In the main process it then connects the service, sends start
 * reports and requests server config. init queues network, media and uid setup on the thread pool.
 * In the main process it opens the database, starts the player and audio services and refreshes
 * VIP data; in other processes it starts BgTasks directly. bgTaskEnabled is read only in the
 * main-process branches of both methods.
 */
package cn.zenrevik.unkeep.application;

import android.app.Application;
import android.text.TextUtils;

import app.core.ServiceLocator;
import app.core.ToastHelper;
import cache.CacheStore;
import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import moduleconfig.ModuleConfig;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.LogWriter;
import cn.zenrevik.base.log.xlog.XLogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.CrashHandler;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DownloadSpaceManager;
import cn.zenrevik.base.util.MainProcessInit;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayPrecheck;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.EffectProviderHolder;
import cn.zenrevik.mod.setting.SettingManager;
import cn.zenrevik.mod.userinfo.PartnerTypeManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.AppStartLogger;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.utils.BgTasks;
import cn.zenrevik.unkeep.base.utils.StartupTasks;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipManagerHolder;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoStore;
import cn.zenrevik.unkeep.service.downloader.DownloadSpaceCalculator;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;
import seldatia.SeldaTiaHolder;
import sdk.SdkInitializer;
import startup.HiresEngineFactory;

import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Startup wiring for the application. onCreate must run before any other use, because it installs
 * the config store and root folder that init relies on.
 */
public class AppDelegate {
    /**
     * Kept for the delegate's lifetime and handed to the initializers that take a context.
     */
    private Application application;
    /**
     * Read only in the main-process branches of init and onCreate. Other processes start BgTasks
     * and reload the effect provider whatever its value.
     */
    private boolean bgTaskEnabled = false;

    public AppDelegate(Application application) {
        this.application = application;
    }

    /**
     * Syncs and then refreshes the shared VIP store, in that order, only while
     * UserInfoHelper.isLogin() reports false.
     */
    private void refreshVipInfo() {
        VipUserInfoStore manager = VipManagerHolder.getInstance();
        if (!UserInfoHelper.isLogin()) {
            manager.syncVipInfo();
            manager.refreshVipInfo();
        }
    }

    public void init(boolean isMainProcess) {
        KwLogger.info("AppDelegate", "init isMainProgress: " + isMainProcess);

        // Runs before the pooled job is queued, so that job's AppInfo2.fetchAppUid call always
        // comes after it.
        AppInfo2.init(application);

        // This block runs on the pool in parallel with the rest of init, so nothing after it can
        // assume network, media receiver or app uid setup is finished.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                NetworkStateUtil.init(AppConfig.isOnlineSearchEnabled());
                SdCardUtils.registerMediaReceiver();
                LegacyLogger.info("AppDelegate", "privacyAgreed: " + App.getInstance().allowsAutoStart());
                App.getInstance().initOnStart();
                AppInfo2.fetchAppUid();
                if (isMainProcess) {
                    // isMainProcess is captured from init's argument, so only the main process
                    // clears this directory.
                    DirectoryUtils.clearDirectory(27);
                }
            }
        });
        ToastHelper.setContext(application);

        // A static default: every HttpURLConnection created after this follows redirects, unless a
        // connection overrides it.
        HttpsURLConnection.setFollowRedirects(true);

        if (isMainProcess) {
            StartupTasks.getInstance().init();
            // Gets a fresh value on each main-process start, overwriting what an earlier launch
            // stored. Only the 32-bit hash of the UUID is kept.
            ConfMgr.putInt("appconfig", "key_random_uuid", UUID.randomUUID().hashCode(), false);
            DatabaseManager.init(application);
            ServiceLocator.getPlayer();
            SeldaTiaHolder.getSeldaTia();
            // The same check gates SdkInitializer in onCreate, so the audio effect and the SDK are
            // set up together or not at all.
            if (!AppConfig.isNetworkFeatureEnabled()) {
                ServiceLocator.getAudioEffect().init(application);
            }
            refreshVipInfo();
            ServiceLocator.getSuperSound().start();
            // In the main process, BgTasks starts only if setBgTaskEnabled(true) was called before
            // init.
            if (this.bgTaskEnabled) {
                KwThreadPool.runThread(new Runnable() {
                    @Override
                    public void run() {
                        BgTasks.start();
                    }
                });
            }
            TrafficStatisticsUtils.INSTANCE.initData();
        } else {
            // Runs on the calling thread, not the pool, and ignores bgTaskEnabled.
            BgTasks.start();
        }

        // Runs for every process, after the process-specific branch.
        LegacyLogger.init();
        PartnerTypeManager.getInstance().loadPartnerConfig();
    }

    /**
     * Order matters. The config store must be set before ConfigLoader and init write through
     * ConfMgr, and the root folder name must be set before init and getDirectory resolve paths.
     */
    public void onCreate(boolean isMainProcess) {
        KwLogger.registerShowTypeObserver();
        String packageName = application.getPackageName();
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(application);
        // With an empty package name, DirectoryUtils keeps its own default root folder name.
        if (!TextUtils.isEmpty(packageName)) {
            DirectoryUtils.setRootFolderName(packageName);
        }
        init(isMainProcess);
        // Set only after init returns, so the synchronous part of init runs before CacheStore has
        // this folder.
        CacheStore.setCacheDir(DirectoryUtils.getDirectory(3));

        LegacyLogger.error("KuwoMusic", "main: " + App.getInstance().getAppName());
        // CrashHandler.init runs before the instance replaces the default uncaught-exception
        // handler for all threads in the process.
        if (App.getInstance().allowsBackgroundPlay()) {
            CrashHandler.init();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        if (CpuTypeUtils.isCpuTypeSupported(7) && AppConfig.isPushEnabled()) {
            XLogManager.getInstance().mount(PlayPrecheck.getCurrentProcessName());
        }
        SettingManager.init(application);

        if (isMainProcess) {
            KpkUtil.fetchAsync();
            HiresEngineFactory.INSTANCE.init(App.getRealApplication());
            MainProcessInit.run();
            LogWriter.init();
            KwLogger.info("AppDelegate", "onCreate Try to Connect Service");
            MainService.connect();
            // Start reports go out only when a VIN code is present. The new-install report also
            // needs isNewDevice.
            String vinCode = AppInfo2.getVinCode();
            if (!TextUtils.isEmpty(vinCode)) {
                LegacyLogger.infoSecondary("LOG", "vincode： " + vinCode);
                AppStartLogger.sendAppStart();
                if (AppInfo2.isNewDevice()) {
                    AppStartLogger.sendNewInstall();
                }
            }
            ConsumptionQueryUtil.getInstance();
            if (!AppConfig.isNetworkFeatureEnabled()) {
                SdkInitializer.INSTANCE.init(application);
            }
            ConfMgr.requestServerConfig();
            // Main process: reloads only when background tasks are enabled; the else branch
            // reloads unconditionally.
            if (this.bgTaskEnabled) {
                EffectProviderHolder.getEffectProvider().reload();
            }
        } else {
            EffectProviderHolder.getEffectProvider().reload();
        }

        // Installed last, in every process.
        DownloadSpaceManager.getInstance().setSpaceProbe(new DownloadSpaceCalculator());
    }

    /**
     * Must be called before onCreate to have any effect, because the flag is read only during
     * startup.
     */
    public void setBgTaskEnabled(boolean enabled) {
        bgTaskEnabled = enabled;
    }
}
