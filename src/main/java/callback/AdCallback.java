package callback;

/**
 * Events of one splash ad, from the view that shows it up to whoever tracks it. The splash view
 * reports them to its controller, and the controller passes them on to the AdCallback it was given.
 */
public interface AdCallback {
    /**
     * The ad failed: -1 no activity, -2 the image failed to load, -4 no usable ad, -9 the fetch
     * failed.
     */
    void onAdError(int code);

    /**
     * The ad ran to its end (the skip countdown reached 0).
     */
    void onFinish();

    /**
     * The ad was clicked: the link to open and the picture or click parameter that goes with it.
     */
    void onAdEvent(String code, String msg);

    /**
     * The ad image is on screen.
     */
    void onAdShown();

    /**
     * How long the ad is shown, in milliseconds.
     */
    void onAdProgress(int duration);

    /**
     * The user skipped the ad.
     */
    void onAdClosed();
}
