/*
 * Stores one chapter and passes it to PlayHelper.saveChapterLocal on whichever thread or executor
 * later calls run.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.ChapterBean;

public final class ChapterLocalTask implements Runnable {
    public final ChapterBean chapter;

    public ChapterLocalTask(ChapterBean chapter) {
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        PlayHelper.saveChapterLocal(chapter);
    }
}
