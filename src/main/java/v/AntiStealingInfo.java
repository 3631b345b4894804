package v;

/**
 * The anti-steal service's reply: the play address, the file format and the bitrate (kbps).
 */
public class AntiStealingInfo {
    public String url;
    public String format;
    public int bitrate;
}
