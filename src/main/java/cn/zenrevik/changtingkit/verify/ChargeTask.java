package cn.zenrevik.changtingkit.verify;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chapters of one book to be checked for play or download rights. The caller overrides the
 * callbacks; ChargeUtil calls them with the verdict, possibly from a pool thread.
 */
public abstract class ChargeTask {
    public final BookBean book;
    public final List<ChapterBean> chapters;
    /** Where play starts in the first chapter, in milliseconds. */
    public final int startPos;
    /** Receives the verdict: the task itself, whose callbacks the caller overrides. */
    public final ChargeTask listener;

    private ChargeUtil.TsChargeEntrance entrance;
    private boolean showDialog = true;

    public ChargeTask(BookBean book, List<ChapterBean> chapters) {
        this.book = book;
        this.chapters = chapters != null ? chapters : new ArrayList<ChapterBean>();
        this.startPos = 0;
        this.listener = this;
    }

    public ChargeTask(BookBean book, ChapterBean chapter) {
        this(book, chapter, 0);
    }

    public ChargeTask(BookBean book, ChapterBean chapter, int startPos) {
        this.book = book;
        this.chapters = new ArrayList<>(Collections.singletonList(chapter));
        this.startPos = startPos;
        this.listener = this;
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public ChargeUtil.TsChargeEntrance getEntrance() {
        return entrance;
    }

    public void setEntrance(ChargeUtil.TsChargeEntrance entrance) {
        this.entrance = entrance;
    }

    /** false keeps the check from prompting the user with the login dialog. */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /** All of list may be played or downloaded. */
    public abstract void onAllowed(List<ChapterBean> list);

    /** Some chapters of list were refused (batch download). */
    public abstract void onPartlyAllowed(List<ChapterBean> list);

    /** Refused, e.g. USER_NOT_LOGIN or VIP. */
    public abstract void onFailed(PlayDelegate.ErrorCode errorCode);

    /** A download query could not be answered (offline or the check failed). */
    public abstract void onQueryFailed();
}
