/*
 * Stand-in for the Tencent X5 web view SDK's log client (com.tencent.smtt.utils.TbsLogClient),
 * which no registry serves: where QbSdk writes its log lines; by default handed on to
 * android.util.Log.
 */
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;

/**
 * Receives the SDK's log lines. Set with QbSdk.setTbsLogClient; an app subclasses it to send the
 * lines to its own log.
 */
public class TbsLogClient {

    public TbsLogClient(Context context) {
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
