/*
 * Stand-in for the audio ad SDK's addresses (its global configuration, the ad position's
 * configuration, the ad request), which no file of this program holds: each builder answers none
 * (null).
 */
package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;

/**
 * Addresses of the audio ad service TencentAdManager talks to: its global configuration, the
 * configuration of the ad position, and the ad request itself. Only the ad domain the
 * configuration names is kept; with no address the configuration falls back to its stored values
 * and no ad is fetched.
 */
final class ActionResult {
    private static String adDomain = "";

    private ActionResult() {
    }

    /** The domain the ad service is reached at, as the global configuration names it. */
    static void setAdDomain(String domain) {
        adDomain = TextUtils.isEmpty(domain) ? "" : domain;
    }

    /** The global configuration's address for the channel, app id and device; none here. */
    static String buildGlobalConfigUrl(String channel, String appId, String deviceId) {
        return null;
    }

    /** The position configuration's address; none here. */
    static String buildPosConfigUrl(String posId, String channel, String appId) {
        return null;
    }

    /** The ad request's address (the request JSON goes in its "Request" parameter); none here. */
    static String getRequestUrl() {
        return null;
    }
}
