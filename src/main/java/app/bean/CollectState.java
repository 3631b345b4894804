package app.bean;

/**
 * Whether a song list, album or artist is in the user's collection, as the server words it: a
 * code and a status text ("未收藏" means not collected).
 */
public class CollectState {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The status text the server sent. */
    public String getStatus() {
        return message;
    }

    /** Same as {@link #getStatus()}. */
    public String getState() {
        return message;
    }
}
