package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.kwmusiccar.ad.TencentAdManager;

/**
 * Decides whether an MV may be opened from the player page.
 */
public class MvPlayGuard {

    /**
     * True while an audio ad is playing: the ad runs to its end (or its skip point) in the music
     * player, so no MV is opened over it.
     */
    public static boolean isBlocked() {
        return TencentAdManager.getInstance().isAdPlaying();
    }
}
