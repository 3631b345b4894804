package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;

/**
 * Crash reporting entry points; init receives the process name.
 */
public interface CrashReporter {
    void init(Application application, String str);

    void setDeviceId(Context context, String str);

    void setUserId(Context context, String str);
}
