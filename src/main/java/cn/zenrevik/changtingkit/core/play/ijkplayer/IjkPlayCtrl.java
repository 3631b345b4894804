package cn.zenrevik.changtingkit.core.play.ijkplayer;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.AbsPlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorInfo;
import cn.zenrevik.service.PlayStateCallback;
import cn.zenrevik.service.PlayStateNotify;
import cn.zenrevik.service.kwplayer.PlayStateListener;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

import java.io.File;
import java.io.IOException;

/**
 * 听书播放控制器：plays one chapter at a time on the player engine, either streamed from the
 * chapter's URL or from its file on disk, and reports the player's events (start, pause, resume,
 * end, failures) and, each second while it plays, its position to the content delegate
 * (PlayManager gives it one per controller).
 */
public class IjkPlayCtrl extends AbsPlayController implements KwTimer.KwTimerCallback {
    private static final String TAG = "IjkPlayCtrl";

    private ContentPlayDelegate contentDelegate;

    /** A position (ms) to start the next chapter at instead of the one passed to play; -1 for none. */
    private int startPosition = -1;

    private BookBean book;
    private ChapterBean chapter;
    private String playPath;
    private boolean local;

    private final PlayStateNotify playStateNotify = new PlayStateNotify();

    private KwTimer progressTimer;

    private final PlayStateListener stateListener = new PlayStateCallback(playStateNotify) {
        @Override
        public void onError(PlayErrorInfo info) {
            KwLogger.warn(TAG, "player error: " + (info == null ? null : info.message));
            notifyFailed(PlayDelegate.ErrorCode.PLAYER_ERROR, info);
        }
    };

    public IjkPlayCtrl(int playerType) {
        super(playerType);
    }

    public void setContentDelegate(ContentPlayDelegate delegate) {
        this.contentDelegate = delegate;
        playStateNotify.setDelegate(delegate);
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    /**
     * Streams the chapter from its download URL (or its resource path when that is a URL).
     */
    public PlayDelegate.ErrorCode playOnline(BookBean book, ChapterBean chapter, int playPos) {
        if (chapter == null) {
            return PlayDelegate.ErrorCode.DECODE_FAILE;
        }
        String url = !TextUtils.isEmpty(chapter.mDownloadUrl) ? chapter.mDownloadUrl : chapter.mResPath;
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            KwLogger.warn(TAG, "no url for chapter " + chapter.mRid);
            return PlayDelegate.ErrorCode.NO_HTTP_URL;
        }
        return start(book, chapter, url, false, playPos);
    }

    /**
     * Plays the chapter's file (chapter.mFilePath).
     */
    public PlayDelegate.ErrorCode playLocal(BookBean book, ChapterBean chapter, int playPos) {
        if (chapter == null) {
            return PlayDelegate.ErrorCode.DECODE_FAILE;
        }
        String path = chapter.mFilePath;
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        return start(book, chapter, path, true, playPos);
    }

    /**
     * Fills in what is being played; false while nothing is.
     */
    public boolean fillPlayLogInfo(PlayLogInfo info) {
        if (info == null || chapter == null || playPath == null) {
            return false;
        }
        info.format = chapter.fileFormat;
        info.download = local;
        info.filePath = local ? playPath : null;
        if (local) {
            info.fileSize = (int) new File(playPath).length();
        }
        info.playerType = getPlayerType();
        return true;
    }

    @Override
    protected PlayStateListener getStateListener() {
        return stateListener;
    }

    private PlayDelegate.ErrorCode start(BookBean book, ChapterBean chapter, String path, boolean local, int playPos) {
        int position = startPosition >= 0 ? startPosition : Math.max(playPos, 0);
        startPosition = -1;
        this.book = book;
        this.chapter = chapter;
        this.playPath = path;
        this.local = local;
        KwLogger.info(TAG, "play " + (book == null ? 0 : book.mBookId) + "/" + chapter.mRid + " local:" + local + " pos:" + position);
        try {
            play(path, position, 0);
            if (progressTimer == null) {
                progressTimer = new KwTimer(this);
            }
            progressTimer.startSafely(1000, false);
            return PlayDelegate.ErrorCode.SUCCESS;
        } catch (IOException e) {
            KwLogger.warn(TAG, "play failed: " + e.getMessage());
            return local ? PlayDelegate.ErrorCode.IO_ERROR : PlayDelegate.ErrorCode.NETWORK_ERROR;
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "play failed: " + e.getMessage());
            return PlayDelegate.ErrorCode.PLAYER_ERROR;
        }
    }

    /**
     * Each second while the chapter plays, its position goes to the delegate; stops once the player
     * is gone.
     */
    @Override
    public void onTimerTick(KwTimer timer) {
        if (!hasPlayer()) {
            timer.stop();
        } else if (getStatus() == PlayDelegate.Status.PLAYING.ordinal()) {
            playStateNotify.onTimeUpdate(getDuration(), getCurrentPos(), 0);
        }
    }

    private void notifyFailed(PlayDelegate.ErrorCode code, PlayErrorInfo info) {
        ContentPlayDelegate delegate = contentDelegate;
        if (delegate == null) {
            return;
        }
        try {
            delegate.PlayDelegate_Failed(code.ordinal(), info == null ? null : info.extraInfo);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "notify failed: " + e.getMessage());
        }
    }
}
