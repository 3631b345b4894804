package admodel;

/**
 * What an ad does when it is shown and clicked: the cover and picture to show, the page a click
 * opens (or the text shown instead), and the report addresses pinged on view and on click. Splash
 * ads also carry how long they stay up and when the skip button appears, both in seconds.
 */
public class AdAction {
    /** Cover picture downloaded before an audio ad plays. */
    public String coverUrl;
    /** Picture of a splash ad. */
    public String imageUrl;
    /** Page opened on a click; when empty, dialogText is shown instead. */
    public String landingUrl;
    public String dialogText;
    public String clickUrl;
    public String clickParam;
    public String clickTrackingUrl;
    public String clickImpressionUrl;
    public String clickReportUrl;
    public String extraClickReportUrl;
    public String viewReportUrl;
    public String viewImpressionUrl;
    public String viewTrackingUrl;
    public String actionReportUrl;
    /** The ad may only play once its cover is downloaded. */
    public boolean coverRequired;
    /** Seconds the splash stays on screen. */
    public int showDuration;
    /** Seconds before the splash can be skipped. */
    public int skipDelay;

    public boolean isCoverRequired() {
        return coverRequired;
    }
}
