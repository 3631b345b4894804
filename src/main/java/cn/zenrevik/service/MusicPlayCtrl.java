/*
 * Plays one music track at a time from a local file, a file opened through PlayFileProxy, a proxy
 * download played while it downloads, or a URL fetched by an anti-stealing loader. startPlay picks
 * the route. playLocal, playNet, fetchUrl, the two anti-stealing callbacks and downloadDelegate
 * all end in playFile, which sizes the buffer and calls the inherited play. A KwTimer whose
 * callback is onTimerTick watches for start, buffering and init timeouts. The player callbacks,
 * useOnlinePlay and retryPlayLocal switch to a fallback source when an error arrives. All routes
 * share per-track fields such as the sizes, bitrate, savePath, errorInfo and the retried and
 * usedOnlinePlay flags, which resetState and resetPlayState clear before each new start.
 */
package cn.zenrevik.service;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileHeaderUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.Zpga201Profile;
import cn.zenrevik.base.utils.StringIdentity;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskManager;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheHolder;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.PlayCacheRecorder;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadQualityMapper;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealer;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingCallback;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealingLoader;
import cn.zenrevik.unkeep.service.downloader.antistealing.TryMusicAntiStealingLoader;
import downloadkey.KeyInfo;
import downloadkey.OffsetKeyInfo;

