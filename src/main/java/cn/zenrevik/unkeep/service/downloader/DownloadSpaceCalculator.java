/*
 * Reuses the DurationSource start/end pair for download space: the start is the configured
 * download space limit and the end is the total byte size of the directory DirectoryUtils returns
 * for index 2.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.text.TextUtils;

import app.core.ServiceLocator;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DurationSource;
import cn.zenrevik.base.util.FileUtils2;

import java.io.File;

public class DownloadSpaceCalculator implements DurationSource {
    @Override
    public long getStartTime() {
        return ServiceLocator.getSettingMgr().getDownloadSpaceLimit();
    }

    @Override
    public long getEndTime() {
        String rootPath = DirectoryUtils.getDirectory(2);
        if (TextUtils.isEmpty(rootPath) == true) {
            KwLogger.debug("DownloadSpaceCalculator","rootPath is null");
        } else {
            try {
                return FileUtils2.getFileSize(new File(rootPath));
            } catch (Exception e) {
                KwLogger.errorWithThrowable("DownloadSpaceCalculator", " m:getDownloadBytes ",e);
            }
        }
        // An empty path and a failed size computation both yield 0, the same value as an empty
        // directory.
        return 0l;
    }
}
