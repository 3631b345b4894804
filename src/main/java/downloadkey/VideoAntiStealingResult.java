package downloadkey;

/**
 * The playable address the anti-stealing request gave for a video (MV).
 */
public class VideoAntiStealingResult {
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
