/*
 * Stand-in for the ad SDK's address builders (an ad's show and click reports, the shield
 * configuration, the free mode pay page), which no file of this program holds. Only an audio ad's
 * own report addresses are handed on; every other address is none (null).
 */
package adevent;

import admodel.AdItem;
import app.ads.SongRecord;

/**
 * 广告相关地址：an ad's show (0) and click (1) report addresses, the shield configuration's
 * address and cache key, and the free mode pay page. An audio ad (AdItem) carries its own report
 * addresses; the other builders answer null, which callers treat as "nothing to report / nothing
 * to fetch / no page": AdReporter sends nothing, ShieldInfoTask does not run, the free mode pay
 * page does not open.
 */
public final class AdEventBuilder {
    private AdEventBuilder() {
    }

    /** The address reporting that ad was shown (type 0) or clicked (type 1). */
    public static String build(SongRecord ad, int type) {
        return null;
    }

    /** The address an audio ad gives for being shown (type 0, its impression URL) or clicked (1). */
    public static String build(AdItem ad, int type) {
        if (ad == null || ad.audio == null) {
            return null;
        }
        return type == 0 ? ad.audio.impressionUrl : ad.audio.trackingUrl;
    }

    /** Same as {@link #build}, for an ad record from the recommendation feed. */
    public static String buildFromRecord(SongRecord ad, int type) {
        return build(ad, type);
    }

    /** The report address for the splash ad (type 0 shown, 1 clicked). */
    public static String buildUrl(SongRecord splash, int type) {
        return build(splash, type);
    }

    /** The shield configuration's address (url true) or its cache key (url false). */
    public static String buildUrl(boolean url, boolean flag) {
        return null;
    }

    /** The free mode pay page for codeType (0 none, 1 closed, 2 open). */
    public static String buildFreeModeUrl(int codeType, boolean open) {
        return null;
    }
}
