/*
 * Keeps the current network status in static state and answers availability, type and Wi-Fi
 * questions from it. init records whether the newer callback implementation may be used and
 * attaches a NetController; isNetworkAvailable also attaches lazily if no attach has succeeded
 * yet. Status arrives through updateNetworkInfo, which replaces networkInfo and gives
 * MessageManager a callback for MessageIds.NETWORK. release detaches the controller and clears the
 * status, so a later call can attach again.
 */
package cn.zenrevik.base.util;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;

import app.network.NetworkState;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.base.messagemgr.MessageManager;
import cn.zenrevik.base.util.net.NetController;
import cn.zenrevik.base.util.net.NetListener;
import cn.zenrevik.base.util.net.NetworkStateApi24Impl;
import cn.zenrevik.base.util.net.NetworkStateImpl;
import cn.zenrevik.base.util.net.NetworkStatus;
import messaging.PlaybackListener;

public class NetworkStateUtil {
    /**
     * Shared by every getter. It is null until a controller is attached or a status is pushed, and
     * until then the getters return their defaults.
     */
    private static NetworkStatus networkInfo = null;
    private static boolean attached = false;
    private static long lastCheckTime;
    private static NetController networkImpl;
    private static final NetListener networkCallback;
    private static boolean supportsNetworkCallback;

    static {
        networkCallback = NetEventListener.INSTANCE;
    }

    public static void updateNetworkInfo(NetworkStatus networkStatus) {
        setNetworkInfo(networkStatus);
    }

    /**
     * At most one attach succeeds. If the application is not available yet or attach throws,
     * attached stays false and the next caller tries again. NetworkStateApi24Impl is chosen on
     * Android N and later, but only when init allowed it; otherwise NetworkStateImpl is used, and
     * both report through networkCallback.
     */
    private static synchronized void attachNetworkImpl() {
        if (attached) {
            return;
        }
        if (BaseKuwoApp.getInstance().getApplication() == null) {
            return;
        }
        Application app = BaseKuwoApp.getInstance().getApplication();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && supportsNetworkCallback) {
                networkImpl = new NetworkStateApi24Impl(networkCallback);
            } else {
                networkImpl = new NetworkStateImpl(networkCallback);
            }
            networkImpl.attach(app);
            networkInfo = networkImpl.getResult();
            attached = true;
        } catch (Exception e) {
            KwLogger.info("NetworkStateUtil", "attach exception " + e.getMessage());
        }
    }

    private static void setNetworkInfo(NetworkStatus networkStatus) {
        networkInfo = networkStatus;
        KwLogger.debug("NetworkStateUtil", "networkInfo : " + networkInfo);
        // The callback reads networkInfo when it runs, not when it is created, so it sees whatever
        // status is current at that moment.
        MessageManager.getInstance().addObserver(MessageIds.NETWORK, new MessageManager.Callback<PlaybackListener>() {
            @Override
            public void call() {
                ob.onNetworkStateChanged(networkInfo.isAvailable(), networkInfo.isWifiAvailable());
            }
        });
    }

    /**
     * If the controller's release throws, attached stays true and networkInfo is kept.
     */
    public static void release() {
        if (attached) {
            try {
                if (networkImpl != null) {
                    networkImpl.release();
                }
                networkInfo = null;
                attached = false;
            } catch (Exception e) {
                KwLogger.info("NetworkStateUtil", "release exception " + e.getMessage());
            }
        }
        KwLogger.info("NetworkStateUtil", "release: attached:" + attached);
    }

    /**
     * Returns 0 when no status is known; getNetworkSubType does the same, and getNetworkName
     * returns UNKNOW.
     */
    public static int getNetworkType() {
        if (networkInfo == null) {
            return 0;
        }
        return networkInfo.getTypeId();
    }

    public static String getNetworkName() {
        if (networkInfo == null) {
            return "UNKNOW";
        } else {
            return networkInfo.getTypeName();
        }
    }

    public static int getNetworkSubType() {
        if (networkInfo == null) {
            return 0;
        }
        return networkInfo.getOperatorId();
    }

    public static void init(boolean supportsNetworkCallback) {
        KwLogger.info("NetworkStateUtil", "init support: " + supportsNetworkCallback);
        NetworkStateUtil.supportsNetworkCallback = supportsNetworkCallback;
        attachNetworkImpl();
    }

    public static boolean isNetworkAvailable() {
        // An installed NetworkState provider takes precedence, and the local controller is then
        // neither attached nor queried.
        if (NetworkState.getInstance().getProvider() != null) {
            return NetworkState.getInstance().isAvailable();
        }
        attachNetworkImpl();
        boolean available = networkInfo != null && networkInfo.isAvailable();
        // Only a missing or unavailable status triggers a re-check. With no status yet, the
        // controller is asked directly and its answer is returned at once.
        if (attached && !available && networkImpl != null) {
            long curTime = SystemClock.elapsedRealtime();
            if (networkInfo == null) {
                networkInfo = networkImpl.getResult();
                available = networkInfo.isAvailable();
                KwLogger.info("NetworkStateUtil", "立即获取网络状态: " + available);

            } else {
                // re-query at most every 5 seconds while the network is reported unavailable
                if (curTime - lastCheckTime > 5000) {
                    KwLogger.info("NetworkStateUtil", "无网状态超过5s，尝试获取");
                    lastCheckTime = curTime;
                    // This call still returns the value that was read before execute().
                    networkImpl.execute();
                }
            }
        }
        return available;
    }

    public static boolean isNetworkAvailableNotMetered() {
        return isNetworkAvailable() && !isMetered();
    }

    /**
     * Downloads are refused: the user allowed them on Wi-Fi only ("only_wifi_download") and the
     * network is not Wi-Fi.
     */
    public static boolean isOnlyWifiBlocked() {
        return multiprocess.MultiProcessSp.getBoolValue("", "only_wifi_download", false)
                && !(networkInfo != null && networkInfo.isWifiAvailable());
    }

    public static boolean isOfflineModeForced() {
        return false;
    }

    public static boolean isMetered() {
        return networkInfo != null && networkInfo.isWifiAvailable();
    }
}
