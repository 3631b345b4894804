/*
 * Stores one chapter and passes it to PlayHelper.saveChapterProgress on whichever thread or
 * executor later calls run.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.ChapterBean;

public final class ChapterProgressTask implements Runnable {
    public final ChapterBean chapter;

    public ChapterProgressTask(ChapterBean chapter) {
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        PlayHelper.saveChapterProgress(chapter);
    }
}
