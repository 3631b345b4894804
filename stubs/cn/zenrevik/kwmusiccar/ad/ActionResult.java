package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;

/**
 * Addresses of the audio ad service TencentAdManager talks to: its global configuration, the
 * configuration of the ad position, and the ad request itself.
 * <p>
 * Stand-in: these addresses belong to the ad SDK, which is not part of this program; only the ad
 * domain the configuration names is kept. No builder can make an address here, so each answers
 * null (no address): the configuration falls back to its stored values and no ad is fetched.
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
