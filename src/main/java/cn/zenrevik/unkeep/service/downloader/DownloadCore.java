/*
 * Drives one download task through a step machine: look for a finished cache file, then a partial
 * one, request a playable address through an anti-stealing loader, download with HttpClient,
 * finalise the file and report to the task's delegate. run() executes steps until one returns
 * WAITING. The anti-stealing callback onResult, the HTTP listener callbacks and the timer's stall
 * check later set currentStep and call run() again to resume. Every step and callback shares the
 * fields task, currentStep, the sizes, the error code and the HttpResult, and clearTask resets
 * them together. start() must come first, and autoStop with clearTask ends each task.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.downloader.DownloadTask;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.DownloadSpaceManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ResuaProxyUtil;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.utils.StringIdentity;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.base.utils.IpInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskManager;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealer;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingCallback;
import cn.zenrevik.unkeep.service.downloader.antistealing.DirectAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.Music2496AntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealingLoader;
import cn.zenrevik.unkeep.service.downloader.antistealing.TryMusicAntiStealingLoader;
import cn.zenrevik.unkeep.service.downloader.antistealing.VideoAntiStealingTask;
import core.SettingsHolder;
import downloadkey.KeyInfo;
import multiprocess.MultiProcessSp;
import strategy.DownloadStrategyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadCore implements HttpListener, AntiStealingCallback, KwTimer.KwTimerCallback {
    /**
     * Number of slots in the speedSamples ring; speed is measured between the newest sample and
     * the one written four samples earlier.
     */
    private static final int SPEED_SAMPLING_SCALE = 5;
    /**
     * Last step that processStep logged; it is only used so that a step change is logged once.
     */
    private Step lastStep;
    /**
     * Drives onTimerTick, which sends progress reports and runs the stall check while a request is
     * open.
     */
    private KwTimer timer;
    /**
     * Its handler is given to the HTTP client and to the anti-stealing loaders, and clearTask and
     * scheduleTick post work to it.
     */
    protected ThreadMessageHandler messageManager;
    private TaskListener taskListener;
    protected String logTag = "DownloadCore";
    /**
     * Step that processStep runs next; callbacks set it before calling run(), and clearTask resets
     * it to WAITING.
     */
    protected Step currentStep;
    /**
     * Info file beside the temp audio file, from getInfoFile or createInfoFile, recording how many
     * bytes are already downloaded; realDownload reads it to resume.
     */
    protected File tempFile;
    /**
     * Length in bytes, from the start callback or from the size of a cache file used as is;
     * clearTask sets it to zero.
     */
    protected int totalSize;
    /**
     * Bytes downloaded so far, read from the info file on resume and then updated by each data
     * chunk.
     */
    protected int currentSize;
    protected FinalDownloadTask task;
    private boolean running;
    private HttpClient httpRequest;
    private AntiStealer antiStealingTask;
    private long lastActiveTime = 0;
    private long requestStartTime;
    /**
     * Failed attempts retried so far for the current task; start() sets it to 0, onSuccess raises
     * it to at most 1, and the value 1 makes startDownload go through the proxy for stream types.
     */
    private int retryTimes;
    /**
     * Error reported by handleFailed; clearTask resets it to SUCCESS.
     */
    private DownloadDelegate.ErrorCode errorCode;
    /**
     * realDownload sets it to 0 before calling startDownload, which builds a request only while it
     * is 0.
     */
    private long resumeOffset;
    /**
     * Last HttpResult from the anti-stealing request or the download, attached to the failure or
     * success notification.
     */
    private HttpResult httpResult;
    /**
     * Duration handed back by onResult and forwarded in notifyStart.
     */
    private long antiStealingTime;
    /**
     * Milliseconds from requestStartTime to the start callback, forwarded in notifyStart.
     */
    private long elapsedTime;
    /**
     * Download speed in KB per second computed by notifyDownloadProgress; checkTimeout treats 0 as
     * stalled.
     */
    private float speed = 0;
    /**
     * Detail sent with the finish callback; reportError keeps whatever is already stored here.
     */
    private ErrorExtraInfo extraInfo = null;
    /**
     * Last currentSize seen in onDataChunk; a chunk reporting the same value is ignored.
     */
    private int lastUpdateCurrentSize = 0;
    /**
     * Ring of currentSize samples, cleared at each start callback.
     */
    private int[] speedSamples = new int[SPEED_SAMPLING_SCALE];
    private int sampleIndex;

    /**
     * Receives the task from autoStop when the core stops, whether the task succeeded or failed.
     */
    public static interface TaskListener {
        public void onTaskFinished(FinalDownloadTask task);
    }

    /**
     * Builds the log tag as logname plus "_DownloadCore" when a name is given, and binds the timer
     * to this core.
     */
    protected DownloadCore(ThreadMessageHandler messageManager, TaskListener listener, String logname) {
        this.messageManager = messageManager;
        this.taskListener = listener;
        if (!TextUtils.isEmpty(logname))
            this.logTag = logname + "_" + this.logTag;
        timer = new KwTimer(this);
    }

    /**
     * Picks the loader by download type. TYPE_2496 and TYPE_51VOICE each get their own loader,
     * PLAY, SONG and PREFETCH get the try-listen or the normal music loader, and VIDEO and DOWNMV
     * get the video loader. Any other type, or a null task, yields null. Each loader receives this
     * core as its callback together with the core's handler.
     */
    protected AntiStealer createAntiStealingTask(FinalDownloadTask task) {
        if (task == null)
            return null;

        AntiStealer antiStealingTask = null;
        switch (task.downType) {
            case TYPE_2496:
                antiStealingTask = new Music2496AntiStealing(this, messageManager.getHandler());
                break;
            case TYPE_51VOICE:
                antiStealingTask = new DirectAntiStealing(this, messageManager.getHandler());
                break;
            case PLAY:
            case SONG:
            case PREFETCH:
                if (task.isTryListen) {
                    antiStealingTask = new TryMusicAntiStealingLoader(this, messageManager.getHandler());
                } else {
                    antiStealingTask = new MusicAntiStealingLoader(this, messageManager.getHandler());
                }
                break;
            case VIDEO:
            case DOWNMV:
                antiStealingTask = new VideoAntiStealingTask(this, messageManager.getHandler());
                break;
        }
        return antiStealingTask;
    }


    /**
     * Sends a CDN_REQUEST log for the given result; FILE downloads are skipped and a task without
     * music reports rid 0. onSuccess calls it only for real network failures.
     */
    protected void reportCdnRequest(HttpResult result) {
        if (task != null && task.downType != DownloadProxy.DownType.FILE) {
            long musicRid = 0L;
            if (task.music != null) {
                musicRid = task.music.rid;
            }
            CgiLogSender.send(new CgiLogSender.CgiLogBuilder("CDN_REQUEST")
                    .setHttpResult(result).setDownType(task.downType.name()).setHostIp(result.targetIP).setMusicRid(musicRid));
        }
    }


    /**
     * Runs steps until one returns WAITING, storing each returned step as currentStep. A step that
     * starts asynchronous work returns WAITING, and its callback restarts this loop later.
     */
    protected void run() {
        Step step;
        do {
            step = processStep();
            if (step == Step.WAITING)
                break;
            currentStep = step;
        } while (true);
    }

    /**
     * Maps currentStep to its handler; WAITING, DOWNPARTFINISH and any unlisted step fall through
     * to AUTOSTOP.
     */
    private Step processStep() {
        if (lastStep != currentStep) {
            KwLogger.info(logTag, "playProcess -> processStep: " + currentStep);
            lastStep = currentStep;
        }
        switch (currentStep) {
            case FIND_FINISHED_FILE:
                return findFinishedFile();
            case FIND_PART_FILE:
                return findPartFile();
            case ANTISTEALING:
                return antiStealing();
            case REALDOWNLOAD:
                return realDownload();
            case DOWNFINISH:
                return handleDownFinish();
            case NOTIFYSUCCESS:
                return notifySuccess();
            case FAILED:
                return handleFailed();
            case AUTOSTOP:
                return autoStop();
            case DOWNPARTFINISH:
                KwLogger.info(logTag, "DOWNPARTFINISH");
                break;
        }
        return Step.AUTOSTOP;
    }

    /**
     * Steps of the machine; WAITING ends the run() loop and has no handler of its own.
     */
    public enum Step {
        FIND_FINISHED_FILE, FIND_PART_FILE,
        ANTISTEALING, REALDOWNLOAD, DOWNFINISH,
        NOTIFYSUCCESS, FAILED, WAITING, AUTOSTOP, DOWNPARTFINISH
    }

    /**
     * Tells the listener the task is done and queues the reset in clearTask; it returns WAITING so
     * that run() stops.
     */
    private Step autoStop() {
        taskListener.onTaskFinished(task);
        clearTask();
        KwLogger.info(logTag, "autoStop");
        return Step.WAITING;
    }

    /**
     * 下载失败时通知 delegate 并停止任务
     */
    private Step handleFailed() {
        // An IO failure is reported as NOSPACE when less than the reserve plus 16 KB is free, for
        // example under 5,259,264 bytes when no reserve is set.
        if (errorCode == DownloadDelegate.ErrorCode.IO_ERROR) {
            if (isSpaceInsufficient(16 * 1024)) {
                errorCode = DownloadDelegate.ErrorCode.NOSPACE;
            }
        }
        // clearTask leaves the code at SUCCESS, so reaching FAILED without a call to reportError
        // would report success; OTHERS is sent instead.
        if (errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
            errorCode = DownloadDelegate.ErrorCode.OTHERS;
        }
        // 发送失败信息
        final FinalDownloadTask currentTask = task;
        if (task != null && task.delegate != null) {
            final DownloadDelegate.ErrorCode code = errorCode;
            if (extraInfo == null) {
                if (httpResult != null && httpResult.url != null) {
                    KwLogger.info(logTag, "downFailed setHttpResult: " + httpResult.url + " t:" + currentTask.url);
                }
                extraInfo = new ErrorExtraInfo();
                extraInfo.setUrl(currentTask.url);
                extraInfo.setHttpResult(httpResult);
            }
            final ErrorExtraInfo info = extraInfo;
            notifyDelegate(new DelegateNotifier() {
                @Override
                public void run() {
                    try {
                        currentTask.delegate.DownloadDelegate_Finish(currentTask.taskId,
                                currentTask.downType.ordinal(), code.ordinal(), null, info);
                    } catch (Throwable e) {
                        KwLogger.errorWithThrowable(logTag, " m:downFailed ", e);
                    }
                }
            });
        }
        // The task is stopped only when one exists; with none there is nothing to finish.
        if (currentTask != null) {
            autoStop();
        }
        return Step.WAITING;
    }

    /**
     * Sends the success finish with savePath, which handleDownFinish set, and then stops the task.
     */
    private Step notifySuccess() {
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "downFinish notifySuccess task 为空");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (task.delegate != null) {
            if (extraInfo == null) {
                extraInfo = new ErrorExtraInfo();
                KwLogger.info(logTag, "notifySuccess setHttpResult: " + httpResult + " t: " + currentTask.url);
                extraInfo.setHttpResult(httpResult);
                extraInfo.setUrl(currentTask.url);
            }
            final ErrorExtraInfo info = extraInfo;
            notifyDelegate(new DelegateNotifier() {
                @Override
                public void run() {
                    // When the callback is posted to the task's handler, it is dropped if the core
                    // has since left NOTIFYSUCCESS, for instance after the reset in clearTask set
                    // WAITING.
                    if (currentStep != Step.NOTIFYSUCCESS) {
                        KwLogger.info(logTag, " notifySuccess currentStep:" + currentStep);
                        return;
                    }
                    try {
                        currentTask.delegate.DownloadDelegate_Finish(currentTask.taskId,
                                currentTask.downType.ordinal(), DownloadDelegate.ErrorCode.SUCCESS.ordinal(), currentTask.savePath, info);
                    } catch (Throwable e) {
                        KwLogger.errorWithThrowable(logTag, " m:notifySuccess ", e);
                    }
                }
            });
        }
        autoStop();
        return Step.WAITING;
    }


    /**
     * 请求防盗链地址，结果在 onResult 中处理
     */
    private Step antiStealing() {
        KwLogger.info("kuwolog", "测试播放 antiStealing 请求防盗链地址");
        FinalDownloadTask t = task;
        if (t == null) {
            KwLogger.info(logTag, "antiStealing tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        // The cache file title of the existing temp path is sent as the signature parameter.
        String tempFileName = null;
        if (t.tempPath != null)
            tempFileName = DownloadCacheManager.getCacheFileTitle(t.tempPath);

        // The loader is kept in a field so that clearTask can cancel it; the result arrives in
        // onResult, which resumes run().
        antiStealingTask = createAntiStealingTask(t);
        AntiStealer.RequestParam param = new AntiStealer.RequestParam();
        param.music = t.music;
        param.type = t.downType.ordinal();
        param.quality = t.quality.ordinal();
        param.signature = tempFileName;
        antiStealingTask.request(param);
        return Step.WAITING;
    }

    /**
     * 查找已下载完成的缓存，有则直接使用缓存数据，没有则继续查找未下载完的文件
     */
    private Step findFinishedFile() {
        FinalDownloadTask tempTask = task;
        if (tempTask == null) {
            KwLogger.error(logTag, "playProcess -> play -> findFinishedFile tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        DownloadCacheManager.DownloadSongInfo findLocal = null;
        // playMode is a setting with three values handled here: 1 prefers a downloaded copy for
        // PLAY, 2 searches the cache at FLUENT quality, and 3 accepts a cached PLAY file only at
        // the requested quality.
        MusicQuality currentQuality = tempTask.quality;
        int playMode = SettingsHolder.getSettingMgr().getPlayQualityDownloadFirst();
        if (tempTask.downType == DownloadProxy.DownType.PLAY) {
            if (playMode == 1) {
                // Mode 1 uses a downloaded song for this rid if the user may play its quality and
                // the file is not empty. handleDownFinish finalises it to savePath, and the start
                // is reported as LOCAL_FULL with total and current size equal.
                DownloadCacheManager.DownloadSongInfo songInfo = DownloadCacheManager.getDownloadSong(tempTask.music.rid, 24);
                // The do-while(false) lets each failed check break out to the normal cache search
                // below.
                do {
                    if (songInfo == null) {
                        break;
                    }
                    MusicQuality quality = MusicQuality.fromBitrate(songInfo.bitrate);
                    if (!canPlayQuality(tempTask.music, quality))
                        break;

                    tempTask.tempPath = songInfo.path;
                    tempTask.bitrate = songInfo.bitrate;
                    tempTask.format = DownloadCacheManager.getCacheFileName(tempTask.tempPath);
                    totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);
                    if (totalSize > 0) {
                        if (handleDownFinish() == Step.NOTIFYSUCCESS) {
                            tempTask.tempPath = tempTask.savePath;
                            notifyStart(totalSize, totalSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0, 0);
                            KwLogger.info(logTag, "playProcess -> play -> findFinishedFile NOTIFYSUCCESS 下载 优先 tempTask.tempPath" + tempTask.tempPath);
                            return Step.NOTIFYSUCCESS;
                        }
                    }
                } while (false);
            } else if (playMode == 2) {
                currentQuality = MusicQuality.FLUENT;
            }
        }
        findLocal = DownloadCacheManager.findCachedSongForQuality(tempTask.downType, tempTask.isTryListen, currentQuality, tempTask.music.rid);
        // When no match is found and there is no network, a PLAY task falls back to an AAC cache
        // copy.
        if (findLocal == null && tempTask.downType == DownloadProxy.DownType.PLAY && !NetworkStateUtil.isNetworkAvailable()) {
            findLocal = DownloadCacheManager.getAacCacheSong(tempTask.music);
        }

        boolean canUse = false;
        if (findLocal != null) {
            // A try-listen cache file is usable only if the play cache holds a nonzero try range
            // for this rid; that range is copied into the task's music.
            if (tempTask.isTryListen) {
                Music findMusic = DownloadCacheManager.getPlayCacheMusic(tempTask.music.rid);
                if (findMusic != null) {
                    KwLogger.info(logTag, "playProcess -> play findFinishedFile TRY == " + findLocal.path);
                    int trystart = findMusic.tryStart;
                    int tryend = findMusic.tryEnd;
                    if (trystart == 0 && tryend == 0) {
                        KwLogger.debug(logTag, "in playcache but trystart and tryend is 0");
                    } else {
                        task.music.tryEnd = tryend;
                        task.music.tryStart = trystart;
                        canUse = true;
                    }
                }
            } else if (tempTask.downType == DownloadProxy.DownType.PLAY) {
                MusicQuality cacheQuality = MusicQuality.fromBitrate(findLocal.bitrate);
                // Mode 3 rejects a cached file of another quality; in other modes the user's
                // rights decide through canPlayQuality.
                if (playMode == 3 && cacheQuality != null && tempTask.quality.ordinal() != cacheQuality.ordinal()) {
                    canUse = false;
                } else {
                    canUse = canPlayQuality(tempTask.music, cacheQuality);
                }
                KwLogger.info(logTag, "playProcess -> play findFinishedFile play == " + findLocal.path + "  " + (cacheQuality == null ? "空" : cacheQuality));
            } else if (tempTask.downType == DownloadProxy.DownType.SONG) {
                MusicQuality cacheQuality = MusicQuality.fromBitrate(findLocal.bitrate);
                // A SONG download reuses the cache only at exactly the requested quality; a null
                // quality from the bitrate forces a fresh download.
                if (cacheQuality == null || tempTask.quality.ordinal() != cacheQuality.ordinal()) {
                    KwLogger.info(logTag, "playProcess -> play findFinishedFile 下载，存在缓存 音质不同 重新下载 ");
                    canUse = false;
                } else {
                    KwLogger.info(logTag, "playProcess -> play findFinishedFile song == " + findLocal.path);
                    canUse = true;
                }
            }
        } else {
            KwLogger.info(logTag, "playProcess -> play findFinishedFile 没有找到缓存");
        }
        // canUse stays false for other download types and when nothing was found, so those cases
        // go on to FIND_PART_FILE.
        if (canUse) {
            tempTask.tempPath = findLocal.path;
            tempTask.bitrate = findLocal.bitrate;
            tempTask.format = DownloadCacheManager.getCacheFileName(tempTask.tempPath);
            totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);
            // An empty file or a failed finalisation ends the task as FAILED. On success, tempPath
            // is pointed to savePath so that the start callback reports the final file.
            if (totalSize <= 0 || handleDownFinish() == Step.FAILED) {
                KwLogger.error(logTag, StringUtils.formatSafe("playProcess -> play findFinishedFile task totalSize:%s Step:%s", totalSize, currentStep));
                return Step.FAILED;
            } else {
                tempTask.tempPath = tempTask.savePath;
                notifyStart(totalSize, totalSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0, 0);
                return Step.NOTIFYSUCCESS;
            }
        }
        return Step.FIND_PART_FILE;
    }

    // 查找未下载完的临时文件，选择已缓冲比例更高的一个
    private Step findPartFile() {
        // Both network checks come before any file work because every path from here leads to the
        // network.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.error(logTag, "playProcess -> findPartFile -> NO_NET");
            reportError(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        if (NetworkStateUtil.isOnlyWifiBlocked()) {
            KwLogger.error(logTag, "playProcess -> findPartFile -> ONLYWIFI");
            reportError(DownloadDelegate.ErrorCode.ONLYWIFI);
            return Step.FAILED;
        }
        FinalDownloadTask tempTask = task;
        if (tempTask == null) {
            KwLogger.info(logTag, "playProcess -> findPartFile -> findPartFile tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // When the cache holds a partial file and the task already has a different temp path, the
        // path with the higher ratio of readBitrateFromFile on its info file to its file size is
        // kept. For example, an old temp file of 2,000,000 bytes whose info file reads 1,000,000
        // gives 0.5, and a found file of 4,000,000 bytes reading 1,000,000 gives 0.25, so the old
        // path stays. An empty old temp file always loses.
        String findPartSong = DownloadCacheManager.getCachedSongPath(tempTask.downType, tempTask.isTryListen, tempTask.quality, tempTask.music.rid);
        if (TextUtils.isEmpty(findPartSong)) {
            findPartSong = tempTask.tempPath;
        } else if (!TextUtils.isEmpty(tempTask.tempPath) && !tempTask.tempPath.equals(findPartSong)) {
            boolean bUsePartOld = false;
            long tempSize = 0;
            tempSize = FileUtils2.getFileSize(tempTask.tempPath);
            KwLogger.info(logTag, "playProcess -> findPartFile -> findPartFile tempSize :" + tempSize);
            if (tempSize != 0) {

                long partSize = 0;
                partSize = FileUtils2.getFileSize(findPartSong);
                float oldBufferRate = (float) DownloadCacheManager.readBitrateFromFile(DownloadCacheManager.getInfoFile(tempTask.tempPath)) / tempSize;
                float newBufferRate = (float) DownloadCacheManager.readBitrateFromFile(DownloadCacheManager.getInfoFile(findPartSong)) / partSize;
                if (oldBufferRate > newBufferRate) {
                    bUsePartOld = true;
                }
            }
            if (bUsePartOld) {
                findPartSong = tempTask.tempPath;
            } else {
                // The found file wins, so the task's extraInfo that belonged to the old path is
                // dropped.
                tempTask.extraInfo = null;
            }
        }

        tempTask.tempPath = findPartSong;
        // Format and bitrate are parsed from the chosen path for the later steps; with no path
        // they keep their values.
        if (!TextUtils.isEmpty(findPartSong)) {
            tempTask.format = DownloadCacheManager.getCacheFileName(tempTask.tempPath);
            tempTask.bitrate = DownloadCacheManager.parseBitrateFromPath(tempTask.tempPath);
        }
        // The anti-stealing step follows in every non-failing case, even when there is no partial
        // file.
        return Step.ANTISTEALING;
    }

    /**
     * Finalises the downloaded or cached temp file. savePath comes from the task's strategy, its
     * parent directory is created, and the strategy's onDownloadSuccess does the work. A false
     * result is reported as IO_ERROR, which handleFailed may turn into NOSPACE. findFinishedFile
     * and onResult also call this directly to reuse a cache file.
     */
    private Step handleDownFinish() {
        FinalDownloadTask task = this.task;

        if (task == null) {
            KwLogger.error(logTag, "playProcess -> downFinish -> task 为空");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        String directory = FileUtils2.getParentPath(task.savePath = task.extraData.getDestPath(task));
        if (!FileUtils2.isExist(directory)) {
            FileUtils2.mkdirs(directory);
        }
        long tempFileSize = FileUtils2.getFileSize(task.tempPath);
        KwLogger.info(logTag, "playProcess -> downFinish ->  task： " + task + " totalSize: " + totalSize + " tempFileSize: " + tempFileSize);
        if (!task.extraData.onDownloadSuccess(task)) {
            KwLogger.error(logTag, "playProcess -> downFinish -> IO_ERROR");
            reportError(DownloadDelegate.ErrorCode.IO_ERROR);
            return Step.FAILED;
        }
        return Step.NOTIFYSUCCESS;
    }

    /**
     * 检查本地已下载的部分，必要时开始网络下载
     */
    protected Step realDownload() {
        DownloadTask t = this.task;
        if (t == null) {
            KwLogger.error(logTag, "playProcess -> realDownload tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.error(logTag, "playProcess -> realDownload NO_NET");
            reportError(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }
        int localDownSize = 0;
        // If the info file's downloaded count equals the value from getInfoFileBitrate for the
        // temp path, the file is already complete and the network is skipped.
        tempFile = DownloadCacheManager.getInfoFile(t.tempPath);
        if (tempFile != null) {
            localDownSize = DownloadCacheManager.readBitrateFromFile(tempFile);
            currentSize = localDownSize;
            if (localDownSize > 0) {
                int tempFileSize = DownloadCacheManager.getInfoFileBitrate(t.tempPath);
                if (localDownSize == tempFileSize) {
                    KwLogger.info(logTag, "playProcess -> realDownload -> DOWNFINISH");
                    return Step.DOWNFINISH;
                }
            }
        }
        // 防止目录不存在
        String directory = FileUtils2.getParentPath(t.tempPath);
        if (!FileUtils2.isExist(directory)) {
            FileUtils2.mkdirs(directory);
        }

        // Requires the reserve plus 1 MB of free space, for example 6,291,456 bytes when no
        // reserve is set.
        if (isSpaceInsufficient(1024 * 1024)) {
            reportError(DownloadDelegate.ErrorCode.NOSPACE);
            KwLogger.error(logTag, "playProcess -> realDownload -> NOSPACE");
            return Step.FAILED;
        }
        LegacyLogger.infoSecondary(logTag, "realDownload 008 retryTimes:" + Integer.toString(retryTimes));
        // resumeOffset is reset so that startDownload builds a fresh request, and httpResult is
        // cleared so that a stale result is not attached to this attempt.
        resumeOffset = 0;
        httpResult = null;
        return startDownload(localDownSize);
    }

    /**
     * Starts the HTTP request from offset localDownSize into the temp path and returns WAITING;
     * the outcome comes back through the HttpListener methods of this core.
     */
    protected Step startDownload(int localDownSize) {
        FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.error(logTag, "playProcess -> _realDownload -> tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        requestStartTime = System.currentTimeMillis();
        lastActiveTime = 0;
        if (resumeOffset == 0) {
            boolean shouldUseProxy = false;
            // Only the retry (retryTimes 1) of a PLAY, SONG or RADIO task goes through the proxy;
            // the first attempt and all other types use the task URL directly.
            if (retryTimes == 1 && isStreamType(currentTask)) {
                // 使用代理播放
                shouldUseProxy = true;
            }

            httpRequest = new HttpClient(shouldUseProxy);
            httpRequest.setHandler(messageManager.getHandler());
            // The command word tags the request by download type; types not listed keep OTHER.
            CommandWord commandWord = CommandWord.OTHER;
            if (shouldUseProxy) {
                ResuaProxyUtil.ResuaProxy proxy = ResuaProxyUtil.getResuaProxy(task.url);

                // The proxy request sends the proxy host as both Host header and referer, and it
                // targets proxyUrl instead of the task URL.
                httpRequest.setHeader("Host", proxy.proxyHeaderHost);
                httpRequest.setProxyType(proxy.originalHost, ProxyType.RESUA_PROXY);
                httpRequest.setReferer(proxy.proxyHeaderHost);
                httpRequest.setVerbose(true, currentTask.url);

                if (task.downType == DownloadProxy.DownType.PLAY) {
                    commandWord = CommandWord.CDN_PLAY;
                } else if (task.downType == DownloadProxy.DownType.PREFETCH) {
                    commandWord = CommandWord.CDN_PREFETCH;
                } else if (currentTask.downType == DownloadProxy.DownType.SONG) {
                    commandWord = CommandWord.CDN_DOWN;
                } else if (currentTask.downType == DownloadProxy.DownType.TYPE_2496) {
                    commandWord = CommandWord.CDN_2496;
                } else if (currentTask.downType == DownloadProxy.DownType.TYPE_51VOICE) {
                    commandWord = CommandWord.CDN_51;
                }
                KwLogger.debug(logTag, "playProcess ->  _realDownload -> 正在播放代理地址:" + proxy);
                httpRequest.startRequestWithWord(proxy.proxyUrl, localDownSize, task.tempPath, commandWord, this);
            } else {
                if (currentTask.downType == DownloadProxy.DownType.PLAY) {
                    commandWord = CommandWord.CDN_PLAY;
                } else if (currentTask.downType == DownloadProxy.DownType.PREFETCH) {
                    commandWord = CommandWord.CDN_PREFETCH;
                } else if (currentTask.downType == DownloadProxy.DownType.SONG) {
                    commandWord = CommandWord.CDN_DOWN;
                } else if (currentTask.downType == DownloadProxy.DownType.TYPE_2496) {
                    commandWord = CommandWord.CDN_2496;
                } else if (currentTask.downType == DownloadProxy.DownType.TYPE_51VOICE) {
                    commandWord = CommandWord.CDN_51;
                }
                KwLogger.info(logTag, "playProcess ->  _realDownload -> asyncDownload:" + currentTask.url);
                httpRequest.startRequestWithWord(currentTask.url, localDownSize, currentTask.tempPath, commandWord, this);
            }
            // Starts the stall timer and the progress ticks for this request.
            scheduleTick();
        }

        return Step.WAITING;
    }


    protected FinalDownloadTask getTask() {
        return task;
    }


    /**
     * Sets the error code while keeping the existing extraInfo.
     */
    protected void reportError(DownloadDelegate.ErrorCode code) {
        setErrorInfo(code, extraInfo);
    }

    protected void setErrorInfo(DownloadDelegate.ErrorCode code, ErrorExtraInfo info) {
        this.errorCode = code;
        this.extraInfo = info;
        LegacyLogger.warn(logTag, "down failed,err=" + code + " extraInfo: " + info);
    }

    /**
     * Every reset runs in a subscriber on the core's handler, not inside this call, so the fields
     * stay set until that subscriber runs. It stops the timer, cancels the HTTP request and the
     * anti-stealing loader, and marks the task not running. It also clears the error, sizes and
     * file, and sets currentStep to WAITING.
     */
    protected void clearTask() {
        MessageManager.getInstance().addSubscriberOnHandler(messageManager.getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                KwLogger.info(logTag, "clear");
                timer.stop();
                lastActiveTime = 0;
                if (httpRequest != null) {
                    httpRequest.cancelAll();
                    httpRequest = null;
                }

                if (antiStealingTask != null) {
                    antiStealingTask.cancel();
                }
                if (task != null) {
                    task.running = false;
                    task = null;
                }
                tempFile = null;
                setErrorInfo(DownloadDelegate.ErrorCode.SUCCESS, null);
                totalSize = 0;
                currentSize = 0;
                currentStep = Step.WAITING;
                running = false;
            }
        });

    }

    protected void stop() {
        KwLogger.info(logTag, "stop");
        clearTask();
    }

    /**
     * Sets up the task and picks the first step. A SONG over the download space limit fails with
     * LIMIT_SPACE. A missing SD card fails with NO_SDCARD when AppConfig's default is enabled. A
     * task with music starts at the cache search, and a URL-only task gets a temp path from its
     * strategy and goes straight to REALDOWNLOAD. A Throwable during setup is logged, and run() is
     * still called.
     */
    protected void start(FinalDownloadTask t) {
        this.task = t;
        if (t == null) {
            KwLogger.info(logTag, "playProcess -> start ->  null return");
            return;
        }
        do {
            try {
                t.running = true;
                if (t.extraData == null) {
                    // The strategy for the download type supplies the temp and destination paths
                    // and finalises the file.
                    t.extraData = DownloadStrategyFactory.create(t.downType);
                }
                if (t.downType == DownloadProxy.DownType.SONG && isOutLimitSpace()) {
                    reportError(DownloadDelegate.ErrorCode.LIMIT_SPACE);
                    currentStep = Step.FAILED;
                } else if (AppConfig.isDefaultEnabled() && !SdCardUtils.isSdCardAvailable()) {
                    reportError(DownloadDelegate.ErrorCode.NO_SDCARD);
                    currentStep = Step.FAILED;
                } else {
                    if (t.music != null) {
                        currentStep = Step.FIND_FINISHED_FILE;
                    } else if (t.url != null) {
                        if (TextUtils.isEmpty(t.tempPath)) {
                            t.tempPath = t.extraData.getTempPath(t);
                        }
                        currentStep = Step.REALDOWNLOAD;
                    }
                }
                // Each new task starts with no retries, so its first failure can be retried.
                retryTimes = 0;
            } catch (Throwable e) {
                KwLogger.error(logTag, "playProcess -> start ->  e:" + e.getMessage());
                break;
            }
        } while (false);
        run();
    }


    /**
     * Called on every timer tick. While data flows, lastActiveTime is refreshed. With no bytes
     * yet, or zero speed for over 6 s, the request is cancelled and a result with code -1000 is
     * passed to onSuccess, the failure path, which may retry. For example, with scheduleTick at 0
     * ms and no data, the tick at 6,500 ms triggers it.
     */
    private void checkTimeout() {
        if (speed > 0 && lastActiveTime > 0) {
            lastActiveTime = System.currentTimeMillis();
        }
        if (currentSize == 0 || speed == 0) {
            if (isTimeout()) {
                // Cleared first so that the same stall is not handled twice on the next tick.
                lastActiveTime = 0;
                if (httpRequest != null) {
                    if (!httpRequest.isCancelled()) {
                        httpRequest.cancelAll();
                        if (httpResult == null) {
                            httpResult = new HttpResult();
                        }
                        httpResult.code = -1000;
                        httpResult.errorDescribe = "请求数据超时";
                        KwLogger.info(logTag, "请求数据超时: " + httpResult);
                        onSuccess(httpRequest.getSession(), httpResult);
                    }
                }
            }
        }
    }

    /**
     * lastActiveTime 0 means no request is being watched, so it never times out.
     */
    protected boolean isTimeout() {
        if (lastActiveTime > 0) {
            long timeDuration = System.currentTimeMillis() - lastActiveTime;
            if (timeDuration > 6000) {
                KwLogger.info(logTag, "超过6s下载速度为0");
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the request start as active time and asks the timer for 500 ms ticks on the core's
     * handler.
     */
    protected void scheduleTick() {
        lastActiveTime = System.currentTimeMillis();
        MessageManager.getInstance().addSubscriberOnHandler(messageManager.getHandler(), new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                timer.startSafely(500, false);
            }
        });
    }

    /**
     * Anti-stealing callback. The parameter task is the loader and shadows the field, so
     * task.getResult() reads the loader's HttpResult, while this.task is the download. On success,
     * the key info replaces the URL, format, bitrate and try range, and the key is saved. The same
     * cache checks as in findFinishedFile then run again with the new bitrate: a usable file goes
     * to NOTIFYSUCCESS, otherwise a fresh temp path is chosen and REALDOWNLOAD follows. Failure
     * gives ANTISTEALING_FAILED.
     */
    @Override
    public void onResult(AntiStealer
                                 task, boolean success, String message, KeyInfo keyInfo, long antiStealingTime) {

        this.antiStealingTime = antiStealingTime;
        LegacyLogger.infoSecondary(logTag, "onAntiStealingFinished success downloadcore ");

        final FinalDownloadTask currentTask = this.task;
        // A reply that arrives after clearTask finds no task and is dropped.
        if (currentTask == null) {
            KwLogger.info(logTag, "onAntiStealingFinished tempTask==null");
            return;
        }

        HttpResult result = task.getResult();
        // The loader's result, with the message as its description, becomes the detail for any
        // later failure.
        if (result != null) {
            extraInfo = new ErrorExtraInfo();
            KwLogger.info(logTag, "onAntiStealingFinished setHttpResult: " + task.getResult() + " ,message:" + message);
            result.errorDescribe = message;
            extraInfo.setHttpResult(result);
            setHttpResult(result);
        }

        if (success) {
            LegacyLogger.infoSecondary(logTag, "playProcess ->  请求防盗链成功 Antistealing success: " + keyInfo.url + " antiStealingTime:" + this.antiStealingTime);
            currentTask.extraInfo = keyInfo;
            currentTask.url = StringIdentity.identity(keyInfo.url);
            currentTask.format = keyInfo.path;
            // keyInfo.flags becomes the bitrate and keyInfo.path the format; both are used in
            // EKeyUtil.saveEKey and in the cache lookup below.
            currentTask.bitrate = keyInfo.flags;
            this.task.music.tryStart = keyInfo.getPrimaryValue();
            this.task.music.tryEnd = keyInfo.getSecondaryValue();
            EKeyUtil.saveEKey(keyInfo.fileName, this.task.music.rid, this.task.bitrate, this.task.format);

            DownloadCacheManager.DownloadSongInfo newInfo = null;

            MusicQuality currentQuality = currentTask.quality;
            int playMode = SettingsHolder.getSettingMgr().getPlayQualityDownloadFirst();
            if (currentTask.downType == DownloadProxy.DownType.PLAY) {
                // Mode 1 works as in findFinishedFile; when it succeeds, the core runs
                // NOTIFYSUCCESS directly and returns, skipping the run() at the end.
                if (playMode == 1) {
                    DownloadCacheManager.DownloadSongInfo songInfo = DownloadCacheManager.getDownloadSong(currentTask.music.rid, 24);
                    do {
                        if (songInfo == null) {
                            break;
                        }
                        MusicQuality quality = MusicQuality.fromBitrate(songInfo.bitrate);
                        if (!canPlayQuality(currentTask.music, quality))
                            break;

                        currentTask.tempPath = songInfo.path;
                        currentTask.bitrate = songInfo.bitrate;
                        currentTask.format = DownloadCacheManager.getCacheFileName(currentTask.tempPath);
                        totalSize = (int) FileUtils2.getFileSize(currentTask.tempPath);
                        if (totalSize > 0) {
                            if (handleDownFinish() == Step.NOTIFYSUCCESS) {
                                currentTask.tempPath = currentTask.savePath;
                                notifyStart(totalSize, totalSize, currentTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, antiStealingTime, 0);
                                KwLogger.info(logTag, "playProcess -> onAntiStealingFinished play 下载 优先 tempTask.tempPath" + currentTask.tempPath);
                                currentStep = Step.NOTIFYSUCCESS;
                                run();
                                return;
                            }
                        }
                    } while (false);
                } else if (playMode == 2) {
                    currentQuality = MusicQuality.FLUENT;
                }
            }
            // Unlike findFinishedFile, this lookup also takes the bitrate granted by the key, and
            // a try-listen match is accepted without checking the play cache.
            newInfo = DownloadCacheManager.findCachedSong(currentTask.downType, currentQuality, currentTask.isTryListen, currentTask.music.rid, currentTask.bitrate);
            boolean canUse = false;
            if (newInfo != null) {
                if (currentTask.isTryListen) {
                    canUse = true;
                    KwLogger.info(logTag, "playProcess -> findFinishedFile 防盗链之后TRY == " + newInfo.path);
                } else if (currentTask.downType == DownloadProxy.DownType.PLAY) {
                    MusicQuality cacheQuality = MusicQuality.fromBitrate(newInfo.bitrate);
                    if (playMode == 3 && cacheQuality != null && currentTask.quality.ordinal() != cacheQuality.ordinal()) {
                        canUse = false;
                    } else {
                        canUse = canPlayQuality(currentTask.music, cacheQuality);
                    }
                    KwLogger.info(logTag, "playProcess -> findFinishedFile 防盗链之后play == " + newInfo.path + "  " + (cacheQuality == null ? "空" : cacheQuality));
                } else if (currentTask.downType == DownloadProxy.DownType.SONG) {
                    MusicQuality cacheQuality = MusicQuality.fromBitrate(newInfo.bitrate);
                    if (cacheQuality == null || currentTask.quality.ordinal() != cacheQuality.ordinal()) {
                        KwLogger.info(logTag, "playProcess -> findFinishedFile 防盗链之后下载，存在缓存 音质不同 重新下载 ");
                        canUse = false;
                    } else {
                        KwLogger.info(logTag, "playProcess -> findFinishedFile 防盗链之后song == " + newInfo.path);
                        canUse = true;
                    }
                }
            } else {
                KwLogger.info(logTag, "playProcess -> findFinishedFile 防盗链之后没有找到缓存");
            }
            if (canUse) {
                currentTask.tempPath = newInfo.path;
                currentTask.bitrate = newInfo.bitrate;
                currentTask.format = DownloadCacheManager.getCacheFileName(currentTask.tempPath);
                totalSize = (int) FileUtils2.getFileSize(currentTask.tempPath);
                if (totalSize <= 0 || handleDownFinish() == Step.FAILED) {
                    KwLogger.error(logTag, "playProcess ->" + StringUtils.formatSafe("findFinishedFile task totalSize:%s Step:%s", totalSize, currentStep) + "Step.FAILED");
                    currentStep = Step.FAILED;
                } else {
                    currentTask.tempPath = currentTask.savePath;
                    notifyStart(totalSize, totalSize, currentTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, antiStealingTime, 0);
                    currentStep = Step.NOTIFYSUCCESS;
                }
            } else {
                // With no usable cache, older cached files of this rid with another bitrate are
                // removed, and the temp path comes from the cache manager or the strategy. A
                // previous temp file at a different path is deleted before REALDOWNLOAD.
                deleteOldTempFiles(currentTask);
                String s = DownloadCacheManager.getDownloadCachePath(currentTask);
                if (TextUtils.isEmpty(s))
                    s = currentTask.extraData.getTempPath(currentTask);
                if (!TextUtils.isEmpty(currentTask.tempPath) && !s.equals(currentTask.tempPath)) {
                    DownloadCacheManager.deleteTempFile(currentTask.tempPath);
                }
                currentTask.tempPath = s;
                currentStep = Step.REALDOWNLOAD;
            }
        } else {
            KwLogger.error(logTag, "playProcess ->  Antistealing failed");
            reportError(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED);
            currentStep = Step.FAILED;
        }
        run();
    }

    /**
     * Stream types are PLAY, SONG and RADIO; only these use the proxy on retry.
     */
    protected boolean isStreamType(FinalDownloadTask task) {
        return (task.downType == DownloadProxy.DownType.PLAY ||
                task.downType == DownloadProxy.DownType.SONG
                || task.downType == DownloadProxy.DownType.RADIO);
    }

    /**
     * Failure path of the HTTP listener, also reached from the stall timeout and from onComplete
     * when the file is not media. A result with code -6 is treated as a file IO error. Without an
     * IO error, a 403 or a 404, and with enough space and no retry yet, the download is retried
     * once via REALDOWNLOAD. For example, a first 503 raises retryTimes to 1 and retries, through
     * the proxy for stream types; a second 503 ends in NET_ERROR and FAILED.
     */
    @Override
    public void onSuccess(OkHttpRequest request, HttpResult result) {
        LegacyLogger.error("Tag", "IHttpNotifyFailed");
        // The request is finished, so it is dropped and the stall check is disarmed before the
        // decision.
        httpRequest = null;
        lastActiveTime = 0;
        setHttpResult(result);
        extraInfo = new ErrorExtraInfo();
        KwLogger.info(logTag, "IHttpNotifyFailed setHttpResult: " + httpResult.url);
        extraInfo.setHttpResult(result);
        int fileIoError = 0;
        boolean canceled = request != null ? request.isCanceled() : false;
        if (result != null && result.code == -6) {
            fileIoError = 1;
        }
        // Space is checked before deciding, so low space ends as NOSPACE instead of being retried.
        boolean noSpace = isSpaceInsufficient(16 * 1024);
        if (fileIoError == 0 && !isForbiddenOrNotFound(result) && !noSpace && retryTimes < 1) {
            KwTimer timer = this.timer;
            if (timer != null) {
                timer.stop();
            }
            // retryTimes 1 also keeps the next start callback from sending a second start
            // notification.
            retryTimes++;
            Log.e("Tag",
                    "retry,retryTimes=" + retryTimes + " ip " + IpInfo.serverIp + " local ip: "
                    + IpInfo.getLocalIp() + " type:" + NetworkStateUtil.getNetworkType() + " statuscode: " + result.code + " url302:"
                    + result.url302 + " url: " + result.url + " " + result.targetIP + " " + result.errorDescribe);
            currentStep = Step.REALDOWNLOAD;
        } else {
            if (noSpace) {
                LegacyLogger.error(logTag, "IHttpNotifyFailed NOSPACE");
                reportError(DownloadDelegate.ErrorCode.NOSPACE);
            } else {
                LegacyLogger.error(logTag, "IHttpNotifyFailed NET_ERROR");
                if (fileIoError != 0) {
                    DownloadDelegate.ErrorCode code = DownloadDelegate.ErrorCode.FILE_IO_ERROR;
                    reportError(code);
                    // The error's ordinal is written into the result so that the delegate sees it
                    // in extraInfo.
                    if (result != null) {
                        result.errorCode = code.ordinal();
                    }
                } else {
                    DownloadDelegate.ErrorCode code = DownloadDelegate.ErrorCode.NET_ERROR;
                    reportError(code);
                    if (result != null) {
                        result.errorCode = code.ordinal();
                    }
                }
            }
            currentStep = Step.FAILED;
        }
        // Only real network failures of uncancelled requests that end the task are logged as CDN
        // requests; IO errors, space errors and retries are not.
        if (result != null && !canceled && fileIoError == 0 && !noSpace && currentStep == Step.FAILED) {
            reportCdnRequest(result);
        }
        run();
    }

    @Override
    public boolean shouldContinue() {
        return HttpListenerAdapter.shouldContinue(this);
    }


    @Override
    public void onStart(OkHttpRequest request) {
        HttpListenerAdapter.onStart(this, request);
    }

    @Override
    public void onProgress(OkHttpRequest request, long progress, long length) {
        HttpListenerAdapter.onProgress(this, request, progress, length);
    }

    /**
     * Status callback: stores the result and forwards it to the delegate without changing the
     * step.
     */
    @Override
    public void onFinish(OkHttpRequest request, HttpResult result) {
        KwLogger.info(logTag, "IHttpNotifyStatus: " + result);
        setHttpResult(result);
        notifyResult(result);
    }

    /**
     * End-of-download callback. The temp file is checked for text in place of media; bad data
     * deletes the temp file and is handled as a failure, which may retry. Otherwise the result is
     * kept, the request and stall check are cleared, a CDN log is sent, and run() proceeds to
     * DOWNFINISH.
     */
    @Override
    public void onComplete(OkHttpRequest request, HttpResult result) {
        LegacyLogger.error("Tag", "IHttpNotifyFinish");
        LegacyLogger.infoSecondary(logTag, "down finish ip " + IpInfo.serverIp + " local ip: " + IpInfo.getLocalIp() + " type:" + NetworkStateUtil.getNetworkType() + " statuscode: " + result.code + " url302:" + result.url302 + " url: " + result.url);
        DownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "IHttpNotifyFinish tempTask==null");
            return;
        }

        boolean isDataRight = checkData();
        if (!isDataRight) {//判断一下数据类型 是否正确
            FileUtils2.deleteFile(currentTask.tempPath);
            LegacyLogger.error(logTag, "IHttpNotifyFinish checkData fail");
            onSuccess(request, result);
            return;
        }

        setHttpResult(result);
        extraInfo = new ErrorExtraInfo();
        KwLogger.info(logTag, "IHttpNotifyFinish setHttpResult: " + httpResult);
        extraInfo.setHttpResult(result);
        httpRequest = null;
        lastActiveTime = 0;

        currentStep = Step.DOWNFINISH;

        CgiLogSender.send(new CgiLogSender.CgiLogBuilder("CDN_REQUEST")
                .setHttpResult(result).setDownType(task.downType.name()).setHostIp(result.targetIP).setMusicRid((task.music == null ? 0L : task.music.rid)));
        run();
    }

    /**
     * Per-chunk callback, ignored in debug builds. Each new size is written to the info file so
     * that a later realDownload can resume. While no more than a twentieth is downloaded, every
     * chunk sends progress at once. Past that point (past a quarter for try-listen), it only makes
     * sure the timer runs, starting it at 100 ms if it had stopped. For example, with a total of
     * 4,000,000 bytes, 150,000 gives 3,000,000, not above the total, so progress is sent; 250,000
     * gives 5,000,000, so only the timer path runs.
     */
    @Override
    public void onDataChunk(OkHttpRequest request, int totalSize, int currentSize, byte[] data, int length) {
        if (!App.isDebugBuild()) {
            FinalDownloadTask currentTask = task;
            if (currentTask != null) {
                if (lastUpdateCurrentSize == currentSize) {
                    KwLogger.info(logTag, "IHttpNotifyProgress currentSize == lastUpdateCurrentSize");
                    return;
                }
                DownloadCacheManager.writeDownloadInfo(tempFile, currentTask.downType, currentSize);
                lastUpdateCurrentSize = currentSize;
                this.currentSize = currentSize;
                // 下载量较少时只确保定时器在运行，不立即通知进度
                if (currentSize * 20 > totalSize) {
                    FinalDownloadTask t = this.task;
                    if (t == null || !t.isTryListen || currentSize * 4 > totalSize) {
                        KwTimer timer = this.timer;
                        if (timer != null && !timer.isRunning() && httpRequest != null) {
                            this.timer.start(100);
                        }
                        return;
                    }
                }
                notifyDownloadProgress();
            }
        }
    }

    /**
     * Start callback carrying the content length. It records the time elapsed since
     * requestStartTime, forwards the result, and fails with NOSPACE if the reserve plus totalSize
     * is not free. Otherwise it creates the info file if needed, notifies the start on the first
     * attempt only, stores totalSize, and clears the speed samples so that speed is measured from
     * this attempt.
     */
    @Override
    public void onFailure(OkHttpRequest request, int totalSize, HttpResult result) {
        LegacyLogger.infoSecondary("Tag", "IHttpNotifyStart totalSize: " + totalSize);
        long tick = System.currentTimeMillis() - requestStartTime;
        elapsedTime = tick;
        FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "IHttpNotifyStart tempTask==null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            currentStep = Step.FAILED;
            run();
            return;
        }
        LegacyLogger.infoSecondary(logTag, "IHttpNotifyStart result: " + result);

        setHttpResult(result);

        notifyResult(result);

        LegacyLogger.infoSecondary(logTag, "down start");
        if (isSpaceInsufficient(totalSize)) { //检查是否有足够空间
            reportError(DownloadDelegate.ErrorCode.NOSPACE);
            currentStep = Step.FAILED;
            run();
        } else {
            // An existing info file is kept, so the count of bytes already downloaded survives a
            // retry.
            if (tempFile == null || !tempFile.exists()) {
                tempFile = DownloadCacheManager.createInfoFile(currentTask.tempPath, currentTask.downType, totalSize);
            }
            if (currentTask.delegate != null && retryTimes == 0) {
                int st = currentSize;
                // Bytes already counted mean a resumed partial file (LOCAL_PART); otherwise the
                // data comes from the network.
                DownloadDelegate.DataSrc src = st > 0 ? DownloadDelegate.DataSrc.LOCAL_PART : DownloadDelegate.DataSrc.NET;
                // A bitrate is reported only once anti-stealing key info is attached to the task;
                // a URL-only task reports 0.
                int bitrate = currentTask.extraInfo == null ? 0 : currentTask.bitrate;
                notifyStart(totalSize, st, bitrate, src, antiStealingTime, elapsedTime);
            }
            this.totalSize = totalSize;
            KwLogger.info("kuwolog", "测试播放 timer start");

            for (int i = 0; i < SPEED_SAMPLING_SCALE; ++i)
                speedSamples[i] = 0;
            sampleIndex = 0;
        }
    }

    @Override
    public void onNetworkError(Call call, IOException e) {
        HttpListenerAdapter.onNetworkError(this, call, e);
    }

    /**
     * Reads up to the first 50 bytes of the temp file and rejects it if they contain html, http or
     * style, treating it as a text page instead of media. A missing task, or any exception while
     * reading, counts as valid.
     */
    protected boolean checkData() {
        DownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "notifyDelegate tempTask == null");
            return true;
        }
        try {
            FileInputStream inputStream = new FileInputStream(new File(currentTask.tempPath));
            try {
                int len = Math.min(inputStream.available(), 50);
                String head = StreamUtils.readString(inputStream, len).toString();
                LegacyLogger.error(logTag, "checkData head is " + head);

                int index = head.indexOf("html");
                if (index != -1) {
                    return false;
                }

                index = head.indexOf("http");
                if (index != -1) {
                    return false;
                }

                index = head.indexOf("style");
                if (index != -1) {
                    return false;
                }

            } finally {
                inputStream.close();
            }
        } catch (Throwable e) {
            KwLogger.errorWithThrowable(logTag, " m:checkData ", e);
        }
        return true;
    }

    /**
     * Each tick reports progress first and then checks for a stall.
     */
    @Override
    public void onTimerTick(KwTimer timer) {
        notifyDownloadProgress();
        checkTimeout();
    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpListenerAdapter.onResponse(this, call, response);
    }

    /**
     * Matches 403 or 404 in either the client code or the server response code; onSuccess does not
     * retry these.
     */
    private boolean isForbiddenOrNotFound(HttpResult result) {
        if (result != null) {
            int code = result.code;
            int serverResponseCode = result.serverResponseCode;
            if (code == 403 || serverResponseCode == 403
                    || code == 404 || serverResponseCode == 404) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims the play cache first. It then requires the reserve setting in MB when one is set,
     * ignoring totalSize, or else 5 MB plus totalSize. For example, with no reserve and a
     * totalSize of 4,000,000, it needs 9,242,880 bytes, so 8,000,000 free returns true. An empty
     * root directory also counts as insufficient.
     */
    private boolean isSpaceInsufficient(int totalSize) {//检查是否有足够空间
        CacheTaskManager.getInstance().trimCache();
        int maxCacheSizeMb = FileUtils2.getReservedSpaceMb();
        int buff = 5 * 1024 * 1024;
        if (maxCacheSizeMb > 0) {
            buff = maxCacheSizeMb * 1024 * 1024;
        } else {
            buff += totalSize;
        }
        String rootPath = DirectoryUtils.getDirectory(0);
        if (TextUtils.isEmpty(rootPath)) {
            LegacyLogger.warn(logTag, "rootPath is null");
            return true;
        }
        long availableSize = FileUtils2.getAvailableSpace();
        if (availableSize < buff) {
            return true;
        }
        return false;
    }

    /**
     * True when DownloadSpaceManager has no room, when the download directory is unknown, or when
     * its size has reached a nonzero limit from settings. An exception while measuring is logged
     * and gives false.
     */
    private boolean isOutLimitSpace() {
        DownloadSpaceManager.getInstance().setCallbackTarget(task);
        if (!DownloadSpaceManager.getInstance().hasSpaceForDownload()) {
            return true;
        }
        String rootPath = DirectoryUtils.getDirectory(2);
        if (TextUtils.isEmpty(rootPath)) {
            LegacyLogger.warn(logTag, "rootPath is null");
            return true;
        }
        File downloadCacheDir = new File(rootPath);
        try {
            long downloadSize = FileUtils2.getFileSize(downloadCacheDir);
            long limitSize = SettingsHolder.getSettingMgr().getDownloadSpaceLimit();
            // limitSize == 0 表示无限制
            if (limitSize > 0 && downloadSize >= limitSize) {
                return true;
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(logTag, " m:isOutLimitSpace ", e);
        }
        return false;
    }

    private void setHttpResult(HttpResult result) {
        httpResult = result;
    }

    interface DelegateNotifier {
        void run();
    }

    /**
     * Runs a delegate callback. It does nothing in debug builds and records OTHERS when there is
     * no task. When the task has no handler, it runs at once on the caller's thread; otherwise it
     * is posted to the task's handler.
     */
    private void notifyDelegate(final DelegateNotifier notifier) {
        if (App.isDebugBuild()) {
            return;
        }
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "notifyDelegate tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }

        if (currentTask.handler == null) {
            if (notifier != null) {
                notifier.run();
            }
        } else {
            MessageManager.getInstance().addSubscriberOnHandler(currentTask.handler, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    if (notifier != null) {
                        notifier.run();
                    }
                }
            });
        }
    }


    /**
     * Writes currentSize into the ring, advances the index, and compares with the slot now under
     * the index, which holds the sample from four writes back. For example, samples 0, 100,000,
     * 200,000, 300,000 followed by 400,000 give (400,000 - 0) * 2 / 5 / 1024 = 156.25. A drop
     * below the old sample is clamped to 0. Calls come from the timer and from onDataChunk.
     */
    private void notifyDownloadProgress() {
        FinalDownloadTask currentTask = task;
        if (currentTask == null || currentTask.delegate == null) {
            return;
        }
        int currentSize = speedSamples[sampleIndex] = this.currentSize;
        ++sampleIndex;
        if (sampleIndex >= SPEED_SAMPLING_SCALE)
            sampleIndex = 0;
        this.speed = (float) (currentSize - speedSamples[sampleIndex]) * 2 / SPEED_SAMPLING_SCALE / 1024f;
        if (speed < 0)
            speed = 0;
        notifyDelegate(new DelegateNotifier() {
            @Override
            public void run() {
                try {
                    // The task and sizes are read when the callback runs, not when it was queued;
                    // if the task was cleared in between, the exception is caught and logged.
                    FinalDownloadTask t = DownloadCore.this.task;
                    AIDLDownloadDelegate delegate = t.delegate;
                    int taskId = t.taskId;
                    int downType = t.downType.ordinal();
                    int totalSize = DownloadCore.this.totalSize;
                    int currentSize = DownloadCore.this.currentSize;
                    delegate.DownloadDelegate_Progress(taskId, downType, totalSize, currentSize, speed);
                } catch (Throwable e) {
                    KwLogger.errorWithThrowable(logTag, " m:notifyDownloadProgress ", e);
                }
            }
        });
    }

    /**
     * Forwards an HTTP result to the delegate wrapped in a new ErrorExtraInfo, leaving the core's
     * own extraInfo untouched.
     */
    private void notifyResult(final HttpResult result) {
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "downFinish notifyResult task 为空");
            return;
        }
        if (currentTask.delegate != null) {
            ErrorExtraInfo info = new ErrorExtraInfo();
            info.setHttpResult(result);
            notifyDelegate(new DelegateNotifier() {
                @Override
                public void run() {
                    try {
                        currentTask.delegate.DownloadDelegate_NotifyResult(currentTask.taskId, info);
                    } catch (Throwable e) {
                        KwLogger.errorWithThrowable(logTag, " m:notifyResult ", e);
                    }
                }
            });
        }
    }

    /**
     * Sends DownloadDelegate_Start at most once per task: isRetry is set after the first call,
     * even without a delegate, and later calls return early.
     */
    private void notifyStart(final int totalSize, final int currentSize, final int bitrate,
                             final DownloadDelegate.DataSrc src, final long antiStealingTime, final long elapsedTime) {
        FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            KwLogger.info(logTag, "notifyStart tempTask == null");
            reportError(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        if (currentTask.isRetry) {
            return;
        }
        final FinalDownloadTask finalTempTask = currentTask;
        if (finalTempTask.delegate != null) {
            notifyDelegate(new DelegateNotifier() {
                @Override
                public void run() {
                    try {
                        finalTempTask.delegate.DownloadDelegate_Start(finalTempTask.taskId,
                                finalTempTask.downType.ordinal(), finalTempTask.url, finalTempTask.tempPath, totalSize,
                                currentSize, bitrate, src.ordinal(), antiStealingTime, elapsedTime);
                    } catch (Throwable e) {
                        KwLogger.errorWithThrowable(logTag, " m:notifyStart ", e);
                    }
                }
            });
        }
        currentTask.isRetry = true;
    }

    /**
     * A null music or quality gives false, and music with rights for the quality plays. Otherwise
     * flags from the vip store decide: ZPLY and ZPGA501 pass with the super flag, and DB with the
     * car or super flag. Any quality other than DB also passes with the plain vip flag.
     * noQualityLimit allows every quality.
     */
    private boolean canPlayQuality(Music music, MusicQuality quality) {
        boolean isVip, isCarVip, isSuperVip, canPlay = false;
        if (quality != null && music != null) {
            isVip = MultiProcessSp.getBoolValue("vip", "key_is_vip", false);
            isCarVip = MultiProcessSp.getBoolValue("vip", "key_is_car_vip", false);
            isSuperVip = MultiProcessSp.getBoolValue("vip", "key_is_super_vip", false);

            if (music.hasQualityRight(quality)) {
                canPlay = true;
            } else {
                if (quality == MusicQuality.ZPLY || quality == MusicQuality.ZPGA501) {
                    if (isSuperVip)
                        canPlay = true;
                }
                if (quality == MusicQuality.DB) {
                    if (isCarVip || isSuperVip)
                        canPlay = true;
                } else {
                    if (isVip)
                        canPlay = true;
                }
            }
        }
        if (music != null && music.noQualityLimit) {
            canPlay = true;
        }

        return canPlay;
    }

    /**
     * Skipped for SONG, try-listen and music-less tasks. Deletes each cached path of this rid
     * whose bitrate, parsed from the path, differs from the task's new bitrate, so only files for
     * the granted bitrate remain.
     */
    private void deleteOldTempFiles(FinalDownloadTask t) {
        if (t == null || t.music == null ||
                t.downType == DownloadProxy.DownType.SONG || t.isTryListen) {
            return;
        }
        List<String> oldTempSongPaths = DownloadCacheManager.getCachedSongPaths(t.music.rid);
        if (oldTempSongPaths != null && oldTempSongPaths.size() > 0) {
            for (int i = 0; i < oldTempSongPaths.size(); i++) {
                String oldTempPath = oldTempSongPaths.get(i);
                int bitrate = DownloadCacheManager.parseBitrateFromPath(oldTempPath);
                if (t.bitrate != bitrate) {
                    FileUtils2.deleteFile(oldTempPath);
                }
            }
        }
    }
}
