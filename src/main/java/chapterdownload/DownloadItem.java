package chapterdownload;

import cn.zenrevik.bean.ChapterBean;

import download2.DownloadTask;

/**
 * One row of the audiobook downloading list: a download task and the chapter it downloads.
 */
public class DownloadItem {
    private DownloadTask task;
    private ChapterBean chapter;

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }
}
