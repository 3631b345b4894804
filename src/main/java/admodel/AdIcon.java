package admodel;

/**
 * The small icon an audio ad shows while it plays, and the address pinged when it is shown or
 * closed.
 */
public class AdIcon {
    public String imageUrl;
    public String trackingUrl;
}
