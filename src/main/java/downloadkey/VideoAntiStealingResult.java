package downloadkey;

/**
 * The playable address the anti-stealing request gave for a video (MV).
 */
public class VideoAntiStealingResult extends KeyInfo {

    public String getUrl() {
        return url;
    }
}
