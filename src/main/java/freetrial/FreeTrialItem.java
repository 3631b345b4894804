package freetrial;

/**
 * One voice tip of the free-trial scheme (FreeTrialListParser): for a scene (its type, one of the
 * TYPE_KEY_ values), the voice to play, and when: every maxTip-th trial, at most threshold times.
 * A tip is on when its status is 1.
 */
public class FreeTrialItem {
    public static final String TYPE_KEY_C = "C";
    public static final String TYPE_KEY_D = "D";
    public static final String TYPE_KEY_E = "E";
    public static final String TYPE_KEY_F = "F";
    public static final String TYPE_KEY_G = "G";

    private int id;
    private String name;
    private String scene;
    private int status;
    private String url;
    private int duration;
    private int maxTip;
    private int threshold;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * The scene the tip belongs to.
     */
    public String getType() {
        return this.scene;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVoiceUrl() {
        return this.url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The tip plays on every maxTip-th trial, so it is used as a divisor.
     */
    public int getMaxTip() {
        return this.maxTip;
    }

    public void setMaxTip(int maxTip) {
        this.maxTip = maxTip;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * How many times the tip may play in all: the threshold.
     */
    public int getMaxPlayNum() {
        return this.threshold;
    }
}
