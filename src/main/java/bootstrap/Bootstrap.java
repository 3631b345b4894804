package bootstrap;

import cn.zenrevik.base.BaseKuwoApp;

import moduleconfig.ModuleConfig;

/**
 * 最早的启动步骤：hands the application to ModuleConfig, which the multi-process settings
 * (MultiProcessSp) need before anything reads them. The application runs it as soon as its base
 * context is attached; ServiceLocator makes sure of it before building its services. Only the
 * first call that finds the application does the work.
 */
public final class Bootstrap {
    private static boolean done;

    public Bootstrap() {
        init();
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        BaseKuwoApp app = BaseKuwoApp.getInstance();
        if (app == null) {
            return;
        }
        ModuleConfig.init(app);
        done = true;
    }
}
