package com.lordaren.fireeye.crash.comm.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;
import com.lordaren.fireeye.crash.crashmodule.jni.NativeCrashHandler;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What every crash record of this process carries: the app's and the user's identity as the app
 * set it (CrashReport.set...), the user's key values (CrashReport.putUserData), the process, and
 * the device's memory and storage at the moment of the crash (fillCrashBean).
 */
public class ComInfoManager {
    private static ComInfoManager instance;

    private final Context context;
    public final String processName;
    public final long launchTime = System.currentTimeMillis();
    public volatile String productVersion = "";
    public volatile String deviceId = "";
    public volatile String userId = "";
    public volatile String deviceModel = Build.MODEL;
    public volatile String rdmUuid = "";
    public volatile String appChannel = "";
    /** Whether a missing device id may be replaced by the Android id. */
    public volatile boolean autoGetAndroidId = true;
    /** The native crash handler, once CrashManager has made it. */
    public volatile NativeCrashHandler nativeInterface;
    private final Map<String, String> userKeyValue = new ConcurrentHashMap<>();

    private ComInfoManager(Context context) {
        this.context = context;
        this.processName = readProcessName();
    }

    /** The process's common info, made on the first call. */
    public static synchronized ComInfoManager getCommonInfo(Context context) {
        if (instance == null) {
            Context app = context != null ? context.getApplicationContext() : null;
            instance = new ComInfoManager(app != null ? app : context);
        }
        return instance;
    }

    /** The common info made by getCommonInfo; null before that. */
    public static synchronized ComInfoManager getInstance() {
        return instance;
    }

    public void putUserKeyValue(String key, String value) {
        if (key != null && value != null) {
            userKeyValue.put(key, value);
        }
    }

    public void clearUserKeyValue() {
        userKeyValue.clear();
    }

    /** Copies the common info into crash, keeping a process or thread it already names. */
    public void fillCrashBean(CrashDetailBean crash) {
        crash.deviceId = currentDeviceId();
        crash.userId = userId;
        crash.crashProductVersion = productVersion;
        crash.launchTime = launchTime;
        if (TextUtils.isEmpty(crash.processName)) {
            crash.processName = processName;
        }
        crash.userKeyValue = new HashMap<>(userKeyValue);
        if (crash.userDatas == null) {
            crash.userDatas = new HashMap<>();
        }
        crash.userDatas.put("channel", appChannel);
        crash.userDatas.put("rdm_uuid", rdmUuid);
        crash.userDatas.put("model", deviceModel);
        crash.romId = Build.FINGERPRINT;
        fillMemory(crash);
    }

    @SuppressLint("HardwareIds")
    private String currentDeviceId() {
        if (TextUtils.isEmpty(deviceId) && autoGetAndroidId && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        }
        return deviceId;
    }

    private void fillMemory(CrashDetailBean crash) {
        try {
            ActivityManager am = context != null
                    ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                crash.totalRam = info.totalMem;
                crash.availRam = info.availMem;
            }
            StatFs rom = new StatFs(Environment.getDataDirectory().getPath());
            crash.totalRom = rom.getTotalBytes();
            crash.availRom = rom.getAvailableBytes();
        } catch (Exception e) {
            // sizes stay -1 (unknown)
        }
    }

    private static String readProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
