/*
 * Picks a MusicHandler for a play request: prefetch calls always get a LocalFilePrefetcher, and
 * other calls get a handler chosen from the play-quality download-first setting.
 */
package app.prefetch;

import app.core.ServiceLocator;

public final class StrategyFactory {

    public static final StrategyFactory instance;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;

    private StrategyFactory() {
    }

    public final MusicHandler createStrategy(boolean isPrefetch) {
        // The setting is read on every call, even a prefetch call that ignores it.
        int mode = ServiceLocator.getSettingMgr().getPlayQualityDownloadFirst();
        if (isPrefetch) {
            return new LocalFilePrefetcher();
        } else {
            // Setting 2 yields LocalPlayFileChecker, 3 yields LocalFirstChecker, and any other
            // value yields DefaultMusicHandler.
            return mode == MODE_TWO ? new LocalPlayFileChecker() : mode == MODE_THREE ? new LocalFirstChecker() : new DefaultMusicHandler();
        }
    }

    static {
        instance = new StrategyFactory();
    }
}
