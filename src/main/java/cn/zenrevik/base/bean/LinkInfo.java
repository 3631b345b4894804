package cn.zenrevik.base.bean;

/**
 * A server-made notice dialog: its title (may be empty) and message.
 */
public class LinkInfo {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
