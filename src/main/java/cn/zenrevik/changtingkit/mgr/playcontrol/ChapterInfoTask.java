/*
 * Stores one chapter and passes it to PlayHelper.saveChapterInfo on whichever thread or executor
 * later calls run.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.ChapterBean;

public final class ChapterInfoTask implements Runnable {
    public final ChapterBean chapter;

    public ChapterInfoTask(ChapterBean chapter) {
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        PlayHelper.saveChapterInfo(chapter);
    }
}
