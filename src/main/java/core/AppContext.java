package core;

import android.content.Context;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * 听书模块的应用上下文：KwPrineDorApp sets it when its process starts, and the module's requests,
 * toasts and stores read it from here.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    /** The application; null before the module's process has started. */
    public static Context getContext() {
        return context;
    }

    /**
     * The main process. initCore says whether this process also hosts the play core; the core
     * starts on its first use either way, so only the context is kept here.
     */
    public static void initMainProcess(BaseKuwoApp app, boolean initCore) {
        context = app.getApplication();
    }

    /** The remote (player) process. */
    public static void initRemoteProcess(BaseKuwoApp app) {
        context = app.getApplication();
    }
}
