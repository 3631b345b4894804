/*
 * Player observer for chapter events: the task list, the current chapter changing, a local chapter
 * being chosen, a change in download state, and errors with code and message.
 */
package playback2;

import cn.zenrevik.base.messagemgr.PlayerObserver;
import cn.zenrevik.bean.ChapterBean;

import download2.DownloadTask;

import java.util.List;

public interface ChapterObserver extends PlayerObserver {
    // 章节列表
    void onChapterList(List<DownloadTask> tasks);

    // 章节变化
    void onChapterChanged(DownloadTask task);

    // 选择了本地的某个章节
    void onChapterSelected(DownloadTask task);

    // 章节报错
    void onChapterError(ChapterBean bean, int errorCode, String msg);

    // 章节list中章节下载状态变化
    void onChapterDownloaded(DownloadTask task);
}
