/*
 * Client-side ServicePlayer for content type 4 that reaches the remote playback service through
 * RemoteServiceBinder. playChapter records the book and chapter, converts them to a PlayContent
 * with the resume position, and calls the base play. A false result is mapped to TOOFAST.
 * Connection and player errors are posted on PLAY_OBSERVER with the ids of the last chapter
 * requested. onRemoteError rebinds the service at most about once per second.
 */
package cn.zenrevik.changtingkit.core.play;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.BookBeanConverter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

import event.ChargeEventCenter;
import event.EventType;
import playback2.PlayObserver;
import playback2.PlayStateObserver;
import remoteplay.RemotePlayContent;
import playback.RemoteServiceBinder;

public final class PlayProxy extends ServicePlayer {

    public enum ErrorCode {
        SUCCESS, // 播放成功
        TOOFAST // 太频繁调用播放接口
    }

    public enum Status {
        INIT, // 初始状态
        PLAYING, // 正在播放
        BUFFERING, // 正在缓冲
        PAUSE, // 已经暂停
        STOP // 已经停止
    }

    public PlayProxy(ThreadMessageHandler handler) {
        super(handler);
    }

    @Override
    protected int getContentType() {
        // 4 matches the content type PlayManager passes to ContentPlayDelegate.
        return 4;
    }

    @Override
    protected RemotePlayContent createRemotePlayer() {
        AIDLPlayContentInterface it = RemoteServiceBinder.getInstance().getPlayContent();
        if (it == null) {
            KwLogger.warn(TAG, "remote interface is null, try to connect remote service");
            // No connection is started here; the caller gets null while the remote side is
            // unbound.
            return null;
        }

        return new RemotePlayContent(it, getContentType());
    }

    @Override
    protected void notifyNotConnected() {
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_OBSERVER, new ChargeEventCenter.Caller<PlayObserver>() {

            @Override
            public void call() {
                // Ids fall back to 0 when no book or chapter has been played yet.
                ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED,
                        book == null ? 0 : book.mBookId,
                        chapter == null ? 0 : chapter.mRid);
                // Observers that also implement PlayStateObserver get the detailed callback as
                // well, with the flag set to false.
                if (ob instanceof PlayStateObserver) {
                    ((PlayStateObserver) ob).onPlayErrorDetail(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED,
                            false, book == null ? 0 : book.mBookId,
                            chapter == null ? 0 : chapter.mRid);
                }
            }
        });
    }

    @Override
    protected void notifyPlayError() {
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_OBSERVER, new ChargeEventCenter.Caller<PlayObserver>() {

            @Override
            public void call() {
                ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_ERROR,
                        book == null ? 0 : book.mBookId,
                        chapter == null ? 0 : chapter.mRid);

                if (ob instanceof PlayStateObserver) {
                    ((PlayStateObserver) ob).onPlayErrorDetail(PlayDelegate.ErrorCode.PLAYER_ERROR,
                            false, book == null ? 0 : book.mBookId,
                            chapter == null ? 0 : chapter.mRid);
                }
            }
        });
    }

    @Override
    public void setDelegate(PlayDelegate delegate) {
        // The delegate is bound to the wrapper before the remote call, so it is kept even when the
        // remote call throws and the exception is ignored.
        delegateWrapper.bind(getContentType(), delegate);
        try {
            RemoteServiceBinder remote = RemoteServiceBinder.getInstance();
            remote.getPlayContent().setDelegate(delegateWrapper);
        } catch (Exception e) {
            // 远程服务不可用时忽略
        }
    }

    @Override
    protected void onRemoteError(Throwable e, BaseServiceConnection.OnConnectedListener listener) {
        String prefix = "";
        // The branches only choose the log message; every case goes on to the reconnect check
        // below.
        if (e == null) {
            prefix = "no exception, try to connect remote service";
            KwLogger.warn(TAG, prefix);
        } else if (e instanceof DeadObjectException) {
            prefix = "remote object dead, try to connect remote service";
            KwLogger.warn(TAG, prefix);
        } else if (e instanceof RemoteException) {
            prefix = "remote exception： ";
            KwLogger.warn(TAG, prefix + e.getMessage());
        } else {
            prefix = "other exception： ";
            KwLogger.warn(TAG, prefix + e.getMessage());
        }

        long now = System.currentTimeMillis();

        /*
         * 频率过快，不进行连接 这里是一个简单的算法， 避免由于未知原因导致频繁连接远程服务
         */
        if (now - lastConnectTime > 1000) {
            KwLogger.info(TAG, "do connect remote service");
            // lastConnectTime moves only when a bind actually starts. Example: errors at 5000,
            // 5600 and 6200 ms bind at 5000, skip 5600 (600 ms gap) and bind at 6200 (1200 ms
            // gap). The first error always binds because the field starts at 0.
            lastConnectTime = now;
            RemoteServiceBinder binder = RemoteServiceBinder.getInstance();
            binder.bindService(App.getRealApplication(), listener);
            KwLogger.info(TAG, "do connect remote service finish");
        } else {
            KwLogger.info(TAG, "last connect time: " + lastConnectTime + " now: " + now);
        }
    }

    public ErrorCode playChapter(BookBean book, ChapterBean chapter, int playTime) {
        this.book = book;
        this.chapter = chapter;
        PlayContent content = BookBeanConverter.chapterToPlayContent(book, chapter);
        // The play time becomes the resume position inside the content.
        content.continuePos = playTime;
        // Any false result from play is reported as TOOFAST.
        if (play(content)) {
            return ErrorCode.SUCCESS;
        } else {
            return ErrorCode.TOOFAST;
        }
    }

    /**
     * Wall-clock time of the last bind attempt, in milliseconds; 0 means none yet.
     */
    private long lastConnectTime = 0;

    private BookBean book;
    private ChapterBean chapter;

    private static final String TAG = "PlayProxy";
}
