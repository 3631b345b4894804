package hotfix;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the app's hotfix state: which patch versions are installed, and the listener told what
 * happens to them. This program installs and loads no patch, so the installed list stays empty
 * and the switch array of SwordSwitches stays null; at start the listener is told that nothing
 * was restored.
 */
public final class HotfixManager {
    private static final List<String> installedVersions = new ArrayList<>();
    private static Context context;
    private static String appKey;
    private static boolean initialized;
    private static HotfixListener listener;

    private HotfixManager() {
    }

    /**
     * Called once at the app's start, before anything else runs.
     */
    public static synchronized void init(Context ctx, String key) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        initialized = true;
    }

    /**
     * Sets the listener; set after init, it hears at once which patches were restored at start.
     */
    public static void setListener(HotfixListener l) {
        boolean tell;
        List<String> restored;
        synchronized (HotfixManager.class) {
            listener = l;
            tell = initialized && l != null;
            restored = new ArrayList<>(installedVersions);
        }
        if (tell) {
            l.notifyRestore(restored);
        }
    }

    /**
     * The versions of the installed patches, oldest first.
     */
    public static synchronized List<String> getInstalledVersions() {
        return Collections.unmodifiableList(new ArrayList<>(installedVersions));
    }
}
