/*
 * Wraps another BaseKuwoApp and forwards the app name and Application to it, then on creation
 * picks the setup for the current process. The main process gets core context init and a player
 * preload, a process whose name ends in ":remote" gets remote init, and any other process gets
 * only the base onCreate. The wrapped app's name decides which process counts as main.
 */
package cn.zenrevik.changtingkit;

import android.app.Application;
import android.text.TextUtils;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.PlayPrecheck;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;

import core.AppContext;

public class KwPrineDorApp extends BaseKuwoApp {
    private BaseKuwoApp baseApp;

    public KwPrineDorApp(BaseKuwoApp baseApp) {
        super(baseApp);
        this.baseApp = baseApp;
    }

    @Override
    public void onAppReady() {
        super.onAppReady();
    }

    @Override
    public String getAppName() {
        return this.baseApp.getAppName();
    }

    @Override
    public Application getApplication() {
        return this.baseApp.getApplication();
    }

    //判断当前是否是主进程
    protected boolean isMainProcess() {
        // An empty app name falls back to the helper's own main-process check; otherwise the
        // current process is compared against that name.
        String mainProcessName = getAppName();
        return TextUtils.isEmpty(mainProcessName) ? PlayPrecheck.isMainProcess(
                this.getApplication()) : PlayPrecheck.isCurrentProcess(getApplication(),
                mainProcessName);
    }

    //判断当前是否是远程进程
    protected boolean isRemoteProcess() {
        String processName = PlayPrecheck.getProcessName(getApplication(),
                android.os.Process.myPid());
        return !TextUtils.isEmpty(processName) && processName
                .endsWith(":remote");
    }

    /**
     * Passed as the second argument of main-process init; returns false here, and a subclass can
     * override it.
     */
    public boolean shouldInitCore() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            AppContext.initMainProcess(baseApp, shouldInitCore());
            // the audiobook player loads the last book and gets ready before anything plays
            PlayHelper.getInstance().preloadInit();
        } else if (isRemoteProcess()) {
            AppContext.initRemoteProcess(baseApp);
        }
    }
}
