package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

import java.util.List;

/**
 * Playback control for one current book and the chapter list passed to play.
 */
public interface PlayController {


    boolean continuePlay();

    int getDuration();

    float getSpeed();

    PlayProxy.Status getStatus();

    /** Plays the chapter before the current one (the last one after the first). */
    boolean previous();

    /** Plays the chapter after the current one. */
    boolean next();

    BookBean getCurrentBook();

    ChapterBean getCurrentChapter();

    List<ChapterBean> getChapterList();

    /**
     * 播放书籍
     *
     * @param book         目标书籍
     * @param chapterIndex 目标章节索引
     * @param position     开始播放目标偏移量
     * @return 播放结果
     */
    boolean play(BookBean book, List<ChapterBean> chapters, int chapterIndex, int position);

    int getCurrentPosition();

    void pause();

    int getBufferPosition();

    int getCurrentIndex();

    boolean seek(int progress);

    void setSpeed(float speedMathed);

    void stop();
}