import app.core.ServiceLocator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MusicPlayCtrl extends BasePlayCtrl implements PlayController2, KwTimer.KwTimerCallback {

    private Music currentMusic; //当前播放的音乐
    /**
     * Set at the start of retryPlayLocal. Once true, every local-retry check skips until
     * resetState or resetPlayState clears it, so each attempt gets at most one direct local retry.
     */
    private boolean retried;
    private boolean radioMode;
    /**
     * Built by playFile from the path and the playFrom value, and reported through fillLogInfo.
     */
    private String filePathInfo; //播放文件路径及来源
    private DownloadDelegate.DataSrc dataSrc; //记录文件来源类型
    private long antiStealingTime;// 抗盗链时间
    private long realDownloadTime;// cdn下载时间
    private long playerTime;// 播放器缓冲时间
    private long bufferStartTime; //缓冲开始时间
    private long playerStartTime; //播放开始时间
    /**
     * True only after a buffering start that passed the filters in onStartBuffering, so
     * onEndBuffering forwards an end only when a start was forwarded before it.
     */
    private boolean buffering; // 是否处于缓冲状态

    /**
     * Tags the route that called playFile, for logs: 1 local, 2 local retry, 3 ad, 4 and 5 online
     * fallback by remote host or URL, 6 try-listen loader, 7 full loader, 8 download start, 9
     * online after a file IO error.
     */
    private int playFrom;

    /**
     * Holds the finished download file, the local file or the ad path, and is null while a
     * download is running. useOnlinePlay and onTimerTick look for a .song suffix here before
     * retrying locally.
     */
    private String savePath; // 缓存后的文件路径
    /**
     * Decrypted copy written by retryPlayLocal. onPlayStart deletes it unless the current start is
     * that retry.
     */
    private String tempFile;

    /**
     * Milliseconds, passed to play by playFile. Before a retry or online fallback it is replaced
     * by the player's current position when that is above 0.
     */
    private int continuePos; // 续播位置
    private String format;
    private int bitrate; //码率
    /**
     * Bytes received by the running download. Local, ad and URL sources set this field and
     * totalSize to 100, so isDownloadComplete is true for them.
     */
    private int downloadedSize;
    private int totalSize;
    private int averageSpeed;  //平均速度
    private ErrorExtraInfo errorInfo;
    private int bufferPercent;
    private long startTime; //请求开始时间
    private KwTimer playTimer = null; //播放计时器
    private AntiStealer antiStealingTask = null; //抗盗链请求任务
    /**
     * Makes the URL fallback in useOnlinePlay run at most once per reset. When true, seek still
     * forwards to the player without enough buffer, and getBufferPos may raise its estimate from
     * bufferPercent.
     */
    private boolean usedOnlinePlay;
    /**
     * Zero means the watchdog is stopped. onTimerTick measures the 25 s no-player timeout from
     * this value.
     */
    private long timerStartTime = 0;
    /**
     * Allows one delete-and-replay after a decode or player error for each play(PlayContent) call.
     */
    private boolean decodeFailed;
    /**
     * Temp file of the current download, used for the size in the progress log and by
     * canShowDownloadProgress.
     */
    private String tempPath;
    /**
     * Last known position, refreshed on every timer tick and on each accepted seek, and used by
     * replay to resume.
     */
    private float playPosition = 0;
    private boolean isLocal = false;
    /**
     * Append-only trace, reset to "default" for each play(PlayContent) and sent out through
     * fillLogInfo.
     */
    private String bufferDesc = "default"; //统计音乐播放过程信息
    /**
     * Static, so every instance shares it. It maps a rid to the name of a network error that
     * arrived after data was already buffered, and fetchUrl clears it whenever it starts a proxy
     * download.
     */
    private static Map<Long, String> failedCodes = new HashMap<>();
    //抗盗链回调
    AntiStealingCallback<OffsetKeyInfo> onlineUrlCallback = new AntiStealingCallback<OffsetKeyInfo>() {

        @Override
        public void onResult(AntiStealer loader, boolean isSuccess, String url,
                             OffsetKeyInfo urlResult, long wrapTime) {
            // Loader timing is kept for fillLogInfo, and the loader's HTTP result and URL become
            // errorInfo for any later error report.
            antiStealingTime = wrapTime;
            errorInfo = buildErrorInfo(loader);
            if (isSuccess) {
                try {
                    if (currentMusic != null) {
                        // The loader result gives the try-listen window: the primary value as its
                        // start and the secondary as its length. The length is multiplied by 1000
                        // below to compare with continuePos.
                        currentMusic.tryStartPos = urlResult.getPrimaryValue();
                        currentMusic.tryDuration = urlResult.getSecondaryValue();
                        // 检查 continuePos续传位置是否合理有效
                        if (continuePos > currentMusic.tryDuration * 1000) {
                            // A resume point past the window restarts the excerpt. With
                            // tryDuration 30 the window is 30000, so continuePos 40000 becomes 0.
                            continuePos = 0;
                        } else if (currentMusic.tryDuration * 1000 - continuePos < 3500) {
                            // Fewer than 3500 left moves the resume point back. continuePos 28000
                            // leaves 2000 of a 30000 window and becomes 26500, so 3500 remain.
                            continuePos = currentMusic.tryDuration * 1000 - 3500;
                        }
                    }
                    // URL playback has no byte progress, so both sizes are fixed at 100.
                    // isDownloadComplete then returns true and seek may go to any position.
                    totalSize = 100;
                    downloadedSize = 100;
                    String url2 = StringIdentity.identity(urlResult.url);
                    KwLogger.info("MusicPlayCtrl", "测试播放 試聽ijkPlayMusic url：" + url2);
                    playFrom = 6;
                    playFile(url2);
                    // The played URL is registered with the shared cache recorder and marked in
                    // use.
                    PlayCacheRecorder recorder = PlayCacheHolder.recorder;
                    recorder.addPath(url2);
                    recorder.markInUse(url2);
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("MusicPlayCtrl", "m:onAntiStealingFinished", e);
                }
            } else {
                // On loader failure an anti-stealing error with the request details from
                // buildErrorInfo is sent. The watchdog is stopped so no start timeout follows.
                getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal()).setErrorType(ErrorType.ANTISTEALING).setExtraInfo(errorInfo).setMessage("get url error"));
                stopTimer();
            }
        }
    };


    //抗盗链回调
    private AntiStealingCallback<KeyInfo> localUrlCallback = new AntiStealingCallback<KeyInfo>() {

        @Override
        public void onResult(AntiStealer loader, boolean isSuccess, String url,
                             KeyInfo urlResult, long wrapTime) {
            // Unlike the try-listen callback, this one leaves antiStealingTime unchanged and
            // applies no try window or continuePos clamp.
            errorInfo = buildErrorInfo(loader);
            if (isSuccess) {
                try {
                    totalSize = 100;
                    downloadedSize = 100;
                    String url2 = StringIdentity.identity(urlResult.url);
                    KwLogger.info("MusicPlayCtrl", "测试播放 antiStealing ijkPlayMusic url：" + url2);
                    playFrom = 7;
                    playFile(url2);
                } catch (Exception e) {
                    KwLogger.errorNoMessage("MusicPlayCtrl", e);
                }
            } else {
                getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal()).setErrorType(ErrorType.ANTISTEALING).setExtraInfo(errorInfo).setMessage("get url error"));
                stopTimer();
            }
        }
    };

    private final DownloadDelegate downloadDelegate = new DownloadDelegate() {
        // These two fields detect a stalled download. DownloadDelegate_Start resets both.
        int lastProgress = 0;

        long lastChangeTime = 0;

        @Override
        public void DownloadDelegate_Progress(int id, int songId, int total, int finished, float speed) {
            // downloadedSize only grows, so a callback carrying a smaller count cannot move the
            // buffer estimate backwards.
            if (downloadedSize < finished) {
                downloadedSize = finished;
            }
            // If the byte count has not changed for 10000 ms since its last change, a buffer error
            // is reported and the rest of this update is skipped.
            if (finished == lastProgress) {
                if (System.currentTimeMillis() - lastChangeTime >= 10000) {
                    KwLogger.error("MusicPlayCtrl", "长时间进度不变，超时处理");
                    getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR.ordinal()).setErrorType(ErrorType.BUFFER).setMessage("DownloadDelegate_Progress : error!"));
                    return;
                }
            } else {
                lastProgress = finished;
                lastChangeTime = System.currentTimeMillis();
            }

            // Size of the temp file on disk, read only for the log line below.
            long fileSize = 0;
            if (!TextUtils.isEmpty(tempPath)) {
                fileSize = FileUtils2.getFileSize(tempPath);
            }

            KwLogger.info("MusicPlayCtrl", "down progress, id=" + id + "current=" + finished + "totalLen=" + total + " status: " + getStatus() + " size:" + fileSize);
            // Without a player yet, neither progress nor speed is updated.
            if (!hasPlayer()) {
                return;
            }
            // Fraction done. For example, 250000 of 1000000 bytes gives 0.25, shown only when
            // canShowDownloadProgress allows it.
            updateProgress((float) finished / total);
            int usedTime = (int) (System.currentTimeMillis() - startTime);
            if (usedTime > 0) {
                // Speed since this download started, using integer arithmetic. For example, 500000
                // bytes in 2000 ms gives 500000 / 2000 = 250, times 1000 = 250000.
                averageSpeed = finished / usedTime * 1000;
            }
        }

        @Override
        public void DownloadDelegate_Finish(int id, int songId, ErrorCode err, String saveFileName, ErrorExtraInfo errInfo) {
            KwLogger.info("MusicPlayCtrl", "DownloadDelegate_Finish: " + id + ", err : " + err + ", savePath : " + saveFileName);
            if (currentMusic != null) {
                KwLogger.info("MusicPlayCtrl", "music name : " + currentMusic.name + ",music rid = " + currentMusic.rid);
            }
            // Earlier error details are kept when the downloader supplies none.
            if (errInfo != null) {
                errorInfo = errInfo;
            }
            // A file write failure with a known URL switches to playing that URL directly.
            // usedOnlinePlay is set so useOnlinePlay will not start a second URL fallback.
            if (err == ErrorCode.FILE_IO_ERROR && errInfo != null && !TextUtils.isEmpty(errInfo.getUrl())) {
                KwLogger.info("MusicPlayCtrl", "文件io异常，在线播放: " + errInfo.getUrl());
                try {
                    usedOnlinePlay = true;
                    playFrom = 9;
                    playFile(errInfo.getUrl());
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                }
                return;
            }
            if (err == ErrorCode.SUCCESS) {
                // Average speed over the whole download, from the same start time as the progress
                // updates.
                int usedTime = (int) (System.currentTimeMillis() - startTime);
                if (usedTime > 0) {
                    averageSpeed = totalSize / usedTime * 1000;
                }
                // Equal sizes make isDownloadComplete true. This allows any seek and stops
                // onTimerTick from asking preloadSegment for more data.
                downloadedSize = totalSize;
                // savePath now names the finished file, which the local-retry checks look for.
                savePath = saveFileName;
                // The player status and the saved file path are passed to the listener.
                getPlayerListener().onError(getStatus(), saveFileName);
                updateProgress(1f);

                // If download-while-play is allowed for this track, the file becomes a cache task.
                // Otherwise it is only recorded as completed in the shared recorder.
                if (canCacheWhilePlaying(currentMusic, bitrate)) {
                    CacheTaskInfo cacheTaskInfo = new CacheTaskInfo();
                    long createTime = System.currentTimeMillis();
                    cacheTaskInfo.setFilepath(saveFileName);
                    cacheTaskInfo.setCreateTime(createTime);
                    cacheTaskInfo.setSize(FileUtils2.getFileSize(saveFileName));
                    cacheTaskInfo.setLastUseTime(createTime);
                    try {
                        // Guarded, so an exception while reading the rid is logged and the task is
                        // still added.
                        cacheTaskInfo.setRid(currentMusic.rid);
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                    }
                    if (isTryListening(currentMusic)) { //下载了试听音乐
                        cacheTaskInfo.setCacheType(CacheTaskInfo.TYPE_TRY_LISTEN);
                        cacheTaskInfo.setTryStartTime(currentMusic.tryStartPos);
                        // The try-listen end is start plus length. For example, start 60 and
                        // length 30 give 90, in the same units as the music fields.
                        cacheTaskInfo.setTryEndTime(currentMusic.tryStartPos + currentMusic.tryDuration);
                    } else {    //下载完整音乐
                        cacheTaskInfo.setCacheType(CacheTaskInfo.TYPE_FULL);
                    }
                    CacheTaskManager.getInstance().addTask(cacheTaskInfo); // add  cache
                } else {
                    PlayCacheRecorder recorder = PlayCacheHolder.recorder;
                    recorder.addPath(saveFileName);
                    recorder.markCompleted(saveFileName);
                }
            } else {
                KwLogger.info("MusicPlayCtrl", StringUtils.formatSafe("DownloadDelegate_Finish error:%s playpos:%s bufferPos:%s ", err, getCurrentPos(), getBufferPos()));
                // Only ANTISTEALING_FAILED is classed as an anti-stealing error. Every other
                // download error counts as a buffer error.
                ErrorType errType = err == ErrorCode.ANTISTEALING_FAILED ? ErrorType.ANTISTEALING : ErrorType.BUFFER;
                // A network loss after some data is buffered does not stop playback here. It is
                // only recorded in failedCodes under the track's rid.
                if ((err == ErrorCode.NET_ERROR || err == ErrorCode.NO_NET)
                        && getBufferPos() > 0) {
                    failedCodes.put(currentMusic.rid, err.toString());

                } else {
                    boolean readEndLengthError = false;
                    // An errorInfo code of -9 skips the stop. onTimerTick reports that code as
                    // READEND_LENGTH_ERROR while the player is buffering.
                    if (errorInfo != null && errorInfo.getCode() == -9) {
                        readEndLengthError = true;
                    }
                    if (!readEndLengthError) {
                        // Otherwise playback stops and the error is mapped through
                        // toPlayErrorCode. For example, NO_NET becomes NO_NETWORK.
                        stop(false);
                        getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(toPlayErrorCode(err).ordinal()).setErrorType(errType).setExtraInfo(errorInfo).setMessage("DownloadDelegate_Finish : error!"));
                    }
                }
            }
            // Runs on success and on every failure. Only the FILE_IO_ERROR switch returns before
            // it.
            PlayCacheHolder.recorder.markInUse(savePath);
        }

        @Override
        public void DownloadDelegate_Start(int id, int songId, String url, String tempFilePath, int totalLen, int currentLen, int fileBitrate,
                       DownloadDelegate.DataSrc dataSrc, long antiStealingTime, long cdnTime) {
            KwLogger.info("MusicPlayCtrl", "playProcess ->  down start tempPath=" + tempFilePath + " " +
                    "antiStealingTime:" + antiStealingTime + " realDownloadTime:" + cdnTime + " ,url:" + url + ",dataSrc:" + dataSrc);
            // The downloader's timings replace those of any earlier attempt and are later sent
            // through fillLogInfo.
            MusicPlayCtrl.this.antiStealingTime = antiStealingTime;
            MusicPlayCtrl.this.realDownloadTime = cdnTime;
            // Without a URL, only a LOCAL_FULL source can continue. Anything else is reported as
            // NO_HTTP_URL and the watchdog stops.
            if (url == null && dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL) {
                getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setErrorType(ErrorType.ANTISTEALING).setExtraInfo(errorInfo).setMessage("DownloadDelegate_Start URL is null!"));
                stopTimer();
            } else {
                // The format comes from the URL's cache file name, falls back to "aac", and is
                // copied onto the current music.
                MusicPlayCtrl.this.format = DownloadCacheManager.getCacheFileName(url);
                if (TextUtils.isEmpty(format)) {
                    format = "aac";
                }
                currentMusic.format = format;
                MusicPlayCtrl.this.bitrate = fileBitrate;
                MusicPlayCtrl.this.downloadedSize = currentLen;
                MusicPlayCtrl.this.totalSize = totalLen;
                // A new download has no finished file, so the savePath-based local retries stay
                // off until DownloadDelegate_Finish succeeds.
                MusicPlayCtrl.this.savePath = null;
                MusicPlayCtrl.this.dataSrc = dataSrc;
                // startTime anchors averageSpeed, and tempPath and the stall counters restart for
                // this download.
                startTime = System.currentTimeMillis();
                tempPath = tempFilePath;
                lastProgress = 0;
                if (currentMusic != null) {
                    currentMusic.fileSize = totalLen;
                }
                lastChangeTime = System.currentTimeMillis();
                // A LOCAL_FULL source without a URL plays its temp file path instead.
                if (url == null) {
                    url = tempFilePath;
                }
                if (url != null) {
                    try {
                        KwLogger.info("MusicPlayCtrl", "测试播放 DownloadDelegate_Start ijkPlayMusic" + url);
                        // Initial progress from the bytes already present. For example, 100000 of
                        // 400000 shows 0.25.
                        updateProgress((float) currentLen / totalLen);
                        playFrom = 8;
                        playFile(url);
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("MusicPlayCtrl", "m:DownloadDelegate_Start", e);
                    }
                } else {
                    getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setErrorType(ErrorType.ANTISTEALING).setExtraInfo(errorInfo).setMessage("DownloadDelegate_Start URL is null!"));
                    stopTimer();
                }
            }
        }

        @Override
        public void DownloadDelegate_NotifyResult(int songid, ErrorExtraInfo error) {
            // Error details delivered outside the start and finish callbacks replace errorInfo, so
            // later error reports carry them.
            errorInfo = error;
            KwLogger.info("MusicPlayCtrl", " DownloadDelegate_NotifyResult errInfo set info:" + error);
        }
    };

    public MusicPlayCtrl(int type) {
        super(type);
    }

    /**
     * Asks the proxy whether more data may be downloaded for the given position and duration.
     * Outside the test environment, or without network, it returns false and does not contact the
     * proxy.
     */
    private boolean preloadSegment(float pos, float duration) {
        if (AppConfig.isTestEnvironment()) {
            boolean isNetworkAvailable = NetworkStateUtil.isNetworkAvailable();
            if (!isNetworkAvailable) {
                KwLogger.warn("MusicPlayCtrl", "没有网络，不去下载下一段");
                return false;
            }
            return PlayFileProxy.getInstance().isDownloadAllowed(pos, duration);
        }
        return false;
    }

    /**
     * Counts as try-listen only when the music reports try-listen and ext3 is set. A null music is
     * not try-listen.
     */
    private boolean isTryListening(Music music) {
        if (music == null) {
            return false;
        }
        return music.isTryListen() && music.ext3;
    }

    /**
     * Called from onTimerTick with the elapsed milliseconds for buffering, playing and init
     * timeouts. If useOnlinePlay starts a fallback, nothing else happens. Otherwise the watchdog
     * stops and a NETWORK_ERROR_OOT_BUFFER buffer error is sent.
     */
    private void onBufferTimeout(long cost) {
        if (useOnlinePlay("onTimer START_BUFFER_TIME_OUT 尝试在线 ijkPlayMusic")) {
            return;
        }
        KwLogger.error("MusicPlayCtrl", "playProcess -> error str:playing buffer timeout cost:" + cost);
        stopTimer();
        PlayDelegate.ErrorCode errorCode = PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER;
        ErrorExtraInfo errInfo = errorInfo;
        // The detail string is appended to the HTTP result's description, or becomes the
        // description of a new ErrorExtraInfo when errorInfo is null. An existing info without an
        // HTTP result is sent unchanged.
        String details = " OOT_BUFF:" + errorCode.ordinal() + ",plyTyp:" + getPlayerType() + ",currPos:" + getCurrentPos() + ",cost:" + cost;
        if (errInfo == null) {
            errInfo = new ErrorExtraInfo();
            errInfo.setErrorDescribe(details);
        } else {
            HttpResult httpResult = errInfo.getHttpResult();
            if (httpResult != null) {
                if (httpResult.errorDescribe == null) {
                    httpResult.errorDescribe = details;
                } else {
                    httpResult.errorDescribe += details;
                }
            }
        }
        getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(errorCode.ordinal()).setErrorType(ErrorType.BUFFER).setMessage("playing buffer timeout").setExtraInfo(errInfo));
    }

    /**
     * Plays an audio ad straight from m.filePath. It needs a non-empty path and a network, resets
     * state, marks the source as local with sizes 100, and starts the watchdog before playFile.
     * Once playback has been attempted it returns SUCCESS.
     */
    private PlayDelegate.ErrorCode playAd(Music m, int contPos) {
        if (m == null || TextUtils.isEmpty(m.filePath)) {
            KwLogger.info("MusicPlayCtrl", "playAudioAd url empty");
            return PlayDelegate.ErrorCode.IO_ERROR;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.info("MusicPlayCtrl", "playAudioAd NO_NETWORK");
            return PlayDelegate.ErrorCode.NO_NETWORK;
        }
        // currentMusic is replaced only after both checks, so a rejected ad leaves the previous
        // track current.
        currentMusic = m;
        KwLogger.info("MusicPlayCtrl", "playAudioAd url:" + m.filePath);
        stop(false);
        resetPlayState();
        startTimer();
        continuePos = contPos;
        isLocal = true;
        radioMode = false;
        downloadedSize = totalSize = 100;
        savePath = m.filePath;
        getPlayerListener().reset();
        try {
            playFrom = 3;
            playFile(m.filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return PlayDelegate.ErrorCode.SUCCESS;

    }

    /**
     * Local route for an existing non-empty file. When CPU type 1 is supported, the file may first
     * be opened through PlayFileProxy, which returns the path actually played. Missing rid, format
     * or key give error codes. A missing key with network, or an empty proxy path for a track with
     * a rid, falls back to playNet.
     */
    private PlayDelegate.ErrorCode playLocal(Music m, boolean bRadio, int contPos) {
        bufferDesc += "-> playLocal:" + m.filePath + ",time:" + System.currentTimeMillis();
        KwLogger.info("MusicPlayCtrl", "playProcess -> playLocal -> m :" + m.toLogString());
        // stop clears savePath and the retry flags through resetState, and resetPlayState clears
        // the remaining measurements before the local values are set.
        stop(false);
        KwLogger.info("MusicPlayCtrl", "playProcess -> playLocal -> 3");
        bufferDesc += "-> playLocal after stop time:" + System.currentTimeMillis();
        resetPlayState();
        startTimer();
        continuePos = contPos;
        isLocal = true;
        radioMode = bRadio;
        // Bitrate comes from the stored file, so playFile and the fallback checks see its quality.
        // The sizes are 100 because the whole file is present.
        bitrate = DownloadCacheManager.getMusicBitrate(m);
        totalSize = 100;
        downloadedSize = 100;
        savePath = m.filePath;
        getPlayerListener().reset();
        format = DownloadCacheManager.getCacheFileName(m.filePath);
        KwLogger.info("MusicPlayCtrl", "playProcess -> playLocal -> m.musicType: " + m.musicType + " musicBitrate：" + bitrate);
        // Relies on startPlay having set currentMusic to m.
        currentMusic.fileSize = FileUtils2.getFileSize(m.filePath);
        // The proxy branch runs only when CPU type 1 is supported. Otherwise the path is played as
        // it is.
        if (CpuTypeUtils.isCpuTypeSupported(1)) {
            // musicType 1 is served through the proxy's online play with a rebound listener, and
            // m.filePath becomes the address the proxy returns.
            if (m.musicType == 1) {
                PlayFileProxy.getInstance().rebindListener(getMessageHandler());
                m.filePath = PlayFileProxy.getInstance().startOnlinePlay(m.filePath, null);
            } else if (!FileHeaderUtil.hasHeaderFlag(m.filePath)) {
                PlayFileProxy.getInstance().cancelPlayback();
            } else {
                bufferDesc += "-> playLocal start jni:" + System.currentTimeMillis();
                String originalPath = m.filePath;
                // For a flagged file, the version read from the file decides whether a key is
                // needed. Version 1 is opened with an empty key.
                int kwPocoVersion = FileServerJNI.getKwPocoVersion(originalPath);
                PlayFileProxy.getInstance().bindListener(getMessageHandler());
                if (kwPocoVersion == 1) {
                    m.filePath = PlayFileProxy.getInstance().startLocalPlay(originalPath, "", null);
                } else {
                    // Other versions need a rid, read from the file if the music has none, then a
                    // format and a cached key. Each missing piece returns its own error code.
                    if (m.rid <= 0) {
                        m.rid = FileServerJNI.getRid(originalPath);
                    }
                    if (m.rid <= 0) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:RID_ILLEGAL ");
                        return PlayDelegate.ErrorCode.RID_ILLEGAL;
                    }
                    String fileFormat = FileServerJNI.getFormat(originalPath);
                    if (TextUtils.isEmpty(fileFormat)) {
                        fileFormat = DownloadCacheManager.getCacheFileName(originalPath);
                    }
                    if (TextUtils.isEmpty(fileFormat)) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:FORMAT_NULL");
                        return PlayDelegate.ErrorCode.FORMAT_NULL;
                    }
                    String eKey = EKeyUtil.getEKey(m.rid, fileFormat);
                    // Without a cached key, the track is played online if a network is available.
                    // Otherwise NO_CACHE_EKEY is returned.
                    if (TextUtils.isEmpty(eKey)) {
                        // 没有缓存的密钥时，有网则改走在线播放
                        if (NetworkStateUtil.isNetworkAvailable()) {
                            KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY to plaNet");
                            return playNet(m, bRadio, contPos);
                        }
                        KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_CACHE_EKEY");
                        return PlayDelegate.ErrorCode.NO_CACHE_EKEY;
                    }
                    m.filePath = PlayFileProxy.getInstance().startLocalPlay(originalPath, eKey, null);
                    if (originalPath == null) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:NO_HTTP_URL");
                        return PlayDelegate.ErrorCode.NO_HTTP_URL;
                    }
                }
                bufferDesc += "-> playLocal end jni:" + System.currentTimeMillis();
                KwLogger.info("MusicPlayCtrl", "playProcess -> playLocal -> filePath: " + m.filePath);
                // An empty path from the proxy means the file could not be opened. The watchdog
                // stops, the file is deleted, and a track with a rid falls back to playNet.
                if (TextUtils.isEmpty(m.filePath)) {
                    KwLogger.warn("MusicPlayCtrl", "playProcess -> playLocal -> startLocal filePath empty");
                    stopTimer();
                    FileUtils2.deleteFile(originalPath);
                    if (m.rid > 0) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> 尝试在线播放" + m);
                        return playNet(m, bRadio, contPos);
                    }
                    KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> NO_HTTP_URL");
                    return PlayDelegate.ErrorCode.NO_HTTP_URL;
                }
            }
        }
        try {
            KwLogger.info("MusicPlayCtrl", "playProcess -> playLocal -> playctrl play music " + m.filePath);
            // Exceptions from playFile are only logged, and SUCCESS is still returned.
            playFrom = 1;
            playFile(m.filePath);
        } catch (Exception e) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> playLocal -> e:" + e.getMessage());
        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Network route. It stops, resets and records the resume point, clears isLocal, and lets
     * fetchUrl start a loader or proxy download whose callbacks call playFile later. The watchdog
     * starts only when fetchUrl returns SUCCESS.
     */
    private PlayDelegate.ErrorCode playNet(Music m, boolean bRadio, int contPos) {
        bufferDesc += "-> playNet time:" + System.currentTimeMillis();
        KwLogger.info("MusicPlayCtrl", "playProcess -> playNet:" + m.toLogString());
        stop(false);
        resetPlayState();
        continuePos = contPos;
        radioMode = bRadio;
        isLocal = false;
        getPlayerListener().reset();
        PlayDelegate.ErrorCode errorCode = fetchUrl(m, bRadio, contPos);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> playNet errorcode:" + errorCode);
            return errorCode;
        }
        startTimer();
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * One-shot fallback that plays the finished cache file, or else the music's own file, directly
     * without the proxy. It resumes at the current position. It returns false, leaving callers to
     * try other routes, when there is no music or path, when the file's bitrate reaches the
     * Zpga201Profile version code, or when playFile throws.
     */
    private boolean retryPlayLocal() {
        // Set before any check, so even an attempt that gives up counts as the one retry.
        retried = true;
        if (currentMusic == null) {
            return false;
        }
        String filePath = savePath;//播放缓存文件
        if (TextUtils.isEmpty(filePath)) {
            filePath = currentMusic.filePath;//播放原始文件文件
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Download files use the bitrate stored for the rid, and cache files the bitrate parsed
        // from the path. Either value at or above the profile's version code stops the retry.
        if (FileUtils2.isDownloadFile(filePath)) {
            int quality = DownloadCacheManager.getDownloadBitrate(currentMusic.rid);
            if (quality >= Zpga201Profile.getInstance().getVersionCode()) {
                KwLogger.error("MusicPlayCtrl", "playProcess -> retryPlayLocal download zp return");
                return false;
            }
        } else {
            if (FileUtils2.isCacheFile(filePath)) {
                int cacheQuality = DownloadCacheManager.parseBitrateFromPath(filePath);
                if (cacheQuality >= Zpga201Profile.getInstance().getVersionCode()) {
                    KwLogger.error("MusicPlayCtrl", "playProcess -> retryPlayLocal cache zp return");
                    return false;
                }
            }
        }
        // A header-flagged file is decrypted into temp.song in directory 7, and that decrypted
        // copy is played instead.
        if (FileHeaderUtil.hasHeaderFlag(filePath)) {
            tempFile = DirectoryUtils.getDirectory(7) + "temp.song";
            FileServerJNI.Decrypt(filePath, tempFile);
            filePath = tempFile;
        }
        // Resumes where the player is now if it reports a position above 0. Otherwise continuePos
        // is kept.
        int startPos = getCurrentPos();
        if (startPos > 0) {
            continuePos = startPos;
        }
        PlayFileProxy.getInstance().bindListener(getMessageHandler());
        // Proxy playback is cancelled because the file is now read directly.
        PlayFileProxy.getInstance().cancelPlayback();
        KwLogger.info("MusicPlayCtrl", "playProcess -> play -> 进行本地播放重试 retryPlayLocal：" + filePath + " rid:" + currentMusic.rid + " mCurMusic.filePath" + currentMusic.filePath + " size:" + FileUtils2.getFileSize(currentMusic.filePath)
                + " filePath:" + filePath + " size:" + FileUtils2.getFileSize(filePath)
                + " mSavePath:" + savePath + "  size:" + FileUtils2.getFileSize(savePath) + " mContinuePos:" + continuePos);
        try {
            playFrom = 2;
            bufferDesc += "->retryPlayLocal time:" + System.currentTimeMillis();
            playFile(filePath);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("MusicPlayCtrl", " m:retryPlayLocal ", e);
            return false;
        }
        return true;
    }

    /**
     * Clears savePath and the fallback flags. Because stop calls this, each new start begins with
     * no retry or online fallback used.
     */
    private void resetState(String from) {
        KwLogger.debug("MusicPlayCtrl", "action:" + from);
        usedOnlinePlay = false;
        retried = false;
        savePath = null;
    }

    /**
     * Copies the loader's HTTP result and request URL into a new ErrorExtraInfo for error reports.
     * A null loader gives null. A loader without a result gives an info that holds only the URL.
     */
    private ErrorExtraInfo buildErrorInfo(AntiStealer loader) {
        ErrorExtraInfo errInfo = null;
        if (loader != null) {
            errInfo = new ErrorExtraInfo();
            HttpResult httpResult = loader.getResult();
            if (httpResult != null) {
                errInfo.setCode(httpResult.code);
                errInfo.setResponse_code(httpResult.serverResponseCode);
                errInfo.setErrorDescribe(httpResult.errorDescribe);
                errInfo.setException(httpResult.exception);
            }
            String requestUrl = loader.getUrl();
            if (requestUrl != null) {
                errInfo.setUrl(requestUrl);
                errInfo.setServerIp("");
            }
        }
        return errInfo;
    }

    /**
     * timerStartTime is set at once on the calling thread, but creating or restarting the KwTimer
     * is posted to the message handler, so the timer is only touched on that handler's thread.
     * Each call restarts the same timer with this object as callback and 1000 as its argument.
     */
    private void startTimer() {
        timerStartTime = System.currentTimeMillis();
        KwLogger.debug("MusicPlayCtrl", "startTimer");
        MessageManager.getInstance().addSubscriberOnHandler(getMessageHandler().getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                KwLogger.debug("MusicPlayCtrl", "startTimer-real-threadName:" + Thread.currentThread().getName());
                if (playTimer == null) {
                    playTimer = new KwTimer(MusicPlayCtrl.this);
                } else {
                    playTimer.stop();
                }
                playTimer.setCallback(MusicPlayCtrl.this);
                playTimer.start(1000);
            }
        });
    }

    /**
     * timerStartTime 0 turns off the no-player timeout at once. On the handler thread the callback
     * is detached before the timer is stopped.
     */
    private void stopTimer() {
        timerStartTime = 0;
        KwLogger.debug("MusicPlayCtrl", "stopTimer");
        MessageManager.getInstance().addSubscriberOnHandler(getMessageHandler().getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                KwLogger.debug("MusicPlayCtrl", "stopTimer-real-threadName:" + Thread.currentThread().getName());
                if (playTimer != null) {
                    playTimer.setCallback(null);
                    playTimer.stop();
                }
            }
        });
    }

    /**
     * Tries two fallbacks in order: a direct local retry of a cached .song file for this rid, then
     * the HTTP URL kept in errorInfo. Returns true if one of them was started. There is no
     * fallback when there is no music, when the bitrate reaches the profile's version code, or
     * when musicType is 1.
     */
    private boolean useOnlinePlay(String from) {
        if (currentMusic == null) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by mCurMusic null");
            return false;
        }
        if (bitrate >= Zpga201Profile.getInstance().getVersionCode()) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 至臻");
            return false;
        }
        if (currentMusic.musicType == 1) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 黑胶");
            return false;
        }
        // The local retry needs no earlier retry and a savePath ending in .song that contains the
        // rid followed by a dot. For example, rid 123 needs "123." in the path.
        if (!retried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")
                && savePath.contains(currentMusic.rid + ".")) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> has mSavePath:" + from);
            boolean tryLocal = retryPlayLocal();
            if (tryLocal) {
                return true;
            }
        }
        // The URL fallback needs a successful HTTP result and a URL in errorInfo. usedOnlinePlay
        // is set first, so it runs at most once per reset.
        if (!usedOnlinePlay && errorInfo != null && errorInfo.getHttpResult() != null && errorInfo.getHttpResult().isHttpSuccess()
                && !TextUtils.isEmpty(errorInfo.getUrl())) {
            usedOnlinePlay = true;
            int startPos = getCurrentPos();
            if (startPos > 0) {
                continuePos = startPos;
            }
            PlayFileProxy.getInstance().cancelPlayback();
            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay ->  " + from + "  url:" + errorInfo.getHttpResult().url
                    + " orig_url:" + errorInfo.getHttpResult().remoteHost + " mContinuePos:" + continuePos);
            try {
                // remoteHost is preferred over url. Each one restarts the watchdog and tags
                // playFrom 4 or 5. With neither, false is returned.
                if (!TextUtils.isEmpty(errorInfo.getHttpResult().remoteHost)) {
                    startTimer();
                    playFrom = 4;
                    bufferDesc += "->useOnlinePlay orig_url time:" + System.currentTimeMillis();
                    playFile(errorInfo.getHttpResult().remoteHost);
                } else if (!TextUtils.isEmpty(errorInfo.getHttpResult().url)) {
                    startTimer();
                    playFrom = 5;
                    bufferDesc += "->useOnlinePlay url time:" + System.currentTimeMillis();
                    playFile(errorInfo.getHttpResult().url);
                } else {
                    return false;
                }
            } catch (Exception e) {
                KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> e:" + e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps downloader errors to player errors one to one. OTHERS and any value not listed become
     * OTHERDOWNERR.
     */
    protected PlayDelegate.ErrorCode toPlayErrorCode(DownloadDelegate.ErrorCode err) {
        PlayDelegate.ErrorCode errCode;
        switch (err) {
            case SUCCESS:
                errCode = PlayDelegate.ErrorCode.SUCCESS;
                break;
            case ANTISTEALING_FAILED:
                errCode = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
                break;
            case NO_NET:
                errCode = PlayDelegate.ErrorCode.NO_NETWORK;
                break;
            case NET_ERROR:
                errCode = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
                break;
            case IO_ERROR:
                errCode = PlayDelegate.ErrorCode.IO_ERROR;
                break;
            case NO_SDCARD:
                errCode = PlayDelegate.ErrorCode.NO_SDCARD;
                break;
            case NOSPACE:
                errCode = PlayDelegate.ErrorCode.NO_SPACE;
                break;
            case ONLYWIFI:
                errCode = PlayDelegate.ErrorCode.ONLYWIFI;
                break;
            case OTHERS:
            default:
                errCode = PlayDelegate.ErrorCode.OTHERDOWNERR;
                break;
        }
        return errCode;
    }

    /**
     * Cancels any running loader, then picks the quality and download type. When CPU type 1 is not
     * supported, it starts an anti-stealing loader whose callback plays the URL. Otherwise it
     * starts a proxy download that reports through downloadDelegate. Every path shown returns
     * SUCCESS.
     */
    protected PlayDelegate.ErrorCode fetchUrl(Music m, boolean bRadio, int contPos) {
        KwLogger.info("MusicPlayCtrl", "playProcess -> fetchUrl");
        if (antiStealingTask != null && antiStealingTask.isRunning()) {
            antiStealingTask.cancel();
        }
        antiStealingTask = null;

        // Quality starts at FLUENT. ext4 replaces it with the listening setting, and a track
        // quality other than AUTO limits it through getLimitedQuality.
        MusicQuality musicQuality = MusicQuality.FLUENT;
        if (m.ext4) {
            musicQuality = MusicQualityUtils.getListenQuality();
        }
        if (m.getQuality() != MusicQuality.AUTO) {
            musicQuality = MusicQualityUtils.getLimitedQuality(musicQuality, m);
        }

        int type;
        // A radio request uses the RADIO download type, any other the PLAY
        // download type.
        if (bRadio) {
            type = DownloadProxy.DownType.RADIO.ordinal();
        } else {
            type = DownloadProxy.DownType.PLAY.ordinal();
        }

        boolean isTryListening = isTryListening(m);
        KwLogger.info("MusicPlayCtrl", "playProcess -> fetchUrl -> isTryListening:"
                + isTryListening + "-ext3-" + m.ext3 + "-payVersion-" + m.payVersion + "-ext6-" + m.ext6
                + " musicQuality:" + musicQuality + " m.ext4:" + m.ext4 + " type：" + type);
        if (!CpuTypeUtils.isCpuTypeSupported(1)) {
            KwLogger.info("MusicPlayCtrl", "playProcess -> fetchUrl -> 不支持p2p");
            // Try-listen tracks use the try loader with onlineUrlCallback, unless ext6 is set and
            // the key equals one rebuilt from the key source. Those tracks and all others use the
            // full loader with localUrlCallback.
            if (isTryListening && !(m.ext6 && m.getKey().equals(MusicUtils.buildKey(m.getKeySource())))) {
                antiStealingTask = new TryMusicAntiStealingLoader(onlineUrlCallback, getMessageHandler().getHandler());
            } else {
                antiStealingTask = new MusicAntiStealingLoader(localUrlCallback, getMessageHandler().getHandler());
            }
        }
        if (antiStealingTask != null) {
            AntiStealer.RequestParam reqParam = new AntiStealer.RequestParam();
            reqParam.music = m;
            reqParam.quality = musicQuality.ordinal();
            reqParam.type = type;
            antiStealingTask.request(reqParam);
        } else {
            // startRatio is the resume point as a fraction. contPos 60000 with duration 240 gives
            // 60000 / 240000 = 0.25. With no duration, the raw contPos is stored.
            if (m.duration > 0) {
                m.startRatio = contPos / (m.duration * 1000.0f);
            } else {
                m.startRatio = contPos;
            }
            // Each new proxy download starts with an empty failedCodes map.
            failedCodes.clear();
            // musicType 1 and 3 download LOSSLESS with their own download types, and type 1
            // rebinds the listener. Every other type uses startNetDownload with the chosen quality
            // and radio flag.
            if (m.musicType == 1) {
                KwLogger.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 2496 music and start net");
                PlayFileProxy.getInstance().rebindListener(getMessageHandler());
                PlayFileProxy.getInstance().startDownload(m, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, downloadDelegate);
            } else if (m.musicType == 3) {
                KwLogger.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 5.1 music and start net");
                PlayFileProxy.getInstance().bindListener(getMessageHandler());
                PlayFileProxy.getInstance().startDownload(m, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, downloadDelegate);
            } else {
                KwLogger.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net nomarl music and start net");
                PlayFileProxy.getInstance().bindListener(getMessageHandler());
                PlayFileProxy.getInstance().startNetDownload(m, bRadio, musicQuality, downloadDelegate);
            }
        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    private final PlayStateNotify playStateNotify = new PlayStateNotify() {
        @Override
        public void onPlayStart(int audioSessionId, long playUsedTime) {
            // Removes the decrypted temp.song from an earlier retry once playback starts, unless
            // this start is the retry that uses it.
            if (tempFile != null && (!retried)) {
                FileUtils2.deleteFile(tempFile);
            }
            // The super sound effect is set up only when ultimate sound is off and the bitrate is
            // below the HIRES play bitrate and not 2496.
            if (!ServiceLocator.getSuperSound().isUltimateSoundOpen() &&
                    (bitrate < DownloadQualityMapper.getBitrate(MusicQuality.HIRES, DownloadProxy.DownType.PLAY)
                            && bitrate != 2496)) {
                initSuperSound();
            } else {
                KwLogger.info("MusicPlayCtrl", "已经开启了 至臻音效 或者 音质高与hires,不使用银河音效");
            }
            // A pause requested during init is applied now instead of reporting the start.
            if (pauseFailed) {
                KwLogger.info("MusicPlayCtrl", "初始化状态调用了暂停，恢复暂停操作");
                pause(true);
            } else {
                super.onPlayStart(audioSessionId, playUsedTime);
            }

        }
    };


    /**
     * Returns a new callback on each call, all sharing playStateNotify. The overrides filter
     * buffering events, feed errors into the fallback chain and extend bufferDesc.
     */
    @Override
    protected PlayStateCallback getPlayerListener() {
        return new PlayStateCallback(playStateNotify) {
            @Override
            public void onStop() {
                // A stop is reported as completion of the saved file.
                super.onCompletion(getSavePath(), true);
                bufferDesc += "->onStop time:" + System.currentTimeMillis();
            }

            @Override
            public void onVolumeChanged(float volumeLevel) {
                super.onVolumeChanged(volumeLevel);
                // The level is stored as bufferPercent, which getBufferPos uses during online
                // fallback.
                bufferPercent = (int) volumeLevel;
            }

            @Override
            public void onEndBuffering() {
                // Clearing bufferStartTime ends any buffering or playing timeout check in
                // onTimerTick.
                bufferStartTime = 0;
                if (getPlayerType() == 2) {
                    bufferDesc += "-> onEndBuffering 播放器：腾讯";
                } else {
                    bufferDesc += "->onEndBuffering 播放器：ijk";
                }
                bufferDesc += "->onEndBuffering isLocal:" + isLocal + ",time:" + System.currentTimeMillis();
                //本地播放时 不以缓冲结束为播放依据
                if (isLocalPlaying()) {
                    return;
                }
                //腾讯内核，当前播放位置小于3s或有续播位置时，不回调缓冲结束
                if (getPlayerType() == 2) {
                    if (getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                // Forwarded only when the matching start was forwarded.
                if (!buffering) {
                    return;
                }
                buffering = false;
                super.onEndBuffering();
            }

            @Override
            public void onStartBuffering() {
                //记录缓冲开始时间，用于缓冲超时判断
                bufferStartTime = System.currentTimeMillis();
                int playerType = getPlayerType();
                if (playerType == 2) {
                    bufferDesc += "->onStartBuffering 播放器：腾讯";
                } else {
                    bufferDesc += "->onStartBuffering 播放器：ijk";
                }
                bufferDesc += ",CurrentPos：" + getCurrentPos();
                bufferDesc += ",isLocal:" + isLocal;
                bufferDesc += ",time:" + System.currentTimeMillis();
                KwLogger.info("MusicPlayCtrl", "playProcess ->BuffStartTime:" + bufferStartTime + "->" + bufferDesc);

                //本地播放时 不进行缓冲开始回调
                if (isLocalPlaying()) {
                    return;
                }
                //腾讯内核，当前播放位置小于3s或有续播位置时，不回调缓冲开始
                if (playerType == 2) {
                    if (getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                // Set only for forwarded starts, so onEndBuffering stays paired with it.
                buffering = true;
                super.onStartBuffering();
            }

            @Override
            public void onPrepared() {
                KwLogger.error("MusicPlayCtrl", "onPrePared------------musicBitrate：" + bitrate + "\n" + " filePath:" + currentMusic.filePath);
                bufferDesc += "-> onPrePared time:" + System.currentTimeMillis();
                // With player type 1 and ultimate sound on, a missing bitrate is derived from the
                // file. A non-zero bitrate up to 4000, other than 2496, is then passed to
                // setHiresInstance.
                if (getPlayerType() == 1
                        && ServiceLocator.getSuperSound().isUltimateSoundOpen()
                        && currentMusic != null) {
                    if (bitrate == 0) {
                        bitrate = FileUtils2.isDownloadFile(currentMusic.filePath) ? DownloadCacheManager.getDownloadBitrate(currentMusic.rid) : DownloadCacheManager.parseBitrateFromPath(currentMusic.filePath);
                    }
                    KwLogger.error("MusicPlayCtrl", "onPrePared------------setHiresInstance：" + bitrate);
                    if (bitrate <= 4000 && bitrate != 2496 && bitrate != 0) {
                        player.setHiresInstance(bitrate);
                    }
                }
                super.onPrepared();
            }

            @Override
            public void onTrackInfo(PlayErrorInfo info) {
                //播放器错误回调时 info里面包含 详细错误信息
                //记录播放时的错误信息，用于分析和反馈
                bufferDesc += "->onError code:" + info.code + ",what:" + info.what + ",extra" + info.extra + " ,time:" + System.currentTimeMillis();
                // When errorInfo exists and the player sends its own details, the player's info
                // replaces it but keeps the earlier HTTP result, with the native error as message.
                // Without player details, the stored info is attached to the event.
                if (null != errorInfo) {
                    if (info.extraInfo != null) {
                        HttpResult httpResult = null;
                        if (errorInfo.getHttpResult() != null) {
                            httpResult = errorInfo.getHttpResult();
                        } else {
                            httpResult = new HttpResult();
                        }
                        //保存ijk的具体信息
                        httpResult.message = info.extraInfo.getNativeMpError();
                        errorInfo = info.extraInfo;
                        KwLogger.info("MusicPlayCtrl", "setHttpResult: " + httpResult);
                        //设置ijk的错误信息
                        errorInfo.setHttpResult(httpResult);
                    } else {
                        info.setExtraInfo(errorInfo);
                    }
                } else {
                    // With no stored info, the player's info becomes errorInfo, even when it is
                    // null.
                    errorInfo = info.extraInfo;
                    if (errorInfo == null) {
                        KwLogger.info("MusicPlayCtrl", "playProcess--onError--errInfo null");
                    } else {
                        if (errorInfo.getErrorDescribe() != null) {
                            KwLogger.info("MusicPlayCtrl", "playProcess--onError--errDesc:" + errorInfo.getErrorDescribe());
                        } else {
                            KwLogger.info("MusicPlayCtrl", "playProcess--onError--errDesc null");
                        }
                    }
                }

                // For player type 2 this what/extra pair counts as the end of the track when the
                // position is within 1 s of the duration. With no duration, it also counts for
                // musicType 0 at low listening quality or for aac files. onStop then reports
                // completion.
                if (info.playerType == 2 && info.what == 92 && info.extra == 67) {
                    // duration is in seconds, so the position is divided by 1000. For example, 240
                    // and 239 differ by 1 and count as finished.
                    int totalTime = currentMusic.duration;
                    int curTime = getPlayer().getCurrentPosition() / 1000;
                    KwLogger.error("MusicPlayCtrl", "playProcess -> play -> onError duration:" + totalTime + " current: " + curTime);
                    if (totalTime > 0) {
                        if (Math.abs(totalTime - curTime) <= 1) {
                            KwLogger.error("MusicPlayCtrl", "playProcess -> play -> onError 播放完成了");
                            onStop();
                            return;
                        }
                    } else {
                        DownloadProxy.Quality downloadQuality = MusicQualityUtils.getListenDownloadQuality();
                        if ((currentMusic.musicType == 0 && downloadQuality == DownloadProxy.Quality.Q_LOW)
                                || (!TextUtils.isEmpty(currentMusic.filePath)
                                && (currentMusic.filePath.endsWith(".aac") || currentMusic.filePath.endsWith(".aac.song")))) {
                            KwLogger.error("MusicPlayCtrl", "playProcess -> play -> onError quality: " + downloadQuality + " mCurMusic.filePath:" + currentMusic.filePath + " 实际播放完成了");
                            onStop();
                            return;
                        }
                    }
                }
                // NO_LICENCE goes straight to the listener. Other errors try, in order: one
                // delete-and-replay for decode or player errors on a track with a rid, a local
                // retry for local playback, then the online fallback for buffer or player errors.
                if (info.code != PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                    //本地文件解析失败
                    if (!decodeFailed && currentMusic != null && currentMusic.rid > 0
                            && (info.code == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal() || info.code == PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> play -> online music,DECODE_FAILE,delete file");
                        decodeFailed = true;
                        // With the file gone, startPlay takes the network route on replay.
                        FileUtils2.deleteFile(currentMusic.filePath);
                        replay();
                        return;
                    } else if (isLocal && !retried) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> retryPlayLocal");
                        if (retryPlayLocal()) {
                            return; //尝试本地播放
                        }
                    } else {
                        if ((info.errorType == ErrorType.BUFFER || info.errorType == ErrorType.PLAYER)
                                && useOnlinePlay("onEncounteredError frameworkErr:" + info.what + "  Err:" + info.extra)) {
                            KwLogger.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> return");
                            return; //尝试在线播放
                        }
                    }
                }
                // Any error that no fallback took over reaches the base listener.
                super.onTrackInfo(info);
            }

            @Override
            public void onStart(int audioSessionId, long playUsedTime) {
                super.onStart(audioSessionId, playUsedTime);
                bufferDesc += "->onStart time:" + System.currentTimeMillis();
                // Time from playFile's call to the player starting.
                playerTime = Math.abs(System.currentTimeMillis() - playerStartTime);
                KwLogger.info("MusicPlayCtrl", "playProcess -> onStart playerTime:" + playerTime +
                        "->playerStartTime:" + playerStartTime + ",time:" + System.currentTimeMillis() +
                        ",elapsedRealtime:" + SystemClock.elapsedRealtime());
            }
        };
    }

    /**
     * Clears per-track measurements and fallback flags. The callers set continuePos, isLocal and
     * the source-specific values afterwards.
     */
    protected void resetPlayState() {
        format = null;
        bitrate = 0;
        downloadedSize = 0;
        totalSize = 0;
        averageSpeed = 0;
        bitrate = 0;
        usedOnlinePlay = false;
        retried = false;
        errorInfo = null;
        playerTime = 0;
        antiStealingTime = 0;
        realDownloadTime = 0;
        filePathInfo = "";
        dataSrc = null;
        playerStartTime = 0;
    }

    protected String getSavePath() {
        return savePath;
    }

    /**
     * True once every byte is present. Sizes of 100 count as complete, and 0 of 0 never does.
     */
    protected boolean isDownloadComplete() {
        return totalSize > 0 && downloadedSize == totalSize;
    }

    public boolean isLocalPlaying() {
        return isLocal;
    }

    /**
     * Download progress is shown only for the music's own temp path or for stream music.
     */
    boolean canShowDownloadProgress() {
        return MusicUtils.matchesTempPath(currentMusic, tempPath) || MusicUtils.isStreamMusic(currentMusic);
    }

    void updateProgress(float progress) {
        if (canShowDownloadProgress()) {
            setDownloadProgress(progress);
        }
    }

    /**
     * Entry point for each track. Ads go to playAd. An existing non-empty file goes to playLocal.
     * Anything else needs a rid and goes to playNet, and a zero-length file is deleted first.
     */
    public PlayDelegate.ErrorCode startPlay(Music m, boolean radio, int contPos) {
        bufferDesc += "-> start play time:" + System.currentTimeMillis();
        buffering = false;
        bufferStartTime = 0;
        playPosition = contPos;
        // musicType 2 is an ad. playAd sets currentMusic itself after its checks.
        if (m.musicType == 2) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> play -> playAudioAd");
            return playAd(m, contPos);
        }
        currentMusic = m;
        KwLogger.info("MusicPlayCtrl", "playProcess -> play -> m.rid:" + m.rid + ",m.filePath:" + m.filePath + ",m.musicType: " + m.musicType);
        //2496格式的加密文件删除后重新走在线
        if (m.musicType == 1 && m.rid > 0 && FileHeaderUtil.isHeaderFlagged(m.filePath)) {
            KwLogger.info("MusicPlayCtrl", "playProcess -> play -> 2496重新走在线");
            FileUtils2.deleteFile(m.filePath);//删除文件 重新走在线
            m.filePath = null;
        }
        boolean localExist = FileUtils2.isExist(m.filePath);//是否存在
        long localSize = FileUtils2.getFileSize(m.filePath);//文件大小
        // Only a file that exists and is non-empty plays locally.
        if (localExist && (localSize > 0)) {
            // 	本地播放
            return playLocal(m, radio, contPos);
        } else {
            if (m.rid <= 0) {
                KwLogger.error("MusicPlayCtrl", "playProcess -> play -> error file not exist");
                return PlayDelegate.ErrorCode.FILENOTEXIST;
            }
            if (localExist && (localSize == 0)) {
                FileUtils2.deleteFile(m.filePath);// 当文件大小为0时，删除文件。
            }
            return playNet(m, radio, contPos);
        }
    }

    /**
     * Common end point of every route. It records the source for logs, works out the bitrate, sets
     * the player buffer for music without ext3, stamps playerStartTime and starts the inherited
     * player at continuePos.
     */
    public boolean playFile(String filePath) throws IOException {
        KwLogger.info("MusicPlayCtrl", "playProcess -> play -> filePath: " + filePath + " mContinuePos:" + continuePos
                + ",time:" + System.currentTimeMillis() + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
        bufferStartTime = 0;
        if (!TextUtils.isEmpty(filePath)) {
            // filePathInfo pairs the path with playFrom for fillLogInfo.
            filePathInfo = filePath + ",playFrom:" + playFrom;
        } else {
            filePathInfo = "play path null from :" + playFrom;
        }

        // Bitrate parsed from the path. For a download file whose path gives none, the stored
        // download bitrate for the rid is used.
        int curBitrate = DownloadCacheManager.parseBitrateFromPath(filePath);
        if (curBitrate == 0 && !TextUtils.isEmpty(savePath) && FileUtils2.isDownloadFile(savePath)) {
            curBitrate = DownloadCacheManager.getDownloadBitrate(currentMusic.rid);
        }

        // Buffer sizing applies only to music without ext3.
        if (!currentMusic.ext3) {  // buffer
            long totalLen = Math.max(totalSize, currentMusic.fileSize);
            int bufferSize = 0;
            if (currentMusic.duration > 0) {
                // Bytes for ten seconds of audio. 4000000 bytes over 200 s gives 4000000 * 10 /
                // 200 = 200000.
                bufferSize = (int) (totalLen * 10 / currentMusic.duration);
            }
            // Never below a bitrate of at least 2000 times 256. Bitrate 320 counts as 2000, giving
            // 2000 * 1024 / 4 = 512000, which beats 200000.
            int maxBufferSize = Math.max(bufferSize, Math.max(curBitrate, 2000) * 1024 / 4);
            KwLogger.info("MusicPlayCtrl", "playProcess -> play -> setMaxBufferSize maxBufferSize:" + maxBufferSize +
                    " bufferSize:" + bufferSize + " bitrate:" + curBitrate);
            // The size is applied only when the bitrate field is set and the duration is known.
            // Otherwise 0 is passed.
            if (bitrate > 0) {
                if (currentMusic != null && currentMusic.duration > 0) {
                    setBufferSize(maxBufferSize);
                } else {
                    setBufferSize(0);
                }
            } else {
                setBufferSize(0);
            }
        }

        // playerStartTime feeds playerTime in onStart and the init timeout in onTimerTick.
        playerStartTime = System.currentTimeMillis();
        boolean ret = play(filePath, continuePos, curBitrate);
        return ret;
    }

    /**
     * Restarts the current track at playPosition with the same radio mode, through the full
     * startPlay route choice.
     */
    protected void replay() {
        restartPlay(currentMusic, radioMode, (int) playPosition);
    }

    protected void restartPlay(Music m, boolean bRadio, float contPos) {
        if (m == null) {
            KwLogger.error("MusicPlayCtrl", "playProcess -> play -> reStart fail music is null");
            return;
        }
        KwLogger.error("MusicPlayCtrl", "playProcess -> play -> reStart: " + m.toLogString());
        bufferDesc += "->reStart time:" + System.currentTimeMillis();
        startPlay(m, bRadio, (int) contPos);
    }

    /**
     * Same checks as canCacheMusic, without the log lines.
     */
    protected boolean canCacheWhilePlaying(Music m, int bitrate) {
        return canCacheMusic(m, bitrate, false);
    }

    @Override
    public void setEffect(IEffectBean effect) {
        KwLogger.info("MusicPlayCtrl", "setEffect: " + effect);
        if (effect instanceof AIEffectBean) {
            Music music = currentMusic;
            if (music != null) {
                KwLogger.info("MusicPlayCtrl", "handleAIEffect: " + music.artist);
                ((AIEffectBean) effect).setArtist(music.artist);
            }
        }
        super.setEffect(effect);
    }

    /**
     * Needs the download-while-play setting on. It refuses paid music without allowCache and
     * musicType 1 or 3. The cache flag only turns on the log lines.
     */
    protected boolean canCacheMusic(Music m, int bitrate, boolean cache) {
        boolean openDownloadWhenPlay = ServiceLocator.getSettingMgr().isDownloadWhenPlayEnabled();
        if (!openDownloadWhenPlay) {
            if (cache) {
                KwLogger.info("MusicPlayCtrl", "openDownloadWhenPlay: " + openDownloadWhenPlay);
            }
            return false;
        }
        if (m.isPayMusic() && !m.allowCache) {
            if (cache) {
                KwLogger.info("MusicPlayCtrl", "music: " + m.rid + "-" + m.name + " 不支持边听边存");
            }
            return false;
        }
        if (m.musicType == 1) {
            if (cache) {
                KwLogger.info("MusicPlayCtrl", "music: " + m.rid + "-" + m.name + "黑胶歌曲 不支持边听边存");
            }
            return false;
        }
        if (m.musicType == 3) {
            if (cache) {
                KwLogger.info("MusicPlayCtrl", "music: " + m.rid + "-" + m.name + "5.1歌曲 不支持边听边存");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the try-listen length, not the full duration, and 0 when there is no music.
     */
    @Override
    public int getMusicDuration() {
        return currentMusic != null ? currentMusic.tryDuration : 0;
    }

    @Override
    public void setDelegate(ContentPlayDelegate delegate) {
        KwLogger.info("MusicPlayCtrl", "setDelegate");
        if (playStateNotify != null) {
            playStateNotify.setDelegate(delegate);
        } else {
            KwLogger.error("MusicPlayCtrl", "mPlayStateNotify is null");
        }
    }

    /**
     * download is true only for sources that are not local and not LOCAL_FULL. averageSpeed is
     * reported as 0 for local playback.
     */
    @Override
    public boolean fillLogInfo(PlayLogInfo logInfo) {
        logInfo.format = this.format;
        logInfo.bitrate = this.bitrate;
        logInfo.download = !isLocal && dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL;
        logInfo.averageSpeed = isLocal ? 0 : this.averageSpeed;
        logInfo.errorExtraInfo = this.errorInfo;
        logInfo.playerTime = playerTime;
        logInfo.filePath = filePathInfo;
        logInfo.antiStealingTime = antiStealingTime;
        logInfo.cdnTime = realDownloadTime;
        logInfo.playerType = playerType;
        if (currentMusic != null) {
            logInfo.fileSize = (int) currentMusic.fileSize;
        }
        logInfo.bufferDesc = bufferDesc;
        return true;
    }

    /**
     * Estimates buffered milliseconds from downloaded bytes, leaving out the first 30720 bytes.
     * Local playback counts as fully buffered. Nothing counts as buffered until more than 30720
     * bytes have arrived, or while the duration or total size is 0.
     */
    @Override
    public int getBufferPos() {
        int duration = getDuration();
        if (currentMusic != null) {
            // A try-listen excerpt uses its own length, multiplied by 1000.
            if (currentMusic.isTryListen() && currentMusic.tryDuration > 0) {
                duration = currentMusic.tryDuration * 1000;
            }
        }
        // Local files are fully present, so the whole duration is buffered.
        if (isLocal) {
            return duration;
        }
        if (downloadedSize == 0) {
            return 0;
        }
        // Fewer than 30720 bytes counts as nothing buffered.
        if (downloadedSize < 1024 * 30) {
            return 0;
        }
        if (duration == 0) {
            return 0;
        }
        if (totalSize == 0) {
            return 0;
        }
        float downRatio = 0;
        // A total of at least 30720 bytes leaves those bytes out of both sides. 530720 of 1030720
        // gives 500000 / 1000000 = 0.5, so a 200000 duration reports 100000.
        if (totalSize < 1024 * 30) {
            downRatio = (float) downloadedSize / (float) totalSize;
        } else {
            downRatio = (float) (downloadedSize - 1024 * 30) / (float) (totalSize - 1024 * 30);
        }
        int bufferDuration = (int) (duration * downRatio);
        //在线播时模拟缓冲
        if (usedOnlinePlay) {
            // During online fallback the player's percentage wins when it is larger. A ratio of
            // 0.2 with bufferPercent 50 and duration 200000 reports 100000.
            if (downRatio * 100 < bufferPercent) {
                bufferDuration = duration * bufferPercent / 100;
            }
        }

        return bufferDuration;
    }

    /**
     * A positive music duration in seconds, times 1000, overrides the player's duration.
     */
    @Override
    public int getDuration() {
        int duration = super.getDuration();
        if (currentMusic != null && currentMusic.duration > 0) {
            duration = currentMusic.duration * 1000;
        }
        return duration;
    }

    /**
     * Clears the fallback flags and stops the watchdog, then cancels a running loader. After that
     * it stops the base player and cancels proxy playback.
     */
    @Override
    public void stop(boolean playstop) {
        resetState("IjkPlayerPlayCtrl stop");
        stopTimer();
        if (antiStealingTask != null && antiStealingTask.isRunning()) {
            antiStealingTask.cancel();
        }
        super.stop(playstop);
        PlayFileProxy.getInstance().cancelPlayback();
    }

    @Override
    public int getStartOffset() {
        return currentMusic != null ? currentMusic.tryStartPos : 0;
    }

    /**
     * Resets bufferDesc and decodeFailed per content here rather than in startPlay. A replay after
     * a decode failure therefore keeps decodeFailed set and does not delete the file again.
     */
    @Override
    public PlayDelegate.ErrorCode play(PlayContent content) {
        Music music = MusicUtils.fromPlayContent(content);
        bufferDesc = "default";
        decodeFailed = false;
        return startPlay(music, false, content.continuePos);
    }

    /**
     * Accepts a seek only while playing or paused and when the data is there. Any refusal is
     * reported as onSeekComplete(-1), including when online fallback still forwards the seek to
     * the player.
     */
    @Override
    public void seek(int position) {
        boolean isSeek = true;
        if (hasPlayer()) {
            // When the dispatched action returns true, preloadSegment is asked about the full
            // duration.
            if (dispatchAction(10001, false)) {
                KwLogger.info("MusicPlayCtrl", "seek 时下载全部内容");
                preloadSegment(getDuration(), getDuration());
            }
            if (getStatus() != PlayDelegate.Status.PLAYING.ordinal()
                    && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                KwLogger.info("MusicPlayCtrl", " can't seek play status not playing or pause");
                isSeek = false;

            } else if (isDownloadComplete() || (getBufferPos() - 1000 * 10 > position)) {
                // Seeking is allowed when the download is complete or the buffer reaches more than
                // 10 s past the target. A buffer of 60000 allows 45000 but not 55000. A target
                // within 500 ms of the end while not paused stops playback and reports completion
                // instead.
                if (position > getDuration() - 500 && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                    KwLogger.info("MusicPlayCtrl", " can't seek, send playstop when seek too near(500ms) end pos:" + position + " getDuration()" + getDuration());
                    stop(false);
                    getPlayerListener().onCompletion(savePath, true);
                    isSeek = false;
                } else {
                    playPosition = position;
                    super.seek(position);
                }
            } else {
                // Without enough buffer, only online fallback still forwards the seek. -1 is
                // reported either way.
                isSeek = false;
                if (usedOnlinePlay) {
                    super.seek(position);
                } else {
                    KwLogger.info("MusicPlayCtrl", " can't seek need buffer");
                }
            }
        } else {
            isSeek = false;
            KwLogger.info("MusicPlayCtrl", " can't seek, mIjkPlayer is null");
        }
        if (!isSeek) {
            getPlayerListener().onSeekComplete(-1);
        }
    }

    @Override
    public void setPauseFailed(boolean failed) {
        KwLogger.info("MusicPlayCtrl", "setPauseFailed：" + failed);
        pauseFailed = failed;
    }

    /**
     * Watchdog tick. Without a player it checks the 25 s start timeout. With a player it updates
     * the position, asks for more data while the download is incomplete, and applies the timeouts
     * for the buffering, playing and init states.
     */
    @Override
    public void onTimerTick(KwTimer t) {
        long nowTime = System.currentTimeMillis();
        long elapse = System.currentTimeMillis() - timerStartTime;
        if (!hasPlayer()) {
            // No player 25 s after the watchdog started: try useOnlinePlay. Otherwise cancel the
            // proxy and report NETWORK_ERROR_OOT_START with errorInfo, or with a new info naming
            // the code.
            if (elapse > 25 * 1000 && timerStartTime != 0) {
                boolean usedOnline = useOnlinePlay("onTimer mIjkPlayer == null 尝试在线 ijkPlayMusic");
                if (usedOnline) {
                    return;
                }
                KwLogger.error("MusicPlayCtrl", "playProcess -> DownloadDelegate_Start timeout cost: " + t.getElapsedTime());
                stopTimer();
                PlayFileProxy.getInstance().cancelPlayback();
                ErrorExtraInfo errorInfoTmp = null;
                if (null == errorInfo) {
                    errorInfoTmp = new ErrorExtraInfo();
                    errorInfoTmp.setErrorDescribe("OOT_START:" + PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal());
                }
                getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal()).setErrorType(ErrorType.BUFFER).setExtraInfo(null != errorInfo ? errorInfo : errorInfoTmp));
            }
        } else {
            int duration = getDuration();
            float currentPos = getCurrentPos();
            NumberUtils.safeDivideFloat(currentPos, duration);
            // Tracks the player on each tick, so replay resumes here.
            playPosition = currentPos;

            // While the download is incomplete, preloadSegment is asked about the current
            // position.
            if (!isDownloadComplete()) {
                preloadSegment(playPosition, duration);
            }

            if (PlayProxy.Status.BUFFERING.ordinal() == getStatus()) {
                // Buffering with no recorded start time is not timed.
                if (bufferStartTime <= 0) {
                    return;
                }
                long bufferUseTime = nowTime - bufferStartTime;
                // After 1500 ms of buffering, local playback or a finished .song cache gets a
                // direct local retry, if one has not been used yet.
                if (bufferUseTime > 1500) {
                    if (isLocal && !retried) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> 本地加密播放代理缓冲异常,解码本地播放 cost:" + bufferUseTime + " :" + currentMusic.filePath + " size:"
                                + FileUtils2.getFileSize(currentMusic.filePath));
                        if (retryPlayLocal()) {
                            return;
                        }
                    }
                    if (!retried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")) {
                        KwLogger.error("MusicPlayCtrl", "playProcess -> cache缓存文件已经完成，播放代理超时处理 cost:" + bufferUseTime);
                        if (retryPlayLocal()) {
                            return;
                        }
                    }
                }
                // An errorInfo code of -9 is reported as a READEND_LENGTH_ERROR buffer error.
                // Otherwise buffering longer than 30000 ms ends in onBufferTimeout.
                if (errorInfo != null && errorInfo.getCode() == -9) {
                    KwLogger.error("MusicPlayCtrl", "playProcess -> error: READEND_LENGTH_ERROR");
                    stopTimer();
                    getPlayerListener().onTrackInfo(new PlayErrorInfo(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER.ordinal()).setErrorType(ErrorType.BUFFER).setMessage("READEND_LENGTH_ERROR").setExtraInfo(errorInfo));
                } else if (bufferUseTime > 30000) {
                    onBufferTimeout(bufferUseTime);
                }
            } else if (PlayProxy.Status.PLAYING.ordinal() == getStatus()) {
                // While playing, a time update is pushed. For player type 2, an open buffering
                // start older than 12000 ms also ends in onBufferTimeout.
                getPlayerListener().onTimeUpdate(getDuration(), getCurrentPos(), 0);
                //onstart 播放超时 处理
                if (getPlayerType() == 2 && bufferStartTime > 0) {
                    long bufferUseTime = nowTime - bufferStartTime;
                    if (bufferUseTime > 12000) {
                        onBufferTimeout(bufferUseTime);
                    }
                }
            } else if (PlayProxy.Status.INIT.ordinal() == getStatus()) {
                //初始化状态超时
                long bufferUseTime = nowTime - playerStartTime;
                // Player type 1 still in INIT more than 30000 ms after playFile times out.
                // playerStartTime is reset to 0 before onBufferTimeout runs.
                if (getPlayerType() == 1 && bufferUseTime > 30000) {
                    playerStartTime = 0;
                    onBufferTimeout(bufferUseTime);
                }
            }
        }
    }

    /**
     * Spectrum data from the player is passed straight to the listener.
     */
    @Override
    protected void onAudioData(double[] realData, double[] polData) {
        getPlayerListener().onSpectrumData(realData, polData);
    }
}
