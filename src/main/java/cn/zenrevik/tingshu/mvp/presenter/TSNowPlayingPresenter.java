package cn.zenrevik.tingshu.mvp.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.api.ApiError;
import app.api.BookApi;
import app.api.CallHandle;
import app.api.ResultCallback;
import app.request.BookChargeRequest;
import app.request.ChapterListRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import download.DownloadManager;
import event.ChargeEventCenter;
import event.EventType;
import playback.PrineDorPlayerListener;

import java.util.List;

/**
 * 听书播放页的presenter: shows the playing book, its chapter list and charge info, the subscribe
 * state and the play position, and turns the page's controls into player calls. Playback goes
 * through PlayController (audio focus, play source) and the audiobook player; purchases are checked
 * by ChargeUtil before chapters are added to the list, and downloads by the download manager.
 */
public class TSNowPlayingPresenter extends AbsNowPlayingPresenter<NowPlayingModel, TSNowPlayingView> {
    private static final String TAG = "TSNowPlayingPresenter";
    /** How often the play position is shown while the page is attached. */
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /** Chapters fetched per load of the play list. */
    private static final int PAGE_SIZE = 50;
    /** Result codes handed to onChapterListLoaded besides 200: nothing to load, load failed. */
    private static final int CODE_NO_MORE = 1000;
    private static final int CODE_FAILED = 10054;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long shownBookId = -1;
    private long shownChapterRid = -1;
    private int shownDuration = -1;
    private CallHandle chargeCall;
    private CallHandle chapterCall;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            refresh();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final PrineDorPlayerListener playerListener = new PrineDorPlayerListener() {
        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            TSNowPlayingView view = getView();
            if (view != null) {
                view.onDataRefresh(false);
            }
        }

        @Override
        public void onPlayNext() {
            refresh();
        }

        @Override
        public void onSpeedChanged(float speed) {
            TSNowPlayingView view = getView();
            if (view != null) {
                view.updateSpeedText();
            }
        }

