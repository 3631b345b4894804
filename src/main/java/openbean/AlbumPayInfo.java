package openbean;

/**
 * How an album is sold: its pay type (0 means free) and whether super VIP covers it.
 */
public class AlbumPayInfo {
    private int payType;
    private boolean svipSupported;

    public int getPayType() {
        return payType;
    }

    public boolean isSvipSupported() {
        return svipSupported;
    }

    /** A paid album that super VIP covers. */
    public boolean isSuperVipContent() {
        return payType != 0 && svipSupported;
    }
}
