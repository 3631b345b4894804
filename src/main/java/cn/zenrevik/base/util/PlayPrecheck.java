package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Process checks for the app's several processes (main, ":remote" player ...), and the check the
 * play service runs before each play request. The name of this process is read once and cached.
 */
public class PlayPrecheck {
    private static final String TAG = "PlayPrecheck";

    private static volatile String currentProcessName;

    /**
     * Logs where a play request comes from. A binder call from another app's uid is logged as a
     * warning; the request itself goes on.
     */
    public static void check() {
        int callingUid = Binder.getCallingUid();
        int callingPid = Binder.getCallingPid();
        if (callingUid != Process.myUid()) {
            KwLogger.warn(TAG, "play request from foreign uid " + callingUid + " pid " + callingPid
                    + " in " + getCurrentProcessName());
        } else {
            KwLogger.info(TAG, "play request from pid " + callingPid + " in " + getCurrentProcessName());
        }
    }

    /**
     * Name of the process this code runs in, e.g. "pkg" or "pkg:remote"; null if it cannot be read.
     */
    public static String getCurrentProcessName() {
        String name = currentProcessName;
        if (name == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (TextUtils.isEmpty(name)) {
                name = readCmdline(Process.myPid());
            }
            currentProcessName = name;
        }
        return name;
    }

    /**
     * Name of the process with this pid, looked up among the app's running processes first and in
     * /proc next; null if neither knows it.
     */
    public static String getProcessName(Context context, int pid) {
        if (pid == Process.myPid() && currentProcessName != null) {
            return currentProcessName;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.warn(TAG, "getProcessName: " + e.getMessage());
        }
        return readCmdline(pid);
    }

    /**
     * True when this process is the main one, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        return isCurrentProcess(context, context.getPackageName());
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        String name = getProcessName(context, Process.myPid());
        return name != null && name.equals(processName);
    }

    /**
     * Where a log line comes from: this process's name and the calling thread, as
     * " [process:..., thread:...]" to append to a message.
     */
    public static String getPrecheckInfo() {
        return " [process:" + getCurrentProcessName() + ", thread:" + Thread.currentThread().getName() + "]";
    }

    /**
     * /proc/&lt;pid&gt;/cmdline holds the process name ended by a NUL byte.
     */
    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
            return name.isEmpty() ? null : name;
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