        @Override
        public void onChaptersUpdated(boolean append, List<ChapterBean> newChapters, int code) {
            TSNowPlayingView view = getView();
            if (view != null) {
                view.onChapterListLoaded(player().getChapterList(), append, player().getCurrentIndex(), code);
                view.onDataRefresh(append);
            }
        }
    };

    @Override
    public void load() {
        if (running) {
            return;
        }
        running = true;
        ChargeEventCenter.getInstance().attach(EventType.PLAY_OBSERVER, playerListener);
        TSNowPlayingView view = getView();
        if (view != null) {
            view.updateSpeedText();
        }
        handler.post(progressTask);
    }

    @Override
    public void seek(int position) {
        TingShuPlayHelper.getInstance().seekTo(position);
    }

    @Override
    public void syncProgress() {
        TSNowPlayingView view = getView();
        if (view != null) {
            PlayHelper player = player();
            view.onProgressUpdate(player.getDuration(), player.getCurrentPosition(), player.getBufferPosition());
        }
    }

    @Override
    public void playChapterAt(int position) {
        PlayHelper player = player();
        List<ChapterBean> chapters = player.getChapterList();
        BookBean book = player.getCurrentBook();
        if (book == null || chapters == null || position < 0 || position >= chapters.size()) {
            return;
        }
        if (position == player.getCurrentIndex()) {
            // The playing chapter: a paused or stopped one goes on, a playing one stays as it is.
            cn.zenrevik.changtingkit.core.play.PlayProxy.Status status = player.getStatus();
            if (status != cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING
                    && status != cn.zenrevik.changtingkit.core.play.PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().togglePlayPause();
            }
            return;
        }
        PlayController.getInstance().playBookFrom(book, chapters, position, 0);
    }

    /**
     * append loads the chapters after the list's last one; otherwise the chapters the list holds
     * are loaded again, so their purchase state is current, and the playing one is shown on top.
     */
    @Override
    public void loadChapters(final boolean append) {
        final PlayHelper player = player();
        final BookBean book = player.getCurrentBook();
        final List<ChapterBean> chapters = player.getChapterList();
        if (book == null || chapters == null || chapters.isEmpty()) {
            reportChapters(append, CODE_NO_MORE);
            return;
        }
        int first = chapters.get(0).mIndex;
        int last = chapters.get(chapters.size() - 1).mIndex;
        ChapterListRequest request = new ChapterListRequest();
        request.setBookId(book.mBookId);
        if (append) {
            request.setStartIndex(last + 1);
            request.setEndIndex(last + PAGE_SIZE);
        } else {
            request.setStartIndex(first);
            request.setEndIndex(last);
        }
        if (chapterCall != null) {
            chapterCall.cancel();
        }
        chapterCall = BookApi.getChapterList(request, new ResultCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError error, ChapterListInfo result) {
                if (result == null || result.getChapterBeans() == null || error == null || error.code != 200) {
                    reportChapters(append, CODE_FAILED);
                } else if (result.getChapterBeans().isEmpty()) {
                    reportChapters(append, CODE_NO_MORE);
                } else {
                    checkAndMerge(book, result.getChapterBeans(), append);
                }
            }
        });
    }

    @Override
    public boolean canDownload(ChapterBean chapter) {
        // candownload is set by the charge check: the chapter is free, bought, or covered by VIP.
        return chapter != null && chapter.candownload;
    }

    @Override
    public void togglePlayPause() {
        PlayController.getInstance().togglePlayPause();
    }

    @Override
    public void playNext() {
        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
    }

    @Override
    public void playPrevious() {
        PlayController.getInstance().playPrevious(PlayFrom.TOUCHSCREEN.getValue());
    }

    /**
     * Downloads the playing chapter. The download manager checks the purchase first and reports a
     * refusal to the chapter observers.
     */
    @Override
    public void download() {
        PlayHelper player = player();
        BookBean book = player.getCurrentBook();
        ChapterBean chapter = player.getCurrentChapter();
        if (book == null || chapter == null) {
            return;
        }
        int result = DownloadManager.getDownloadMgr().addDownloadTask(book, chapter, false);
        if (result == -100) {
            ToastUtil.showOnMain("已下载");
        }
        TSNowPlayingView view = getView();
        if (view != null) {
            view.updateDownloadButton(chapter);
        }
    }

    /**
     * Subscribes the playing book, or unsubscribes it. Without a login the privilege dialog is
     * shown instead.
     */
    @Override
    public void subscribe() {
        BookBean book = player().getCurrentBook();
        if (book == null) {
            return;
        }
        if (!UserInfoHelper.isLogin()) {
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            if (activity != null) {
                DialogUtils.showPrivilegeDialog(activity);
            }
            return;
        }
        SubscribeMgrImpl.getInstance().toggleSubscribe(book, new SubscribeCallbacks.ActionCallback() {
            @Override
            public void onSuccess(boolean subscribed) {
                subscribedShown = subscribed;
                TSNowPlayingView view = getView();
                if (view != null) {
                    view.updateSubscribeButton(subscribed);
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showOnMain(subscribedShown ? "取消订阅失败" : "订阅失败");
            }
        });
    }

    @Override
    public void release() {
        running = false;
        handler.removeCallbacks(progressTask);
        ChargeEventCenter.getInstance().detach(EventType.PLAY_OBSERVER, playerListener);
        if (chargeCall != null) {
            chargeCall.cancel();
            chargeCall = null;
        }
        if (chapterCall != null) {
            chapterCall.cancel();
            chapterCall = null;
        }
        super.release();
    }

    /** The subscribe state the page shows now. */
    private boolean subscribedShown;

    private static PlayHelper player() {
        return DownloadManager.getPlayControl();
    }

    /**
     * Shows what changed since the last look: a new book (its list, charge info and subscribe
     * state), a new chapter, the duration and the position.
     */
    private void refresh() {
        TSNowPlayingView view = getView();
        if (view == null) {
            return;
        }
        PlayHelper player = player();
        BookBean book = player.getCurrentBook();
        ChapterBean chapter = player.getCurrentChapter();
        if (book != null && book.mBookId != shownBookId) {
            boolean change = shownBookId != -1;
            shownBookId = book.mBookId;
            loadBookData(book, change);
            loadSubscribeState(book);
        }
        if (chapter != null && chapter.mRid != shownChapterRid) {
            shownChapterRid = chapter.mRid;
            view.onBookChanged(book, chapter);
            view.onChapterPlayed(chapter);
            view.onPlayListChanged();
            view.updateDownloadButton(chapter);
        }
        int duration = player.getDuration();
        if (duration != shownDuration) {
            shownDuration = duration;
            view.onDurationChanged(duration);
        }
        view.onProgressUpdate(duration, player.getCurrentPosition(), player.getBufferPosition());
    }

    private void loadBookData(final BookBean book, final boolean change) {
        if (chargeCall != null) {
            chargeCall.cancel();
        }
        BookChargeRequest request = new BookChargeRequest();
        request.setBookId(book.mBookId);
        chargeCall = BookApi.getBookCharge(request, new ResultCallback<BookChargeInfo>() {
            @Override
            public void onResult(ApiError error, BookChargeInfo result) {
                TSNowPlayingView view = getView();
                if (view == null || result == null) {
                    KwLogger.warn(TAG, "no charge info for book " + book.mBookId + ": " + error);
                    return;
                }
                view.onBookDataLoaded(player().getChapterList(), change, result);
            }
        });
    }

    private void loadSubscribeState(BookBean book) {
        SubscribeMgrImpl.getInstance().isSubscribed(book.mBookId, new SubscribeCallbacks.StateCallback() {
            @Override
            public void onResult(int state) {
                // 2 subscribed; 1 not; -1 not logged in, -2 offline and 0 unknown show "not".
                subscribedShown = state == 2;
                TSNowPlayingView view = getView();
                if (view != null) {
                    view.updateSubscribeButton(subscribedShown);
                }
            }
        });
    }

    /**
     * The fetched chapters pass the purchase check before they go into the play list.
     */
    private void checkAndMerge(BookBean book, final List<ChapterBean> fetched, final boolean append) {
        ChargeTask task = new ChargeTask(book, fetched) {
            @Override
            public void onAllowed(List<ChapterBean> list) {
                merge(fetched, append);
                reportChapters(append, 200);
            }

            @Override
            public void onPartlyAllowed(List<ChapterBean> need) {
            }

            @Override
            public void onFailed(PlayDelegate.ErrorCode errorCode) {
                reportChapters(append, CODE_FAILED);
            }

            @Override
            public void onQueryFailed() {
                reportChapters(append, CODE_FAILED);
            }
        };
        task.setShowDialog(false);
        ChargeUtil.checkDownloadQuery(task, false);
    }

    /**
     * Appends new chapters to the player's list, or puts the reloaded ones in place of the same
     * chapters (by rid), so the playing chapter keeps its index.
     */
    private void merge(List<ChapterBean> fetched, boolean append) {
        List<ChapterBean> chapters = player().getChapterList();
        if (chapters == null) {
            return;
        }
        for (ChapterBean chapter : fetched) {
            int index = chapters.indexOf(chapter);
            if (index >= 0) {
                chapters.set(index, chapter);
            } else if (append) {
                chapters.add(chapter);
            }
        }
    }

    private void reportChapters(boolean append, int code) {
        TSNowPlayingView view = getView();
        if (view != null) {
            view.onChapterListLoaded(player().getChapterList(), append, player().getCurrentIndex(), code);
        }
    }
}
