/*
 * Forwards each of the three CrashReporter calls unchanged to the reporter given at construction.
 * CrashReporterManager uses it for type 1, so the caller's delegate does the actual work.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;

final class DelegatingCrashReporter implements CrashReporter {
    private CrashReporter delegate;

    public DelegatingCrashReporter(CrashReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setUserId(Context context, String userId) {
        this.delegate.setUserId(context, userId);
    }

    @Override
    public void init(Application application, String processName) {
        this.delegate.init(application, processName);
    }

    @Override
    public void setDeviceId(Context context, String deviceId) {
        this.delegate.setDeviceId(context, deviceId);
    }
}
