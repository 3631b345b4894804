/*
 * Strategy that downloads into the save path plus ".dat" and treats the save path as the
 * destination. Success is the result of DownloadCacheManager.isSamePath on those two paths.
 */
package strategy;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * 写入dat文件
 */
public class DatDownloadStrategy implements DownloadStrategy {

    public static String withDatSuffix(String path) {
        return path + ".dat";
    }

    @Override
    public boolean onDownloadSuccess(FinalDownloadTask task) {
        return DownloadCacheManager.isSamePath(task.tempPath, task.savePath);
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        return withDatSuffix(task.savePath);
    }

    @Override
    public String getDestPath(FinalDownloadTask task) {
        return task.savePath;
    }
}
