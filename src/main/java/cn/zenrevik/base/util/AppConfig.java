/*
 * Holds the static build and feature settings as one set of accessors. Most accessors return fixed
 * constants. A few read live state on every call: the CPU support check, flags on the App
 * singleton, the server-side https key and the FlagHolder instance. getChannelName feeds both
 * getUserAgent and getAppIdentifier, so a change to the channel rules changes both. UrlBuilder
 * reads isHttpsEnabled here to pick the URL scheme.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;

public class AppConfig {


    public static boolean isNetworkFeatureEnabled() {
        return true;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isPlaybackEnabled() {
        return true;
    }

    public static boolean isCacheEnabled() {
        return true;
    }

    public static boolean isOnlineSearchEnabled() {
        return true;
    }

    public static boolean isSdkQualityEnabled() {
        // Evaluated on each call through the CPU type check rather than fixed at build time.
        return CpuTypeUtils.isCpuTypeSupported(1);
    }

    public static boolean isLyricsEnabled() {
        return true;
    }

    public static boolean isRecommendEnabled() {
        return true;
    }

    public static boolean isVoiceEnabled() {
        return true;
    }

    public static boolean isPushEnabled() {
        return true;
    }

    public static boolean isShareEnabled() {
        return true;
    }

    public static boolean isLoginEnabled() {
        return true;
    }

    public static boolean isTestEnvironment() {
        return false;
    }

    public static boolean isAppSettingEnabled() {
        // Reads the App singleton on each call, as do hasAppSession and isAppCustomizedEnabled.
        return App.getInstance().isUpdateCheckEnabled();
    }

    public static boolean hasAppSession() {
        // Any non-zero default mode counts as having a session; only 0 means none.
        return App.getInstance().getDefaultMode() != 0;
    }

    public static boolean isOfflineEnabled() {
        return true;
    }

    public static boolean isUpdateEnabled() {
        return true;
    }

    public static int getSourceMode() {
        return 1;
    }

    public static boolean isAppCustomizedEnabled() {
        return App.getInstance().isNetworkEnabled();
    }

    public static boolean isCrashReportEnabled() {
        return true;
    }

    public static boolean isHttpsEnabled() {
        // Asks the server configuration for key_use_https, passing true as the fallback value;
        // UrlBuilder applies the answer to every host built at level 3.
        return ConfMgr.getServerBoolean("key_use_https", true);
    }

    public static boolean isThirdPartyDisabled() {
        return false;
    }

    public static boolean isAdsEnabled() {
        return true;
    }

    public static boolean isDefaultEnabled() {
        return true;
    }

    public static int getPlatformId() {
        return 7;
    }

    public static int getAppType() {
        return 5;
    }

    public static String getProductName() {
        return "Car";
    }

    public static boolean isSignedBuild() {
        return true;
    }

    public static boolean isPreviewBuild() {
        return false;
    }

    public static String getBuildNumber() {
        return "21";
    }

    public static int getRunMode() {
        return 0;
    }

    public static boolean isInternalRunMode() {
        // Derived from getRunMode, which returns 0, so this is false as the constants stand.
        return getRunMode() == 1;
    }

    public static boolean isLocalTestMode() {
        return false;
    }

    public static String getChannelName() {
        // When third-party use is disabled the fixed default channel is returned before the
        // platform is read.
        if (AppConfig.isThirdPartyDisabled()) {
            return "tunely";
        }
        String platform = App.getInstance().getPlatform();
        String platformForLog = "tunely";
        // With the network feature off, the platform gets an sdk prefix: platform "abc" gives
        // "sdk_tunely_abc" and a blank platform gives "sdk_tunely". Otherwise a non-blank platform
        // is used as is and a blank one keeps the default.
        if (!AppConfig.isNetworkFeatureEnabled()) {
            if (StringUtils.isBlank(platform)) {
                platformForLog = "sdk_tunely";
            } else {
                platformForLog = "sdk_tunely_" + platform;
            }
        } else if (!StringUtils.isBlank(platform)) {
            platformForLog = platform;
        }
        return platformForLog;
    }

    public static String getReleaseTag() {
        return "releases/release-3.4.2.21_c3b833ae7_2025-01-14T19_47_55+08_00";
    }

    public static String getBuildTimestamp() {
        return "1736855275";
    }

    public static String getVersionName() {
        return "3.4.2.21";
    }

    public static String getUserAgent() {
        // Channel and version are joined with no separator inside the parentheses.
        return "TunelyPlayer(" + getChannelName() + getVersionString() + ")";
    }

    public static String getAppIdentifier() {
        return getChannelName() + "_3.4.2.21";
    }

    public static int getSchemaVersion() {
        return 1;
    }

    public static String getPackageAlias() {
        return "tunelyapp";
    }

    /**
     * Whether the play service is started as a foreground service (Android 8 on). The service does
     * not post a notification of its own, so it is started as a plain service.
     */
    public static boolean shouldStartForeground() {
        return false;
    }

    public static boolean isPlayerAvailable() {
        // Delegates to the shared FlagHolder instance, so the answer can change while the app
        // runs.
        return FlagHolder.INSTANCE.isEnabled();
    }

    public static boolean isDebugLogEnabled() {
        return false;
    }

    public static String getBuildDate() {
        return "2025-01-14";
    }

    public static String getCarPackageName() {
        return "tunelyappcar";
    }

    public static int getVersionCodeNumber() {
        return 34221;
    }

    public static String getVersionString() {
        return "3.4.2.21";
    }

    /**
     * Requests go through OkHttp unless the configuration key KEY_APP_USE_OK_TEST says otherwise.
     */
    public static boolean useOkHttpByDefault() {
        return true;
    }

    public static boolean isBetaBuild() {
        return false;
    }

    public static int getDeviceType() {
        return 1;
    }
}
