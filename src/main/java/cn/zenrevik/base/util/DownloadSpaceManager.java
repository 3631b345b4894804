/*
 * Decides whether a download may start by comparing used space against a limit, both read from an
 * injected DurationSource; with no source both read 0 and downloads are allowed.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;

public class DownloadSpaceManager {
    private static String TAG = "DownloadSpaceManager";
    private static DownloadSpaceManager INSTANCE = new DownloadSpaceManager();
    private DurationSource spaceProbe = null;
    private Object callbackTarget = null;

    /**
     * Used space comes from the source's getEndTime, and the limit below comes from its
     * getStartTime.
     */
    private long getUsedSpace() {
        DurationSource durationSource = this.spaceProbe;
        if (durationSource != null) {
            return durationSource.getEndTime();
        }
        return 0L;
    }

    private long getSpaceLimit() {
        DurationSource durationSource = this.spaceProbe;
        if (durationSource != null) {
            return durationSource.getStartTime();
        }
        return 0L;
    }

    public static DownloadSpaceManager getInstance() {
        return INSTANCE;
    }

    public boolean hasSpaceForDownload() {
        long usedSpace = getUsedSpace();
        long spaceLimit = getSpaceLimit();
        // A limit of 0 or less means no limit; e.g. limit 100 with 100 used returns false, with 99
        // used returns true.
        if (spaceLimit > 0 && usedSpace >= spaceLimit) {
            KwLogger.info(TAG, "dwn file no space");
            return false;
        }
        return true;
    }

    public void setSpaceProbe(DurationSource durationSource) {
        this.spaceProbe = durationSource;
    }

    public void setCallbackTarget(Object callbackTarget) {
        this.callbackTarget = callbackTarget;
    }
}
