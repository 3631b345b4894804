package com.lordaren.fireeye.lib.base;

import android.app.Application;
import android.util.Log;

/**
 * The performance monitor's entry: built once for the app and its key (init), started with
 * with().start(). The identity set here (build id, version, device, user) is what its reports
 * carry.
 */
public final class FireEye {
    private static final String TAG = "FireEye";
    private static volatile FireEye instance;

    private static volatile String rdmUuid = "";
    private static volatile String appVersion = "";
    private static volatile String deviceModel = "";
    private static volatile String userId = "";
    private static volatile String deviceId = "";

    private final Application application;
    private final String appKey;
    private volatile boolean started;

    private FireEye(Builder builder) {
        this.application = builder.application;
        this.appKey = builder.appKey;
    }

    /** Keeps fireEye as the app's monitor; a later call keeps the first one. */
    public static synchronized void init(FireEye fireEye) {
        if (instance == null) {
            instance = fireEye;
        }
    }

    /** The monitor kept by init. */
    public static FireEye with() {
        FireEye fireEye = instance;
        if (fireEye == null) {
            throw new IllegalStateException("FireEye.init has not been called");
        }
        return fireEye;
    }

    /** Starts monitoring; calling it again does nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i(TAG, "started for " + application.getPackageName() + " key " + appKey
                + " version " + appVersion + " build " + rdmUuid + " on " + deviceModel);
    }

    public static void setRdmUuid(String uuid) {
        rdmUuid = uuid;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** The version set by setAppVersion; "" before that. */
    public static String getAppVersion() {
        return appVersion;
    }

    public static void setDeviceModel(String model) {
        deviceModel = model;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /** What a FireEye is made for: the application and its key. */
    public static final class Builder {
        private final Application application;
        private final String appKey;

        public Builder(Application application, String appKey) {
            this.application = application;
            this.appKey = appKey;
        }

        public FireEye build() {
            return new FireEye(this);
        }
    }
}
