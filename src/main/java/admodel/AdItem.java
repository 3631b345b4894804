package admodel;

/**
 * One ad as the ad server sends it: its title and artist (shown like a track's), the audio to
 * play with its icon, the action on click, the time window it may run in (milliseconds since the
 * epoch) and the address that errors are reported to.
 */
public class AdItem {
    public String title;
    public String artist;
    /** Creative id; an ad without one is not complete. */
    public String creative;
    public AdAction action;
    public Audio audio;
    public AdExtra extra;
    public long startTime;
    public long endTime;
    public String errorTrackingUrl;

    /**
     * The audio part of an ad.
     */
    public static class Audio {
        public String url;
        /** Length in seconds. */
        public int duration;
        /** Seconds after which the ad can be skipped. */
        public int skipTime;
        public String trackingUrl;
        public String impressionUrl;
        public AdIcon icon;
    }
}
