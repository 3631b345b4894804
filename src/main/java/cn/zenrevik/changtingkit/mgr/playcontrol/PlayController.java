package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

import java.util.List;

/**
 * Playback control for one current book and the chapter list passed to playBook.
 */
public interface PlayController {


    boolean continuePlay();

    int getDuration();

    float getSpeed();

    PlayProxy.Status getStatus();

    boolean isPlaying();

    boolean isPrepared();

    BookBean getCurrentBook();

    ChapterBean getCurrentChapter();

    List<ChapterBean> getChapters();

    /**
     * 播放书籍
     *
     * @param book         目标书籍
     * @param chapterIndex 目标章节索引
     * @param position     开始播放目标偏移量
     * @return 播放结果
     */
    boolean playBook(BookBean book, List<ChapterBean> chapters, int chapterIndex, int position);

    int getPosition();

    void pause();

    int getBufferedPosition();

    int getChapterIndex();

    boolean seek(int progress);

    void setSpeed(float speedMathed);

    void stop();
}
