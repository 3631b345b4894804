package com.tencent.qqmusic.sword;

import android.util.Log;

/**
 * The hotfix layer's log, written to logcat.
 */
public class SwordLog {

    private static final SwordLog INSTANCE = new SwordLog();

    public static SwordLog getInstance() {
        return INSTANCE;
    }

    public void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logE(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
