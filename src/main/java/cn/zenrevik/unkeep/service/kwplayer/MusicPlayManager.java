/*
 * Plays music content through one shared instance that either opens a local file or streams the
 * track, and prefetches tracks through the music download group. play() keeps the content,
 * converts accepted content types to a Music, and hands it to playMusic. playMusic stops the
 * current controller, checks the SD card, then lets continuePlay pick playLocal or playNet; a
 * local play that fails falls back to playNet when the track has a rid. Both play paths call
 * usePlayCtrl before configPlayCtrl, so the FFT flag and contentPlayDelegate land on the
 * controller that will play. startPrefetch, cancelPrefetch and the download delegate's finish
 * callback share prefetchMusic and prefetchId.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MusicPlayCtrl;
import cn.zenrevik.service.PlayController2;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskManager;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheHolder;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheRecorder;
import delegate.PlayDelegateListener;

public final class MusicPlayManager extends EffectPlayManager implements TrialPlayManager, PrefetchPlayManager {

    /**
     * Written only by the download callbacks, and only for paths that DownloadCacheManager reports
     * as cache files.
     */
    private String downloadedPath;
    /**
     * Last content passed to play; reloadPlayer replays it and getPlayLogInfo attaches it to the
     * log record.
     */
    private PlayContent currentContent;

    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static MusicPlayManager instance = new MusicPlayManager();
    /**
     * Set by playMusic before the SD card check, so it names the requested track even when that
     * check fails; playNet limits quality against it and pause logs its name.
     */
    private Music currentMusic = null;
    private Music prefetchMusic = null;
    /**
     * -1 means no prefetch task is tracked; cancelPrefetch and the finish callback both reset it
     * to -1.
     */
    private int prefetchId = -1;

    /**
     * Kept here so that a controller chosen later by usePlayCtrl gets the same FFT setting.
     */
    private boolean fftDataEnabled = false;

    /**
     * Null until setDelegate runs; configPlayCtrl and getPlayerCallback hand on whatever it holds
     * at that moment.
     */
    private ContentPlayDelegate contentPlayDelegate;

    private MusicPlayManager() {
    }

    /**
     * Order of preference: an existing file at filePath wins. Otherwise streaming needs rid > 0 or resourceType == 2.
     * With neither, it reports FILENOTEXIST and plays nothing.
     */
    private void continuePlay(Music music, boolean z, int continuePos) {
        KwLogger.info("MusicPlayManager", "playProcess -> continuePlay -> continuePlay");
        if (FileUtils2.isExist(music.filePath)) {
            playLocal(music, z, continuePos);
        } else if (music.rid > 0 || music.resourceType == 2) {
            playNet(music, z, continuePos);
        } else {
            notifyError(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal());
            KwLogger.error("MusicPlayManager", "playProcess -> continuePlay -> path not exist and rid = 0");
        }
    }

    public static MusicPlayManager getInstance() {
        return instance;
    }

    /**
     * A null track is only logged; no error reaches the listener.
     */
    private void playMusic(Music music, boolean z, int continuePos) {
        if (music == null) {
            KwLogger.info("MusicPlayManager", "playProcess -> play -> musicPlayManager play music null");
            return;
        }
        this.currentMusic = music;
        // The previous track is stopped before the SD card check, so it stays stopped even when
        // this play is refused.
        if (getPlayCtrl() != null) {
            getPlayCtrl().stop(false);
        }
        // The SD card is required only when AppConfig.isDefaultEnabled() is true.
        if (AppConfig.isDefaultEnabled() && !SdCardUtils.isSdCardAvailable()) {
            KwLogger.error("MusicPlayManager", "playProcess -> play -> musicPlayManager play music NO_SDCARD");
            notifyError(PlayDelegate.ErrorCode.NO_SDCARD.ordinal());
            return;
        }
        continuePlay(music, z, continuePos);
    }

    private void playLocal(Music music, boolean z, int continuePos) {
        PlayDelegate.ErrorCode error;
        KwLogger.info("MusicPlayManager", "playProcess -> playLocal");
        // Selecting the controller first means configPlayCtrl attaches the delegate to the one
        // used below.
        usePlayCtrl();
        configPlayCtrl();
        // Only the local path signals pre-start; playNet starts without it.
        notifyPreStart(true);
        PlayContent playContentFromMusic = MusicUtils.toPlayContent(music);
        // The resume position travels inside the PlayContent, so the controller starts at that
        // offset.
        playContentFromMusic.continuePos = continuePos;
        PlayController2 playCtrl = getPlayCtrl();
        // A missing controller ends the attempt after logging, without notifying an error.
        if (playCtrl == null) {
            KwLogger.error("MusicPlayManager", "playProcess -> playLocal error playCtrl is null");
            return;
        }
        error = playCtrl.play(playContentFromMusic);
        // A local file that fails to play falls back to streaming when rid > 0. Otherwise the
        // controller's error code is reported as is.
        if (error != PlayDelegate.ErrorCode.SUCCESS) {
            if (music.rid > 0) {
                playNet(music, z, continuePos);
            } else {
                notifyError(error.ordinal());
            }
        }
    }

    /**
     * Quality is set on the track before play. It starts from the listen quality, is limited
     * against currentMusic unless z() is AUTO, and is then resolved by DownloadManager for this
     * track. On every path here currentMusic is the same track, set by playMusic.
     */
    private void playNet(Music music, boolean z, int continuePos) {
        PlayDelegate.ErrorCode error;
        KwLogger.info("MusicPlayManager", "playProcess -> playNet");
        usePlayCtrl();
        configPlayCtrl();
        // Example: for a track whose z() is AUTO, the listen quality is passed to resolveQuality
        // unchanged; for any other value it is first limited against currentMusic.
        MusicQuality dwQuality = MusicQualityUtils.getListenQuality();
        // Resolves the quality to stream and sets it on the track.
        DownloadManager.resolveQuality(music,
                music.z() != MusicQuality.AUTO ? MusicQualityUtils.getLimitedQuality(dwQuality, this.currentMusic) : dwQuality);
        PlayContent playContentFromMusic = MusicUtils.toPlayContent(music);
        playContentFromMusic.continuePos = continuePos;
        PlayController2 playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            KwLogger.error("MusicPlayManager", "playProcess -> playNet error playCtrl is null");
            return;
        }
        error = playCtrl.play(playContentFromMusic);
        if (error != PlayDelegate.ErrorCode.SUCCESS) {
            // No fallback exists from the network path; the controller's error code goes straight
            // to the listener.
            super.notifyError(error.ordinal());
        }
    }

    /**
     * True exactly when the download-when-play setting is on; the track and position passed in do
     * not change the result.
     */
    private boolean isDownloadWhenPlayOpen(Music music, int i) {
        boolean isDownloadWhenPlay = ServiceLocator.getSettingMgr().isDownloadWhenPlayEnabled();
        if (!isDownloadWhenPlay) {
            KwLogger.info("MusicPlayManager", "openDownloadWhenPlay: " + isDownloadWhenPlay);
            return false;
        }
        return true;
    }

    /**
     * Attaches contentPlayDelegate to the current controller; it is null if setDelegate has not
     * run yet.
     */
    protected void configPlayCtrl() {
        PlayController2 playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            KwLogger.error("MusicPlayManager", "configPlayCtrl error playCtrl is null");
            return;
        }
        playCtrl.setDelegate(this.contentPlayDelegate);
    }

    @Override
    protected PlayController2 createPlayCtrl(int playerType) {
        return new MusicPlayCtrl(playerType);
    }

    /**
     * The base class stores the controller; those built by createPlayCtrl are MusicPlayCtrl
     * instances.
     */
    @Override
    protected PlayController2 getPlayCtrl() {
        return (PlayController2) super.getPlayCtrl();
    }

    /**
     * Does nothing in forced offline mode or when rid <= 0. It overwrites prefetchMusic and
     * prefetchId without cancelling a task that is still running.
     */
    public void startPrefetch(Music music) {
        if (!NetworkStateUtil.isOfflineModeForced() && music.rid > 0) {
            KwLogger.info("MusicPlayManager", "prefetch:" + music.name);
            prefetchMusic = music;
            // Unlike playNet, the quality is limited against the prefetched track itself, not
            // currentMusic.
            MusicQuality dwQuality = MusicQualityUtils.getListenQuality();
            if (music.z() != MusicQuality.AUTO) {
                dwQuality = MusicQualityUtils.getLimitedQuality(dwQuality, music);
            }
            // Progress, start and finish of this task arrive on downloadDelegate through the
            // handler from the base class.
            prefetchId = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, DownloadProxy.DownType.PREFETCH, dwQuality, downloadDelegate, super.getHandler());
        }
    }

    @Override
    public int getMusicDuration() {
        // Returns 0 while there is no controller.
        PlayController2 playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            return playCtrl.getMusicDuration();
        }
        return 0;
    }

    @Override
    public void closeUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().closeUltimateSound();
        }
    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        KwLogger.error("TAG", "测试adbcd getPlayLogInfo ---");
        PlayLogInfo playLogInfo = new PlayLogInfo();
        PlayController2 playCtrl = getPlayCtrl();
        // Null is returned when there is no controller or it could not fill the log record.
        if (playCtrl == null || !playCtrl.fillLogInfo(playLogInfo)) {
            return null;
        }
        ContentPlayInfo contentPlayInfo = new ContentPlayInfo();
        contentPlayInfo.format = playLogInfo.format;
        contentPlayInfo.averageSpeed = playLogInfo.averageSpeed;
        contentPlayInfo.bitrate = playLogInfo.bitrate;
        // A streamed or downloaded play is reported as not local, the inverse of the download
        // flag.
        contentPlayInfo.isLocalFile = !playLogInfo.download;
        contentPlayInfo.content = this.currentContent;
        contentPlayInfo.errorExtraInfo = playLogInfo.errorExtraInfo;
        contentPlayInfo.playerTime = playLogInfo.playerTime;
        contentPlayInfo.filePath = playLogInfo.filePath;
        contentPlayInfo.antiStealingTime = playLogInfo.antiStealingTime;
        contentPlayInfo.cdnTime = playLogInfo.cdnTime;
        contentPlayInfo.fileSize = playLogInfo.fileSize;
        contentPlayInfo.playerType = playLogInfo.playerType;
        contentPlayInfo.bufferDesc = playLogInfo.bufferDesc;
        return contentPlayInfo;
    }

    @Override
    public int getStartOffset() {
        // Returns 0 while there is no controller.
        PlayController2 playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            return playCtrl.getStartOffset();
        }
        return 0;
    }

    @Override
    public void cancelPrefetch() {
        // Resetting to -1 makes repeated calls do nothing until the next prefetch starts.
        if (prefetchId > -1) {
            KwLogger.info("MusicPlayManager", " playProcess -> m:cancelPrefetch prefetchID:" + prefetchId);
            DownloadManager.removeTask(prefetchId);
            prefetchId = -1;
        }
    }

    @Override
    protected PlayManagerCallback getPlayerCallback() {
        // Each call builds a new callback around the delegate held at that moment.
        return new DelegatePlayCallback(contentPlayDelegate);
    }

    @Override
    public void openUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().openUltimateSound();
        }
    }

    @Override
    public void pause() {
        KwLogger.info("MusicPlayManager", (currentMusic == null ? "null" : currentMusic.name) + " pause:" + System.currentTimeMillis());
        super.pause();
    }

    @Override
    public void play(PlayContent playContent) {
        // The content is remembered before the type check, so reloadPlayer may later replay a type
        // that play ignores.
        currentContent = playContent;
        int contentType = playContent.contentType;
        // Only content types 1, 2, 3, 4, 7 and 8 start playback; any other type is ignored
        // silently.
        if (contentType == 1 || contentType == 2 || contentType == 3 || contentType == 4 || contentType == 7 || contentType == 8) {
            playMusic(MusicUtils.fromPlayContent(playContent), false, playContent.continuePos);
        }
    }

    @Override
    public void prefetch(PlayContent playContent) {
        // Same gating as startPrefetch applies: offline mode or a rid of 0 or less means no task.
        startPrefetch(MusicUtils.fromPlayContent(playContent));
    }

    @Override
    public void setAppStatus(int status) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setAppStatus(status);
        }
    }

    @Override
    public void setDelegate(PlayDelegateListener playDelegateListener) {
        KwLogger.info("MusicPlayManager", "setDelegate delegate=" + playDelegateListener);
        // Each call replaces the previous ContentPlayDelegate, built with 1, with a new wrapper
        // around the listener.
        contentPlayDelegate = new ContentPlayDelegate(1);
        contentPlayDelegate.setPlayDelegate(playDelegateListener);
        // Without a controller the new delegate is only stored; configPlayCtrl attaches it at the
        // next play.
        if (getPlayCtrl() == null) {
            return;
        }
        PlayController2 playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            playCtrl.setDelegate(contentPlayDelegate);
        }
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        KwLogger.debug("kuwolog", "setFFTDataEnable isEnable:" + enable);
        // Stored before applying so usePlayCtrl can reapply it to a controller chosen later.
        fftDataEnabled = enable;
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }

    @Override
    public void setPauseFailed(boolean failed) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setPauseFailed(failed);
        }
    }

    @Override
    protected void reloadPlayer() {
        // Nothing is replayed without content or while the status is INIT or STOP.
        if (currentContent == null) {
            return;
        }
        int status = getStatus();
        if (status == PlayProxy.Status.INIT.ordinal() || status == PlayProxy.Status.STOP.ordinal()) {
            return;
        }
        // Example: at position 30000, continuePos becomes 30000 and play resumes there; a position
        // of 0 keeps the earlier continuePos.
        int currentPos = getCurrentPos();
        if (currentPos > 0) {
            currentContent.continuePos = currentPos;
        }
        play(currentContent);
    }

    @Override
    protected void usePlayCtrl() {
        // After the base class selects the controller, the stored FFT flag is pushed to it when it
        // supports Spectrum.
        super.usePlayCtrl();
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }

    /**
     * Receives the events of prefetch tasks started by startPrefetch.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {

        // Never changed here, so isDownloadWhenPlayOpen always receives 0.
        private int pos = 0;

        @Override
        public void DownloadDelegate_Progress(int taskId, int pos, int all,
                                              int speed, float factor) {
        }

        @Override
        public void DownloadDelegate_Finish(int taskId, int pos, ErrorCode errorCode, String path, ErrorExtraInfo extraInfo) {
            // Only a successful download whose path is a cache file updates downloadedPath.
            if (errorCode == ErrorCode.SUCCESS && DownloadCacheManager.isCacheFile(path)) {
                MusicPlayManager.this.downloadedPath = path;
            }

            // With the setting on, a cache task is queued for the finished path whatever errorCode
            // is.
            boolean isDownloadWhenPlayOpen = MusicPlayManager.this.isDownloadWhenPlayOpen(prefetchMusic, this.pos);

            if (isDownloadWhenPlayOpen) {
                CacheTaskInfo info = new CacheTaskInfo();
                long timeMills = System.currentTimeMillis();
                info.setFilepath(path);
                info.setCreateTime(timeMills);
                info.setSize(FileUtils2.getFileSize(path));
                try {
                    info.setRid(prefetchMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tracks that are online and not yet cached become primary tasks carrying bitrate
                // and duration; all others are secondary.
                boolean isPrimary = prefetchMusic.isOnlineNotCached();
                if (isPrimary) {
                    info.setCacheType(CacheTaskInfo.TYPE_PRIMARY);
                    info.setBitrate(prefetchMusic.bitrate);
                    info.setDuration(prefetchMusic.duration);
                } else {
                    info.setCacheType(CacheTaskInfo.TYPE_SECONDARY);
                }
                CacheTaskManager.getInstance().addTask(info);
            } else {
                // With the setting off, the path's record is removed and the path is marked
                // failed.
                PlayCacheRecorder playCacheRecorder = PlayCacheHolder.recorder;
                playCacheRecorder.removeRecord(path);
                playCacheRecorder.markFailed(path);
            }
            // The recorder is told the download ended on every path, and prefetchId is cleared so
            // cancelPrefetch no longer removes this finished task.
            PlayCacheHolder.recorder.onDownloadFinished(path);
            prefetchId = -1;
        }

        @Override
        public void DownloadDelegate_Start(int taskId, int pos, String type, String path, int all, int speed,
                       int fromServer, DataSrc dataSrc, long flowAdd, long flowAll) {
            // At start the path is recorded only if it is a cache file, with no check on success.
            if (DownloadCacheManager.isCacheFile(path)) {
                MusicPlayManager.this.downloadedPath = path;
            }
        }
    };

}
