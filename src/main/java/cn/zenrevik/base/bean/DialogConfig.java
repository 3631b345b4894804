package cn.zenrevik.base.bean;

/**
 * The tip the server sets for the login dialog: its text, the page it opens on a tap, and the
 * dialog page it belongs to (its type).
 */
public class DialogConfig {
    /** The type that names the QR-code scan page. */
    public static final String SCAN_PAGE_KEY = "scan";

    private String content;
    private String type;
    private String textSkipUrl;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTextSkipUrl(String textSkipUrl) {
        this.textSkipUrl = textSkipUrl;
    }

    public String getTip() {
        return content;
    }

    public String getTipUrl() {
        return textSkipUrl;
    }

    /** The page the tip belongs to. */
    public String getPageKey() {
        return type;
    }

    /** The key of the QR-code scan page. */
    public String getScanPageKey() {
        return SCAN_PAGE_KEY;
    }
}
