/*
 * Singleton player for book chapters that builds on AbsPlayManager with IjkPlayCtrl controllers.
 * startPlay stops the current controller, cancels any play-download and creates a fresh
 * controller. It then plays a local file, streams online, or downloads first and plays the
 * finished file; each failure goes to notifyError. A separate prefetch path downloads a chapter
 * into a cache tracked by prefetchRid, prefetchTaskId and cachePath, and that cache is dropped
 * when a different chapter starts. Two DownloadDelegate listeners built in the constructor handle
 * download results. PlayCallback forwards player events to the ContentPlayDelegate installed by
 * setDelegate.
 */
package cn.zenrevik.changtingkit.core.play;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.BookBeanConverter;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.changtingkit.core.play.download.DownloadGroup;
import cn.zenrevik.changtingkit.core.play.download.DownloadHelper;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadRequest;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.core.play.ijkplayer.IjkPlayCtrl;
import cn.zenrevik.changtingkit.service.DownloadDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.PlayManagerCallback;
import cn.zenrevik.unkeep.service.kwplayer.PrefetchPlayManager;

import event.ChargeEventCenter;
import cn.zenrevik.base.log.KwLogger;
import delegate.PlayDelegateListener;

/**
 * 播放管理器
 */
public final class PlayManager extends AbsPlayManager implements IContentPlayManager,
        PrefetchPlayManager {

    public static PlayManager getInstance() {
        return instance;
    }

    @Override
    protected IjkPlayCtrl createPlayCtrl(int hashCode) {
        return new IjkPlayCtrl(hashCode);
    }

    public void startPlay(BookBean book, ChapterBean chapter, int playPos) {
        // Book and chapter are stored first, even when null, so reloadPlayer and playLocalPath can
        // reuse them later.
        this.book = book;
        this.chapter = chapter;
        KwLogger.info("kuwolog","测试听书播放："+"发playManager play:");

        if (getPlayCtrl() != null) {
            KwLogger.info("kuwolog", "测试听书播放：send IPlayControlObserv finish stop1");
            getPlayCtrl().stopPlayer(false);
        }
        // Drops the pending play-download task of the previous start, if any.
        cancelDownload();

        if (book != null && chapter != null) {
            recreatePlayCtrl();

            // Each new controller needs the content delegate attached again.
            getPlayCtrl().setContentDelegate(delegate);

            // The start position is reset to -1 here. Only the download path sets a real position,
            // inside startPlayDownload.
            getPlayCtrl().setStartPosition(-1);

            PlayDelegate.ErrorCode ret = PlayDelegate.ErrorCode.SUCCESS;
            String filePath = resolveFilePath(book, chapter);
            if (TextUtils.isEmpty(filePath)) {
                // 开始网络播放
                ret = getPlayCtrl().playOnline(book, chapter, playPos);
                // When there is no URL, playback falls back to downloading first.
                // startPlayDownload always returns SUCCESS, so a failed download is reported later
                // by playListener.
                if (ret == PlayDelegate.ErrorCode.NO_HTTP_URL) {
                    // 没有播放地址：下载后播放
                    ret = startPlayDownload(book, chapter, playPos);
                }
            } else {
                // 播放本地文件
                chapter.mFilePath = filePath;
                ret = getPlayCtrl().playLocal(book, chapter, playPos);
            }

            if (ret != PlayDelegate.ErrorCode.SUCCESS) {
                // 播放失败
                notifyError(ret.ordinal(), null);
            }

            // 清除预加载缓存
            if (prefetchRid != -1 && chapter.mRid != prefetchRid) {
                // A cache for a different chapter is cancelled and deleted; a cache for the
                // chapter now starting is kept. Example: with prefetchRid 12, playing rid 12 keeps
                // the cache, while playing rid 13 cancels and deletes it.
                cancelPrefetch();
                releaseCache();
            }

            // 通知开始播放
            notifyPreStart(false);

        } else {
            // A null book or chapter is reported as DECODE_FAILE without any play attempt.
            notifyError(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal());
        }
    }

    /**
     * Releases the controller in use and makes a new one of the current player type.
     */
    private void recreatePlayCtrl() {
        // The old controller is released before usePlayCtrl makes its replacement.
        if (playCtrl != null) {
            playCtrl.release();
            playCtrl = null;
        }
        usePlayCtrl();
    }

    /**
     * 重新加载播放组件
     */
    @Override
    protected void reloadPlayer() {
        if (book != null && chapter != null) {
            int status = getStatus();
            // Status is compared by ordinals of cn.zenrevik.service.PlayProxy.Status, not this
            // package's PlayProxy. Only playing, buffering or paused playback is restarted,
            // resuming at the current position.
            if (status != cn.zenrevik.service.PlayProxy.Status.INIT.ordinal()
                    && status != cn.zenrevik.service.PlayProxy.Status.STOP.ordinal()) {
                // 不是初始化状态或者停止状态
                int playTime = getCurrentPos();
                // The restart goes through the full startPlay path, including recreating the
                // controller.
                startPlay(book, chapter, playTime);
            }
        }
    }

    @Override
    public void closeUltimateSound() {
    }

    /**
     * 取消预加载
     */
    public void cancelPrefetch() {
        // The download is cancelled only when a task id is held. prefetchRid is cleared in every
        // case.
        if (prefetchTaskId > -1) {
            DownloadManager.cancel(prefetchTaskId);
            prefetchTaskId = -1;
        }
        prefetchRid = -1;
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        IjkPlayCtrl ctrl = getPlayCtrl();
        if (ctrl != null) {
            ctrl.setFFTDataEnableReceive(enable);
        }
    }

    public void prefetchChapter(BookBean book, ChapterBean chapter) {
        // 取消已经预加载过的文件
        if (prefetchTaskId > -1) {
            // The earlier prefetch is cancelled even if the checks below then reject the new
            // request.
            cancelPrefetch();
        }

        if (book == null || chapter == null) {
            return;
        }

        String fileName = resolveFilePath(book, chapter);
        // The chapter is already on disk, so nothing is fetched.
        if (!TextUtils.isEmpty(fileName)) {
            return;
        }

        if (!NetworkStateUtil.isNetworkAvailable()) {
            return;
        }

        // Both ids must be positive for a download request.
        if (book.mBookId <= 0 || chapter.mRid <= 0) {
            return;
        }

        // Recorded before the task starts, so startPlay can tell whether the cache matches the
        // chapter it is about to play.
        prefetchRid = chapter.mRid;

        DownloadRequest request = new DownloadRequest();
        request.bookId = book.mBookId;
        request.chapterId = chapter.mRid;
        request.resPath = chapter.mResPath;
        request.downloadUrl = chapter.mDownloadUrl;
        request.downloadType = DownloadType.Play;
        // Only this last assignment, Prefetch, is kept.
        request.downloadType = DownloadType.Prefetch;

        DownloadManager manager = DownloadManager.getInstance(DownloadGroup.PrineDor);
        prefetchTaskId = manager.addTask(request, downloadListener, super.getHandler());
    }

    /**
     * A chapter with neither file nor URL is downloaded to play (DownloadType.Play); playListener
     * plays its file once the download gives it, from playPos. The task id is kept so
     * cancelDownload can stop it.
     */
    private PlayDelegate.ErrorCode startPlayDownload(BookBean book, ChapterBean chapter, int playPos) {
        DownloadRequest request = new DownloadRequest();
        request.bookId = book.mBookId;
        request.chapterId = chapter.mRid;
        request.resPath = chapter.mResPath;
        request.downloadUrl = chapter.mDownloadUrl;
        request.downloadType = DownloadType.Play;

        // The requested position is stored on the controller here because playLocalPath later
        // passes 0 as the position.
        getPlayCtrl().setStartPosition(playPos);
        downloadTaskId = DownloadManager.getInstance(DownloadGroup.PrineDor)
                .addTask(request, playListener, super.getHandler());
        // The download result arrives later through playListener, which reports failure as
        // NO_HTTP_URL.
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * 播放下载好的文件
     */
    private void playLocalPath() {
        // localPath is the file that playListener recorded from the download.
        chapter.mFilePath = localPath;
        PlayDelegate.ErrorCode ret = getPlayCtrl().playLocal(book, chapter, 0);
        if (ret != PlayDelegate.ErrorCode.SUCCESS) {
            notifyError(ret.ordinal(), null);
        }
    }

    @Override
    protected IjkPlayCtrl getPlayCtrl() {
        return (IjkPlayCtrl) super.getPlayCtrl();
    }

    @Override
    public void openUltimateSound() {
    }

    @Override
    public void play(PlayContent playContent) {
        BookBean book = BookBeanConverter.toBookBean(playContent);
        ChapterBean chapter = BookBeanConverter.toChapterBean(playContent);
        // Kept so getPlayLogInfo can attach the content to the info it returns.
        content = playContent;
        startPlay(book, chapter, playContent.continuePos);
    }

    @Override
    public void prefetch(PlayContent playContent) {
        BookBean book = BookBeanConverter.toBookBean(playContent);
        ChapterBean chapter = BookBeanConverter.toChapterBean(playContent);
        prefetchChapter(book, chapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo tmp = new PlayLogInfo();
        // Returns null when there is no controller or when fillPlayLogInfo reports nothing.
        if (getPlayCtrl() != null && getPlayCtrl().fillPlayLogInfo(tmp)) {
            ContentPlayInfo info = new ContentPlayInfo();
            info.format = tmp.format;
            info.averageSpeed = tmp.averageSpeed;
            info.bitrate = tmp.bitrate;
            // The log info's download flag becomes isLocalFile.
            info.isLocalFile = tmp.download;
            info.content = content;

            return info;
        }

        return null;
    }

    /**
     * 停止下载
     */
    @Override
    public void cancelDownload() {
        if (downloadTaskId > -1) {
            DownloadManager.cancel(downloadTaskId);
            downloadTaskId = -1;
        }
    }

    @Override
    public void release() {
        // setDelegate(null) still installs a new ContentPlayDelegate that wraps null; it does not
        // clear the field to null.
        setDelegate(null);
        super.release();
    }

    /**
     * 释放缓存
     */
    private void releaseCache() {
        if (FileUtils2.isExist(cachePath)) {
            DownloadHelper.deleteFile(cachePath);
        }

        // 没有正在预加载的文件
        prefetchRid = -1;
        prefetchTaskId = -1;
        cachePath = null;
    }

    @Override
    public void setAppStatus(int status) {
        if (getPlayCtrl() == null) {
            // 播放器未初始化
            return;
        }

        getPlayCtrl().setAppStatus(status);
    }

    @Override
    public void setDelegate(PlayDelegateListener delegate) {
        // 4 为听书的内容类型
        this.delegate = new ContentPlayDelegate(4);
        // A new wrapper is made on every call. If no controller exists yet, startPlay attaches the
        // wrapper on the next play.
        this.delegate.setPlayDelegate(delegate);

        if (getPlayCtrl() != null)
            getPlayCtrl().setContentDelegate(this.delegate);
    }

    @Override
    public void setPauseFailed(boolean enabled) {

    }

    /**
     * 解析播放路径
     */
    private String resolveFilePath(BookBean book, ChapterBean chapter) {
        String filePath = chapter.mFilePath;
        // 判断文件是否已存在
        if (TextUtils.isEmpty(filePath) || !FileUtils2.isExist(filePath)) {
            // The chapter's own path is used only if it is non-empty and the file exists.
            // Otherwise DownloadHelper looks up a path by book id and rid, and an empty result
            // becomes null.
            filePath = DownloadHelper.getFilePath(book.mBookId, chapter.mRid, null);
            if (TextUtils.isEmpty(filePath)) {
                filePath = null;
            }
        }

        return filePath;
    }

    private PlayManager() {
        super();

        // Listener for prefetch downloads only.
        downloadListener = new DownloadDelegate() {

            @Override
            public void onFinish(int taskId, ErrorCode errorCode, final String filePath) {
                if (errorCode == ErrorCode.SUCCESS && !TextUtils.isEmpty(filePath)) {
                    // cachePath is recorded even when no delegate is set, so releaseCache can
                    // still delete the file.
                    cachePath = filePath;
                    if (delegate != null) {
                        // delegate is read again when the task runs, since setDelegate may have
                        // replaced it in the meantime. The task passes cachePath as it stands at
                        // that moment.
                        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {

                            @Override
                            public void call() {
                                if (delegate != null) {
                                    try {
                                        delegate.PlayDelegate_DownloadFinished(cachePath);
                                    } catch (Throwable tr) {
                                        KwLogger.errorNoMessage("CtPlayManager", tr);
                                    }
                                }
                            }
                        });
                    }
                }

                // The task id is cleared on any finish, success or not. prefetchRid is kept so
                // startPlay still knows which chapter the cache belongs to.
                prefetchTaskId = -1;
            }

            @Override
            public void onProgress(int code, int state, int percent, float bitrate) {
            }

            @Override
            public void onStart(int taskId, String resPath, String filePath, int rid, int downloadedSize, int totalSize, DataSrc dataSrc) {
                if (!TextUtils.isEmpty(filePath)) {
                    // Recording the path at start means a cancel before the finish still knows
                    // which file releaseCache should delete.
                    cachePath = filePath;
                }
            }

        };

        // -1 means no task or no chapter for all three fields.
        downloadTaskId = -1;
        prefetchTaskId = -1;
        prefetchRid = -1;

        playListener = new DownloadDelegate() {

            @Override
            public void onFinish(int taskId, ErrorCode errorCode, String filePath) {
                // A valid file is played whatever the task id. A failure is reported only when it
                // belongs to the current download task, so a failure from a task already replaced
                // by a newer startPlay stays silent.
                if (errorCode == ErrorCode.SUCCESS && DownloadHelper.isValidFile(filePath)) {
                    // 下载成功
                    PlayManager.this.localPath = filePath;
                    playLocalPath();
                } else if (taskId == downloadTaskId) {
                    notifyError(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal(), null);
                }

                // Cleared after either outcome.
                downloadTaskId = -1;
            }

            @Override
            public void onProgress(int code, int state, int percent, float bitrate) {

            }

            @Override
            public void onStart(int taskId, String resPath, String filePath, int rid, int downloadedSize, int totalSize, DataSrc dataSrc) {
                // Records the file early when it is already valid at start.
                if (DownloadHelper.isValidFile(filePath)) {
                    PlayManager.this.localPath = filePath;
                }
            }
        };
    }

    private ChapterBean chapter;
    private BookBean book;
    private PlayContent content;
    private ContentPlayDelegate delegate;

    /**
     * 本地缓存文件的路径
     */
    private String cachePath;

    /**
     * 本地缓存文件的路径
     */
    private String localPath;

    /**
     * 预加载的章节
     */
    private long prefetchRid;

    /**
     * 预加载任务的ID
     */
    private int prefetchTaskId;

    /**
     * 下载任务的ID
     */
    private int downloadTaskId;

    /**
     * 下载监听器
     */
    private DownloadDelegate downloadListener;

    /**
     * 播放下载的监听器
     */
    private DownloadDelegate playListener;

    /**
     * 单例实例
     */
    private static final PlayManager instance = new PlayManager();

    /**
     * Forwards player callbacks to the current ContentPlayDelegate, skipping them when none is
     * set. RemoteException is swallowed; only onPreStart logs it.
     */
    private class PlayCallback implements PlayManagerCallback {

        @Override
        public void onSetMute(boolean mute) {
            if (delegate != null) {
                try {
                    delegate.PlayDelegate_SetMute(mute);
                } catch (RemoteException e) {
                }
            }
        }

        @Override
        public void onFailed(int playError, ErrorExtraInfo extraInfo) {
            if (delegate != null) {
                try {
                    delegate.PlayDelegate_Failed(playError, extraInfo);
                } catch (RemoteException e) {
                }
            }
        }

        @Override
        public void onPreStart(boolean isFreeTimeout) {
            if (delegate != null) {
                try {
                    PlayManager.this.delegate.PlayDelegate_PreStart(isFreeTimeout);
                } catch (RemoteException e) {
                    KwLogger.info("CtPlayManager", "notifyPreStart fail:" + e);
                }
            }
        }

        @Override
        public void onSetVolume(int volume) {
            if (delegate != null) {
                try {
                    PlayManager.this.delegate.PlayDelegate_SetVolume(volume);
                } catch (RemoteException e) {
                }
            }
        }

    }

    @NonNull
    @Override
    protected PlayManagerCallback getPlayerCallback() {
        // A new callback object is returned on every call; it reads the delegate field each time
        // it fires.
        return new PlayCallback();
    }

}
