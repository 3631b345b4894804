package hotfix;

import java.util.List;

/**
 * Told by HotfixManager what happens to the hotfix patches.
 */
public interface HotfixListener {
    /**
     * A command asked for the patch newVersion to be installed.
     */
    void notifyAddCmd(String newVersion, int type);

    /**
     * A command asked for the patch version to be removed.
     */
    void notifyRemoveCmd(String version, int type);

    /**
     * The patches installed before were taken up again at start.
     */
    void notifyRestore(List<String> versions);

    /**
     * The app was upgraded, so the patches of the old version no longer apply.
     */
    void notifyUpgrade();
}
