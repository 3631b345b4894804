package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;

/**
 * Passes every call through unchanged; CrashReporterManager wraps the caller's reporter in it for
 * type 1.
 */
final class DelegatingCrashReporter implements CrashReporter {
    private CrashReporter delegate;

    public DelegatingCrashReporter(CrashReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setUserId(Context context, String str) {
        this.delegate.setUserId(context, str);
    }

    @Override
    public void init(Application application, String str) {
        this.delegate.init(application, str);
    }

    @Override
    public void setDeviceId(Context context, String str) {
        this.delegate.setDeviceId(context, str);
    }
}
