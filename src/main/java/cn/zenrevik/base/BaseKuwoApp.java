package cn.zenrevik.base;

import android.app.Application;

/**
 * 应用基类。The application Android creates (App) is the instance getInstance returns; a module
 * application (KwPrineDorApp) wraps it and answers with the same Application.
 */
public abstract class BaseKuwoApp extends Application {
    private static BaseKuwoApp instance;

    /** The application this one wraps; null for the application Android created. */
    private final BaseKuwoApp base;

    /** Used by Android for the application declared in the manifest. */
    public BaseKuwoApp() {
        this.base = null;
        instance = this;
    }

    /** A module application on top of base. */
    public BaseKuwoApp(BaseKuwoApp base) {
        this.base = base;
    }

    public static BaseKuwoApp getInstance() {
        return instance;
    }

    /** The Android application: this one, or the one a module application wraps. */
    public Application getApplication() {
        return base != null ? base.getApplication() : this;
    }

    /** The name of the main process; null means the package's default process. */
    public abstract String getAppName();

    /** Called when the app's start-up has finished; subclasses add their work. */
    public void onAppReady() {
    }
}
