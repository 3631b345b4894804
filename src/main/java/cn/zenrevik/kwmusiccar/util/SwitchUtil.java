package cn.zenrevik.kwmusiccar.util;

/**
 * The app's main switch: KwApp turns it on in the main process once the music SDK has been set
 * up. Process-wide, not kept across runs.
 */
public class SwitchUtil {
    private static final SwitchUtil INSTANCE = new SwitchUtil();

    private volatile boolean enabled;

    private SwitchUtil() {
    }

    public static SwitchUtil getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
