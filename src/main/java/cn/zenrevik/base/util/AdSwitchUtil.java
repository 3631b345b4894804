package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Whether ads may be played, as the server's shield config decides it. The shield handler stores
 * the "showAd" value of the audio ad item under ("ad", "CarAudioAd"); 1 shows ads, any other value
 * hides them. Before any config arrived the handler's own default (1) applies.
 */
public final class AdSwitchUtil {

    private AdSwitchUtil() {
    }

    public static boolean isAdEnabled() {
        return ConfMgr.getInt("ad", "CarAudioAd", 1) == 1;
    }
}
