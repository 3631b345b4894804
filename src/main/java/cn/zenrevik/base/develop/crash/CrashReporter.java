/*
 * Contract for a crash reporter: one-time init for a process, then updates to the device and user
 * ids attached to reports.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;

public interface CrashReporter {
    void init(Application application, String processName);

    void setDeviceId(Context context, String deviceId);

    void setUserId(Context context, String userId);
}
