package pay;

/**
 * One trial-listening offer of TryInfo: the quality it lets the user try (tryType, such as
 * TYR_FLAC, TYR_SUPER_QUALITY or TYR_HR, and the quality code tryQuality), and the banner the
 * player page shows for it: title, tip, button text and how many seconds it stays. Filled from
 * the pay switch answer's JSON by field name.
 */
public class TryChildInfo {
    private String tryType;
    private String tryQuality;
    private String title;
    private String tipText;
    private String buttonText;
    private int showSeconds;

    public String getTryType() {
        return tryType;
    }

    public String getTryQuality() {
        return tryQuality;
    }

    public String getTitle() {
        return title;
    }

    public String getTipText() {
        return tipText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    @Override
    public String toString() {
        return "TryChildInfo{tryType=" + tryType + ", tryQuality=" + tryQuality + ", title=" + title
                + ", tipText=" + tipText + ", buttonText=" + buttonText + ", showSeconds=" + showSeconds + "}";
    }
}
