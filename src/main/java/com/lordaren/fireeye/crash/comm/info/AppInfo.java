package com.lordaren.fireeye.crash.comm.info;

import android.content.Context;

/**
 * Facts about the app the crash module runs in.
 */
public class AppInfo {

    /** The app's package name; "" without a context. */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }
}
