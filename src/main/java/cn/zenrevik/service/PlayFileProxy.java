/*
 * Turns a song download into a playable stream. A download task is queued with DownloadManager,
 * and its callbacks arrive at the inner downloadListener. Once the task's temp file holds data, it
 * is registered with FileServerJNI, whose getUrl gives the address the player reads. Later
 * progress and completion raise the registered length through FileServerJNI.updateFile and are
 * passed on to the caller's DownloadDelegate, while local and finished files are registered
 * directly by startOnlinePlay and the startLocal methods. All state belongs to one shared
 * instance: bindListener must run before a download starts, each start method first cancels the
 * previous task and registration, and a recorded network error makes the observer restart the last
 * song's download when it reports the first network.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.FileHeaderUtil;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;

import java.util.HashMap;
import java.util.Map;

import listener.AppNetworkObserver;

public final class PlayFileProxy {
    /**
     * Created eagerly, so the constructor's network observer is registered as soon as the class
     * loads.
     */
    private static PlayFileProxy instance = new PlayFileProxy();
    /**
     * Id returned by DownloadManager.addTask for the active task; every callback carrying a
     * different id is ignored, and cancelPlayback resets it to 0.
     */
    private int downTaskId;
    private Music currentMusic;
    /**
     * Path served by the file server; set by DownloadDelegate_Start, by a successful finish while
     * setup is pending, or by startOnlinePlay. cancelPlayback removes its registration from
     * FileServerJNI and clears it.
     */
    private String currentFile;
    private String currentUrl;
    /**
     * Bytes of the file present so far; together with totalLen, the full size reported by the
     * download, it is passed to FileServerJNI.setFile and updateFile.
     */
    private int currentLen;
    private int totalLen;
    private int qualityType;
    private DownloadDelegate.DataSrc dataSrc;
    private int downType;
    private MusicQuality quality;
    private ThreadMessageHandler messageListener;
    /**
     * True from a start method until setupPlayFile runs; while true, progress triggers setup
     * instead of being forwarded to the caller.
     */
    private boolean waitingSetFile;
    private boolean isRadio;
    private long antiStealingTime;
    private long realDownloadTime;
    // Network errors per song id; while any are recorded the play file is not set up
    private Map<Long, String> errorByRid = new HashMap();
    /**
     * Last progress value that was logged, used only to avoid logging the same value twice.
     */
    int lastProgress;

    /**
     * Last phase of the task as set by the callbacks.
     */
    private PlayFileProxy.DownTaskStep downTaskStep;
    /**
     * Caller's listener that receives forwarded callbacks; the start methods set it after
     * cancelling, and cancelPlayback nulls it.
     */
    private DownloadDelegate downloadDelegate;

    /**
     * Listener handed to DownloadManager for every task; it filters callbacks by downTaskId, keeps
     * the file-server registration in step with the download and forwards to downloadDelegate.
     */
    private DownloadDelegate downloadListener = new DownloadDelegate() {

        // Progress with data registers the file if setup is pending; otherwise it raises the
        // registered length and is forwarded. Progress with current 0, or before a temp path is
        // known, changes only the step.
        @Override
        public void DownloadDelegate_Progress(int id, int downType, int totalLen, int current, float speed) {
            KwLogger.info("PlayFileProxy", StringUtils.formatSafe("DownloadDelegate_Progress downTaskID:%s id:%s totalLen:%s current:%s speed:%s", PlayFileProxy.this.downTaskId, id, totalLen, current, speed));
            if (PlayFileProxy.this.downTaskId == id) {
                PlayFileProxy.this.downTaskStep = DownTaskStep.CALLBACK_PROGRESS;
                if (current > 0 && !TextUtils.isEmpty(PlayFileProxy.this.currentFile)) {
                    if (current > 0 && PlayFileProxy.this.lastProgress != current) {
                        // Ratio of total to downloaded bytes, used for logging only: totalLen 1000
                        // and current 50 give 20, above 10, so it is logged; from a tenth onward
                        // (current 100 gives 10) it is not.
                        int precent = NumberUtils.safeDivideInt(totalLen, current);
                        if (precent > 10) {
                            PlayFileProxy.this.lastProgress = current;
                            KwLogger.info("PlayFileProxy", "测试播放 DownloadDelegate_Progress downTaskID: " + PlayFileProxy.this.downTaskId + " id: " + id + "totalLen" + totalLen + "current:" + current + "speed" + speed + "waitingSetFile:" + PlayFileProxy.this.waitingSetFile);
                        }
                    }

                    PlayFileProxy.this.currentLen = current;
                    // While setup is pending, this progress only triggers setupPlayFile, which
                    // announces the local URL through the caller's DownloadDelegate_Start; the
                    // progress itself is not forwarded.
                    if (PlayFileProxy.this.waitingSetFile) {
                        if (PlayFileProxy.this.currentFile != null) {
                            this.setupPlayFile(downType);
                        }
                    } else {
                        KwLogger.info("PlayFileProxy", "updateFile: " + current);
                        // Both branches pass the same length, since currentLen was just set to
                        // current.
                        if (downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                            FileServerJNI.updateFile(PlayFileProxy.this.currentFile, PlayFileProxy.this.currentLen);
                        } else {
                            FileServerJNI.updateFile(PlayFileProxy.this.currentFile, current);
                        }

                        PlayFileProxy.this.downloadDelegate.DownloadDelegate_Progress(id, downType, totalLen, current, speed);
                    }

                }
            }
        }

        // On success the final size becomes currentLen, and the file is either registered now,
        // using the finished path because setup was still pending, or updated to its full length.
        // NET_ERROR and NO_NET are recorded against the song's rid, which blocks later setup and
        // lets the network observer restart the download. The result is forwarded to the caller
        // for the active task in every case.
        @Override
        public void DownloadDelegate_Finish(int downTaskId, int downType, DownloadDelegate.ErrorCode result, String filePath, ErrorExtraInfo extraInfo) {
            KwLogger.info("PlayFileProxy", "playProcess -> DownloadDelegate_Finish downTaskID: " + PlayFileProxy.this.downTaskId + " id: " + downTaskId);
            if (PlayFileProxy.this.downTaskId != downTaskId) {
                return;
            }
            if (result == DownloadDelegate.ErrorCode.SUCCESS) {
                PlayFileProxy.this.currentLen = (int) FileUtils2.getFileSize(filePath);
                PlayFileProxy.this.downTaskStep = DownTaskStep.CALLBACK_SUCCESS;
                if (PlayFileProxy.this.waitingSetFile) {
                    PlayFileProxy.this.currentFile = filePath;
                    this.setupPlayFile(downType);
                } else if (!TextUtils.isEmpty(PlayFileProxy.this.currentFile)) {
                    if (downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                        FileServerJNI.updateFile(PlayFileProxy.this.currentFile, PlayFileProxy.this.currentLen);
                    } else {
                        FileServerJNI.updateFile(PlayFileProxy.this.currentFile, PlayFileProxy.this.currentLen);
                    }
                }
            } else {
                PlayFileProxy.this.downTaskStep = DownTaskStep.CALLBACK_FIAL;
                if ((result == DownloadDelegate.ErrorCode.NET_ERROR || result == DownloadDelegate.ErrorCode.NO_NET)
                        && PlayFileProxy.this.currentMusic != null) {
                    PlayFileProxy.this.errorByRid.put(PlayFileProxy.this.currentMusic.rid, result.toString());
                }
            }

            PlayFileProxy.this.downloadDelegate.DownloadDelegate_Finish(downTaskId, downType, result, filePath, extraInfo);
        }

        // Registers currentFile with FileServerJNI, then tells the caller the local URL by calling
        // its DownloadDelegate_Start with task id 0. waitingSetFile is cleared first, even when
        // registration is then skipped, so later progress goes to updateFile rather than retrying
        // setup.
        private void setupPlayFile(int downType) {
            PlayFileProxy.this.waitingSetFile = false;
            // Registration is skipped while a network error is recorded for any song; a task's
            // DownloadDelegate_Start clears the errors of earlier tasks.
            if (!TextUtils.isEmpty(PlayFileProxy.this.currentFile) && PlayFileProxy.this.errorByRid.size() <= 0) {
                String fileName = FileUtils2.getFileName(PlayFileProxy.this.currentFile);
                if (downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                    if (TextUtils.isEmpty(PlayFileProxy.this.currentFile)) {
                        return;
                    }
                    // TYPE_2496 files are registered with an empty key and no second key.
                    FileServerJNI.setFile(PlayFileProxy.this.currentFile, fileName, PlayFileProxy.this.totalLen, PlayFileProxy.this.currentLen, "", null, 2);
                    PlayFileProxy.this.downloadDelegate.DownloadDelegate_Start(0, downType, FileServerJNI.getUrl(PlayFileProxy.this.currentFile), PlayFileProxy.this.currentFile, PlayFileProxy.this.totalLen, PlayFileProxy.this.currentLen, PlayFileProxy.this.qualityType, PlayFileProxy.this.dataSrc, PlayFileProxy.this.antiStealingTime, PlayFileProxy.this.realDownloadTime);
                } else {
                    KwLogger.info("PlayFileProxy", "currentFile: " + PlayFileProxy.this.currentFile + " totalLen: " + PlayFileProxy.this.totalLen + " currentLen: " + PlayFileProxy.this.currentLen);
                    int totalrealLen = PlayFileProxy.this.totalLen;
                    KwLogger.info("PlayFileProxy", "isKwPoco: " + (FileHeaderUtil.hasHeaderFlag(PlayFileProxy.this.currentFile) ? 1 : 0));
                    if (TextUtils.isEmpty(PlayFileProxy.this.currentFile)) {
                        return;
                    }
                    // Extension taken from the cache file name, defaulting to "aac" when none is
                    // found; it is only used to build the key below.
                    String cacheExt = DownloadCacheManager.getCacheFileName(PlayFileProxy.this.currentFile);
                    if (TextUtils.isEmpty(cacheExt)) {
                        cacheExt = "aac";
                    }

                    String ekey = "";
                    // Only top-bitrate qualities get a key, and other qualities register with an
                    // empty one. The format read from the file itself is used when available;
                    // otherwise the key is derived from rid, quality type and the cache extension.
                    if (MusicQuality.isTopBitrate(PlayFileProxy.this.qualityType)) {
                        String ext = FileServerJNI.getFormat(PlayFileProxy.this.currentFile);
                        if (TextUtils.isEmpty(ext)) {
                            ekey = EKeyUtil.getEKey(PlayFileProxy.this.currentMusic.rid, PlayFileProxy.this.qualityType, cacheExt);
                        } else {
                            ekey = EKeyUtil.getEKey(PlayFileProxy.this.currentMusic.rid, ext);
                        }
                    }

                    KwLogger.info("PlayFileProxy", "playProcess -> 测试播放 setFile eky：\n" + (TextUtils.isEmpty(ekey) ? "" : "***") + "antiStealingTime:" + PlayFileProxy.this.antiStealingTime + " realDownloadTime:" + PlayFileProxy.this.realDownloadTime);
                    // Registered with the total size from the download and the bytes present now;
                    // later updateFile calls raise the second value.
                    FileServerJNI.setFile(PlayFileProxy.this.currentFile, fileName, totalrealLen, PlayFileProxy.this.currentLen, ekey, null, -1);
                    PlayFileProxy.this.downloadDelegate.DownloadDelegate_Start(0, downType, FileServerJNI.getUrl(PlayFileProxy.this.currentFile), PlayFileProxy.this.currentFile, PlayFileProxy.this.totalLen, PlayFileProxy.this.currentLen, PlayFileProxy.this.qualityType, PlayFileProxy.this.dataSrc, PlayFileProxy.this.antiStealingTime, PlayFileProxy.this.realDownloadTime);
                }

            }
        }

        // Stores the task's paths, sizes, quality and timing, all of which setupPlayFile passes
        // on. If the temp file is missing or has no data yet, setup waits for the first progress
        // or the finish.
        @Override
        public void DownloadDelegate_Start(int downTaskId, int downType, String url, String tempPath, int totalLen, int currentLen, int qualityType, DownloadDelegate.DataSrc dataSrc, long antiStealingTime, long realDownloadTime) {
            KwLogger.info("PlayFileProxy", "playProcess -> DownloadDelegate_Start downTaskID: " + PlayFileProxy.this.downTaskId + " id: " + downTaskId + "tempPath: " + tempPath + "url: " + url + "currentLen:" + currentLen + " antiStealingTime:" + antiStealingTime + " realDownloadTime:" + realDownloadTime);
            if (PlayFileProxy.this.downTaskId != downTaskId) {
                return;
            }
            PlayFileProxy.this.antiStealingTime = antiStealingTime;
            PlayFileProxy.this.realDownloadTime = realDownloadTime;
            PlayFileProxy.this.downTaskStep = DownTaskStep.CALLBACK_DOWNSTART;
            PlayFileProxy.this.currentFile = tempPath;
            PlayFileProxy.this.currentUrl = url;
            PlayFileProxy.this.totalLen = totalLen;
            PlayFileProxy.this.currentLen = currentLen;
            PlayFileProxy.this.qualityType = qualityType;
            PlayFileProxy.this.dataSrc = dataSrc;
            PlayFileProxy.this.downType = downType;
            // Errors recorded by earlier tasks are cleared first, so they don't block this task's
            // registration. A temp file that already holds data is registered at once.
            PlayFileProxy.this.errorByRid.clear();
            if (FileUtils2.isExist(tempPath) && currentLen > 0) {
                this.setupPlayFile(downType);
            }
        }

        // Forwards result notices for the active task; an exception from the caller's listener is
        // printed and swallowed here.
        @Override
        public void DownloadDelegate_NotifyResult(int downTaskId, ErrorExtraInfo extraInfo) {
            if (PlayFileProxy.this.downTaskId == downTaskId) {
                try {
                    PlayFileProxy.this.downloadDelegate.DownloadDelegate_NotifyResult(downTaskId, extraInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Asks the music download group whether seeking to position within duration is possible; the
     * decision is left entirely to DownloadManager.canSeekTo.
     */
    public boolean isDownloadAllowed(float position, float duration) {
        DownloadManager downloadManager = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC);
        return downloadManager.canSeekTo(position, duration);
    }

    /**
     * Stores the handler whose getHandler is passed with every new task, so it must be bound
     * before startDownload or startNetDownload. It also initialises the file server and drops
     * recorded errors.
     */
    public void bindListener(ThreadMessageHandler mlistener) {
        this.messageListener = mlistener;
        FileServerJNI.init(0);
        this.errorByRid.clear();
        LegacyLogger.info("PlayFileProxy", "playctrl play net music and start net");
    }

    /**
     * Same steps as bindListener, used to replace the handler.
     */
    public void rebindListener(ThreadMessageHandler mlistener) {
        this.messageListener = mlistener;
        FileServerJNI.init(0);
        this.errorByRid.clear();
        LegacyLogger.info("PlayFileProxy", "playctrl play net music and start net");
    }

    /**
     * Serves an already complete file, using its size as both total and available length, and sets
     * currentFile so that the next cancelPlayback removes it. Returns the server URL, or null when
     * the file is missing or empty; in those cases the previous playback has still been cancelled.
     */
    public String startOnlinePlay(String filepath, String channelStr) {
        this.cancelPlayback();
        this.downType = DownloadProxy.DownType.TYPE_2496.ordinal();
        if (!FileUtils2.isExist(filepath)) {
            return null;
        } else {
            int fileSize = (int) FileUtils2.getFileSize(filepath);
            if (fileSize == 0) {
                return null;
            } else {
                String fileName = FileUtils2.getFileName(filepath);
                KwLogger.info("PlayFileProxy", "fileName: " + fileName + " fileSize: " + fileSize);
                FileServerJNI.setFile(filepath, fileName, fileSize, fileSize, "", (String) null, 2);
                this.currentFile = filepath;
                return FileServerJNI.getUrl(filepath);
            }
        }
    }

    /**
     * Serves a local file with the given keys. currentFile is not set, so cancelPlayback does not
     * remove this registration, while cancelLocalFile(filepath) does. Returns null for a missing
     * or empty file.
     */
    public String startLocalPlay(String filepath, String ekey, String dekey) {
        this.cancelPlayback();
        if (!FileUtils2.isExist(filepath)) {
            return null;
        } else {
            int fileSize = (int) FileUtils2.getFileSize(filepath);
            if (fileSize == 0) {
                return null;
            } else {
                String fileName = FileUtils2.getFileName(filepath);
                KwLogger.info("PlayFileProxy", "playProcess -> startLocal fileName: " + fileName + " fileSize: " + fileSize + " ekey: " + (TextUtils.isEmpty(ekey) ? ekey : "***"));
                FileServerJNI.setFile(filepath, fileName, fileSize, fileSize, ekey, dekey, -1);
                String url = FileServerJNI.getUrl(filepath);
                KwLogger.info("PlayFileProxy", "playProcess -> startLocal url: " + url);
                return url;
            }
        }
    }

    /**
     * Same registration as startLocalPlay, but static and without cancelling the current playback
     * or download.
     */
    public static String startStandaloneLocal(String filepath, String ekey, String dekey) {
        if (!FileUtils2.isExist(filepath)) {
            return null;
        } else {
            int fileSize = (int) FileUtils2.getFileSize(filepath);
            if (fileSize == 0) {
                return null;
            } else {
                String fileName = FileUtils2.getFileName(filepath);
                KwLogger.info("PlayFileProxy", "startLocalAlone -> startLocal fileName: " + fileName + " fileSize: " + fileSize + " ekey: " + (TextUtils.isEmpty(ekey) ? ekey : "***"));
                FileServerJNI.setFile(filepath, fileName, fileSize, fileSize, ekey, dekey, -1);
                String url = FileServerJNI.getUrl(filepath);
                KwLogger.info("PlayFileProxy", "startLocalAlone -> startLocal url: " + url);
                return url;
            }
        }
    }

    /**
     * Removes a file-server registration by path; null or empty paths are ignored.
     */
    public static void cancelLocalFile(String filepath) {
        KwLogger.info("PlayFileProxy", "cancelAlone -> filePath: " + filepath);
        if (!TextUtils.isEmpty(filepath)) {
            FileServerJNI.delFile(filepath);
        }
    }

    /**
     * Cancels the previous task, then stores the caller's listener and song and queues a task of
     * the given type; setup stays pending until a start, progress or finish callback provides
     * data. The delegate is assigned after cancelPlayback, which would otherwise null it.
     */
    public void startDownload(Music music, DownloadProxy.DownType _downType, MusicQuality _quality, DownloadDelegate listener) {
        this.cancelPlayback();
        KwLogger.info("PlayFileProxy", "quality:" + _quality);
        this.downloadDelegate = listener;
        this.currentMusic = music;
        this.quality = _quality;
        this.waitingSetFile = true;
        DownTaskStep downTaskStep = DownTaskStep.STARTDOWN;
        // The returned id is stored so that this task's callbacks are accepted; messageListener
        // must already be bound.
        this.downTaskId = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, _downType, _quality, this.downloadListener, this.messageListener.getHandler());
    }

    public void startNetDownload(Music music, boolean isRadio, MusicQuality _quality, DownloadDelegate listener) {
        this.cancelPlayback();
        this.downloadDelegate = listener;
        this.currentMusic = music;
        this.isRadio = isRadio;
        this.quality = _quality;

        this.waitingSetFile = true;
        DownTaskStep downTaskStep = DownTaskStep.STARTDOWN;
        DownloadProxy.DownType downType;
        // Radio songs use the RADIO type and others use PLAY; isRadio and quality are kept for
        // restartDownload.
        if (isRadio) {
            downType = DownloadProxy.DownType.RADIO;
        } else {
            downType = DownloadProxy.DownType.PLAY;
        }

        KwLogger.info("PlayFileProxy", "playProcess -> startNet -> 添加代理任务" + music.name + " quality：" + _quality + " downType:" + downType);
        this.downTaskId = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, downType, _quality, this.downloadListener, this.messageListener.getHandler());
    }

    /**
     * Removes currentFile's registration and the download task, and forgets the caller's listener.
     * Because downTaskId is reset, callbacks still arriving from the removed task no longer match
     * it.
     */
    public void cancelPlayback() {
        KwLogger.info("PlayFileProxy", " m:cancel");
        if (!TextUtils.isEmpty(this.currentFile)) {
            if (this.downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                FileServerJNI.delFile(this.currentFile);
            } else {
                FileServerJNI.delFile(this.currentFile);
            }

            this.currentFile = null;
        }

        if (this.downTaskId > 0) {
            DownloadManager.removeTask(this.downTaskId);
            this.downTaskId = 0;
        }

        this.downloadDelegate = null;
        DownTaskStep downTaskStep = DownTaskStep.NOTSTART;
    }

    public static PlayFileProxy getInstance() {
        return instance;
    }

    /**
     * Registers a network observer: when it reports the first network while any download error is
     * recorded, the last song's download is started again.
     */
    public PlayFileProxy() {
        DownTaskStep downTaskStep = DownTaskStep.NOTSTART;
        MessageManager.getInstance().addTypedObserver(MessageType.localType, new AppNetworkObserver() {
            @Override
            public void onNetworkChanged(boolean isFirstNetwork, boolean netavailablechange) {
                super.onNetworkChanged(isFirstNetwork, netavailablechange);
                if (isFirstNetwork && PlayFileProxy.this.errorByRid.size() > 0) {
                    PlayFileProxy.this.restartDownload();
                }

            }
        });
    }

    /**
     * Recorded errors are not cleared here. They are cleared by the new task's
     * DownloadDelegate_Start, or by binding. The delegate argument is read before cancelPlayback
     * nulls the field, so the same listener is kept.
     */
    private void restartDownload() {
        if (this.currentMusic != null) {
            // Clearing the path first means the cancelPlayback inside the start methods does not
            // delete the old registration.
            this.currentFile = null;
            // sourceType 1 restarts as a lossless TYPE_2496 download and 3 as a lossless
            // TYPE_51VOICE download; any other value repeats the net download with the saved radio
            // flag and quality.
            switch (this.currentMusic.sourceType) {
                case 1:
                    this.startDownload(this.currentMusic, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, this.downloadDelegate);
                    break;
                case 3:
                    this.startDownload(this.currentMusic, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, this.downloadDelegate);
                    break;
                default:
                    this.startNetDownload(this.currentMusic, this.isRadio, this.quality, this.downloadDelegate);
            }

        }
    }

    /**
     * Phases of a download task, from queued (STARTDOWN) through the callbacks; CALLBACK_FIAL
     * marks any finish that is not SUCCESS.
     */
    public static enum DownTaskStep {
        NOTSTART,
        STARTDOWN,
        CALLBACK_DOWNSTART,
        CALLBACK_PROGRESS,
        CALLBACK_SUCCESS,
        CALLBACK_FIAL;
    }
}
