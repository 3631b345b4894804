/*
 * Contract for choosing a task's temp and destination paths and judging success.
 */
package strategy;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public interface DownloadStrategy {
   boolean onDownloadSuccess(FinalDownloadTask task);

   String getTempPath(FinalDownloadTask task);

   String getDestPath(FinalDownloadTask task);
}
