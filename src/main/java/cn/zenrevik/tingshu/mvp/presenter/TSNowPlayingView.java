package cn.zenrevik.tingshu.mvp.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

/**
 * 听书播放页：what TSNowPlayingPresenter shows. Positions and durations are in milliseconds.
 */
public interface TSNowPlayingView {

    /** The book or its current chapter changed. */
    void onBookChanged(BookBean book, ChapterBean chapter);

    /** The book's chapters, with its charge info; change is true when the book is a new one. */
    void onBookDataLoaded(List<ChapterBean> chapters, boolean change, BookChargeInfo chargeInfo);

    /**
     * More chapters were loaded into the play list: appended at its end or, when append is false,
     * put in front. chapterToPlay is the playing chapter's index in the list; resultCode is 200 on
     * success.
     */
    void onChapterListLoaded(List<ChapterBean> chapters, boolean append, int chapterToPlay, int resultCode);

    /** The playing chapter moved within the list. */
    void onPlayListChanged();

    /** The play state changed; appendData is true when chapters were added meanwhile. */
    void onDataRefresh(boolean appendData);

    void onDurationChanged(int duration);

    /** progress is the buffered position. */
    void onProgressUpdate(int duration, int currentPos, int progress);

    void onChapterPlayed(ChapterBean chapter);

    void updateDownloadButton(ChapterBean chapter);

    void updateSubscribeButton(boolean subscribed);

    void updateSpeedText();
}
