package cn.zenrevik.mod.ad;

/**
 * What the splash screen hears from the ad manager: either the user opened the ad (the start page
 * then carries the ad's link on to the next page), or the splash ad ended, shown or not.
 */
public interface AdCallback {
    /**
     * The user clicked the ad: its web link, its image and the kind of ad.
     */
    void onAdJump(String webUrl, String imgUrl, String adType);

    /**
     * The splash ad is over; success tells whether it was shown at all.
     */
    void onAdShownResult(boolean success);
}
