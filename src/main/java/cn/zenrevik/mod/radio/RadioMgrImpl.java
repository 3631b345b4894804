/*
 * Plays a radio station as the now-playing radio list and keeps it topped up with songs. playRadio
 * and playRadioAtOffset both go through playRadioInternal. That method resets and renames the
 * shared radio list, starts playback, then calls checkNowPlayingRadio, which asks for more songs
 * when fewer than 3 remain. Requests go to the free-radio API or to a RequestMoreMusicsThread.
 * Results come back through notifyMusicsLoaded, which appends them to the list and may start
 * playback. requestingTasks holds one entry per radio while a request is pending, which stops
 * duplicate requests. A music-change listener, registered in init, drops played songs and triggers
 * another top-up after each song change or failure.
 */
package cn.zenrevik.mod.radio;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.http.TimeoutUtils;
import cn.zenrevik.base.log.FragmentRouter;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlFactory;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.HashMap;
import java.util.List;

import listener.DownloadListener2;
import listener.PlayerListener;
import seldatia.SeldaTiaHolder;
import listener.MusicChangeListener;
import qukudata.QukuResult;
import app.core.ServiceLocator;

public class RadioMgrImpl implements RadioMgr {
    /**
     * 已经向服务器请求获取更多歌曲的电台
     */
    @SuppressLint("UseSparseArrays")
    protected HashMap<Integer, Boolean> requestingTasks = new HashMap<Integer, Boolean>();
    /**
     * Used only by the callback path of RequestMoreMusicsThread, which removes the radio's entry
     * once its result has been delivered.
     */
    protected HashMap<Integer, Boolean> onlineRequestTasks = new HashMap<Integer, Boolean>();

    /**
     * Fallback source name for loaded songs; set on every play call and filled from the current
     * song's source when empty.
     */
    protected String radioName;

    /**
     * Applied to the player when a top-up starts playback; playRadioAtOffset stores null here.
     */
    protected PlayFrom playFrom = PlayFrom.AUTOPLAY;

    @Override
    public boolean playRadio(int fid, String radioName, String customName, PlayFrom playFrom) {
        // An offset of -1 is passed through to the request as is.
        return playRadioInternal(fid, radioName, -1L, customName, playFrom);
    }

    /**
     * Works only when the now-playing list is a radio list. The list's count value serves as the
     * radio id here, matching how playRadioInternal compares it with fid. needreset clears the
     * player's target-pause flag, and does so even when a request is already running.
     */
    protected void checkNowPlayingRadio(String normalEventItem, long offset, boolean needreset){
        MusicList nowPlayingList = PlayControlFactory.getInstance().getNowPlayList();
        if (nowPlayingList == null) {
            LegacyLogger.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList is null");
            return;
        }
        if (nowPlayingList.getListType() != ListType.LIST_RADIO) {
            LegacyLogger.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] is not playing radio");
            return;
        }
        // 歌单中剩余歌曲少于3首时，需要去请求更多歌曲
        int fid = nowPlayingList.getListCount();
        String radioName = nowPlayingList.getDisplayName();
        LegacyLogger.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList.size():" + nowPlayingList.size());
        // With 2 songs left a request is made; with 3 it is not.
        boolean bNeedRequestMore = nowPlayingList.size() < 3;
        if(!bNeedRequestMore) {
            LegacyLogger.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] fid = " + fid + ", bNeedRequestMore = " + bNeedRequestMore);
            return;
        }
        // A true entry means a request for this radio is still running, so a second one is not
        // started.
        Boolean taskThreadIsRunning = requestingTasks.get(Integer.valueOf(fid));
        if (taskThreadIsRunning != null && taskThreadIsRunning) {
            LegacyLogger.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] already has thread requesting musics for the radio");
            if (needreset)
                setPaused(false);
            return;
        }

        // 开启歌单，需要去请求更多歌曲
        if(needreset)
            setPaused(false);

        // Source name fallback order: the argument, then the cached radioName, then the current
        // song's source; the last is also cached for next time.
        if (TextUtils.isEmpty(normalEventItem)) {
            if (TextUtils.isEmpty(this.radioName)) {
                Music curMusic = PlayControlFactory.getInstance().getNowPlayMusic();
                if (curMusic != null && !TextUtils.isEmpty(curMusic.source)) {
                    normalEventItem = curMusic.source;
                    this.radioName = normalEventItem;
                }
            } else {
                normalEventItem = this.radioName;
            }
        }
        // Tells DownloadListener2 observers about this radio id before the request starts.
        MessageManager.getInstance().addObserver(MessageType.startType,
                new MessageManager.TypedMessageSubscriber<DownloadListener2>() {
                    @Override
                    public void call() {
                        ob.onTaskRemoved(fid);
                    }
                });
        // Must be set before the request starts, because notifyMusicsLoaded ignores results for
        // radios that have no entry.
        requestingTasks.put(Integer.valueOf(fid), true);

        // 开始请求更多歌曲
        requestRadioMusics(fid, radioName, offset, normalEventItem);
    }

    /**
     * 在线结果歌曲获取成功后， 加入当前播放列表中
     *
     * @param fid
     * @param musicList
     */
    protected void onMusicsReceived(int fid, List<Music> musicList) {
        // A null radio name means the songs keep the source set by the parser.
        notifyMusicsLoaded(fid, musicList, null);
    }

    @Override
    public boolean playRadioAtOffset(int fid, String radioName, long offset, String customName) {
        return playRadioInternal(fid, radioName, offset, customName, null);
    }


    @Override
    public void init() {
        // Must be paired with release; without init, played songs are never removed and no top-up
        // happens on song change.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playStateListener);
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playStateListener);
    }

    /**
     * 歌曲切换或播放失败时的Listener
     */
    private MusicChangeListener playStateListener = new MusicChangeListener() {

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode error) {
            removePlayedRadios();
        }

        @Override
        public void onMusicChanged(Music curMusic) {
            removePlayedRadios();
        }


    };

    /**
     * Works only when the player is a PlayControlImpl; other players are left alone.
     */
    private void setPaused(boolean paused) {
        PlayControl playControl = ServiceLocator.getPlayer();
        if (playControl instanceof PlayControlImpl) {
            PlayControlImpl playControlImpl = (PlayControlImpl) playControl;
            playControlImpl.setTargetPause(paused);
        }
    }

    /**
     * Other player types are treated as not paused, so a top-up may start playback on them.
     */
    private boolean isPaused() {
        PlayControl playControl = ServiceLocator.getPlayer();
        if (playControl instanceof PlayControlImpl) {
            PlayControlImpl playControlImpl = (PlayControlImpl) playControl;
            return playControlImpl.isTargetPaused();
        } else
            return false;
    }

    /**
     * 请求更多歌曲的返回后处理
     */
    protected void notifyMusicsLoaded(final int radioId, final List<Music> musicList, final String radioName) {
        // 除了需要返回接收到的歌曲列表(没有获取到则为null或者empty)
        // 还需要通知是否有歌曲被添加到了待播放列表中了(没有添加则为false)
        MessageManager.getInstance().addObserver(MessageType.startType,
                new MessageManager.TypedMessageSubscriber<DownloadListener2>() {
                    @Override
                    public void call() {
                        ob.onTaskStateChanged(radioId,
                                musicList != null && !musicList.isEmpty());
                    }

                });

        // The block runs through the message manager rather than directly, so requestingTasks is
        // read and changed inside that message call and not on the network thread.
        MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                Boolean ret = requestingTasks.get(Integer.valueOf(radioId));
                if (ret == null) {
                    LegacyLogger.warn("RadioMgrImpl",
                            "[onRequestMusicsFinish] cannot find the task");
                    return;
                }
                // The entry is removed before the empty-list check, so a failed or empty result
                // still lets the next check start a new request.
                requestingTasks.remove(Integer.valueOf(radioId));
                if (!ret) {
                    LegacyLogger.warn("RadioMgrImpl",
                            "[onRequestMusicsFinish] the task is already stopped");
                    return;
                }
                if (musicList == null || musicList.size() < 1) {
                    LegacyLogger.info("RadioMgrImpl", "[onRequestMusicsFinish] music list is empty");
                    return;
                }
                // A non-empty name overwrites both source fields; the free-radio path passes the
                // source name here.
                if (!TextUtils.isEmpty(radioName)) {
                    for (Music m : musicList) {
                        m.sourceInfo = m.source = radioName;
                    }
                }
                LegacyLogger.info("RadioMgrImpl",
                        "[onRequestMusicsFinish] musics.size() = " + musicList.size());
                MusicList nowPlayingList = PlayControlFactory.getInstance().getNowPlayList();
                // Evaluated before the append: auto-play is considered only if this radio's list
                // was empty and the player was stopped or just initialised.
                boolean bNeedNotifyPlayCtrl = nowPlayingList != null
                        && nowPlayingList.getListType() == ListType.LIST_RADIO
                        && nowPlayingList.getListCount() == radioId
                        && nowPlayingList.size() < 1
                        && (PlayControlFactory.getInstance()
                        .getStatus() == PlayProxy.Status.STOP || PlayControlFactory.getInstance()
                        .getStatus() == PlayProxy.Status.INIT);

                // Songs are appended only while the same radio is still the now-playing list;
                // otherwise the result is dropped.
                if(nowPlayingList != null && nowPlayingList.getListType() == ListType.LIST_RADIO
                        && nowPlayingList.getListCount() == radioId) {
                    KwLogger.info("RadioMgrImpl", String.format(
                            "电台ID:%s musicSize:%s", radioId, musicList.size()));
                    SeldaTiaHolder.getSeldaTia().appendMusics(ListType.LIST_RADIO.getKey(), musicList);
                }
                LegacyLogger.info("RadioMgrImpl", "[onRequestMusicsFinish] bNeedNotifyPlayCtrl = "
                        + bNeedNotifyPlayCtrl);
                // The size is checked again after the append, so playback starts only if the list
                // now reports songs.
                if (bNeedNotifyPlayCtrl && nowPlayingList.size() > 0) {
                    // 播放已被暂停时，不自动开始播放
                    boolean bIsPaused = isPaused();
                    KwLogger.debug("RadioMgrImpl","[onRequestMusicsFinish] before play-[isPaused:" + bIsPaused + "]");
                    if(!bIsPaused){
                        PlayControlImpl playControlImpl = (PlayControlImpl) ServiceLocator.getPlayer();
                        // Plays from index 0, then applies the playFrom saved by the last play
                        // call.
                        playControlImpl.play(nowPlayingList, 0);
                        playControlImpl.setPlayFrom(playFrom);
                    }
                }
            }
        });
    }

    /**
     * playFrom is stored before any check, so even a failed call replaces it. Returns false for an
     * empty show name, a missing radio list, a failed start or no network.
     */
    public boolean playRadioInternal(int fid, String radioName, long offset, String customName, PlayFrom playFrom) {
        //设置playFrom
        this.playFrom = playFrom;
        if (AppInfo2.isDebugBuild()) {
            throw new RuntimeException("此版本不支持电台播放");
        }

        // customName becomes the fallback source name for every later top-up.
        this.radioName = customName;

        if (TextUtils.isEmpty(radioName)) {
            LegacyLogger.warn("RadioMgrImpl", "[playRadio] showName is empty");
            return false;
        }
        LegacyLogger.info("RadioMgrImpl", "[playRadio] id = " + fid + ", name = " + radioName);

        MusicList nowPlayingList = PlayControlFactory.getInstance().getNowPlayList();
        // 当前是否已经播放了同样的电台，不需要再重复请求
        if (nowPlayingList != null
                && nowPlayingList.getListType() == ListType.LIST_RADIO
                && nowPlayingList.getListCount() == fid
                && PlayControlFactory.getInstance()
                .getStatus() == PlayProxy.Status.PLAYING) {
            LegacyLogger.info("RadioMgrImpl",
                    "[playRadio] requested radio is playing already");

            //判断是否要请求更多歌曲
            checkNowPlayingRadio(customName, offset, true);

            return true;
        }

        ISeldaTia seldaTia = SeldaTiaHolder.getSeldaTia();
        // 从内置的列表（radiolist）里找出当前的电台列表
        MusicList radioList = seldaTia.getListByType(ListType.LIST_RADIO);
        // The built-in radio list is reused for every station and is reset when the id changes.
        if (radioList == null) {
            LegacyLogger.error("RadioMgrImpl", "[playRadio] get radio list failed");
            return false;
        }
        seldaTia.getListByName(radioList.getName());

        // 如果当前歌单的rid与目标的rid不同，将原来的歌单歌曲去除
        if (radioList.getListCount() != fid) {
            LegacyLogger.info("RadioMgrImpl", "[playRadio] reset radio list");
            if (radioList.size() > 0) {
                // Called over the whole range 0..size; a false result is only logged and the list
                // is used anyway.
                if (!seldaTia.setListSortType(ListType.LIST_RADIO.getKey(), 0,
                        radioList.size())) {
                    LegacyLogger.error("RadioMgrImpl",
                            "[playRadio] remove songs failed, size = "
                                    + radioList.size());
                }
            }
            radioList.removeAt(fid);
        }

        // 重命名为广播名
        SeldaTiaHolder.getSeldaTia().renameList(radioList.getName(), radioName);
        // 立即去播放
        if (!PlayControlFactory.getInstance().playRadio(radioList)) {
            LegacyLogger.error("RadioMgrImpl",
                    "[playRadio] call playControl.playRadio failed");
            return false;
        }

        // The top-up request runs only with a network connection; without one, playback has
        // already been asked to start but the method still returns false.
        if (NetworkStateUtil.isNetworkAvailable()) {
            checkNowPlayingRadio(customName, offset, true);
            return true;
        }
        else {
            // 增加网络检查 当无网络时通知ui
            MessageManager.getInstance().addObserver(MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                        }
                    });
            return false;
        }
    }

    /**
     * 一首电台歌曲播放完后，将它移出电台列表
     */
    protected void removePlayedRadios() {
        // Runs first with needreset false, so a top-up here never clears a pause the user set.
        checkNowPlayingRadio(radioName, -1, false);

        MusicList nowPlayingList = PlayControlFactory.getInstance().getNowPlayList();
        if (nowPlayingList == null || nowPlayingList.getListType() != ListType.LIST_RADIO) {
            LegacyLogger.info("RadioMgrImpl", "[removePlayedRadios] is not playing radio");
            return;
        }

        int currentIndex = PlayControlFactory.getInstance().getNowPlayIndex();
        LegacyLogger.info("RadioMgrImpl", "[removePlayedRadios] should delete " + currentIndex
                + " radios");
        // Songs before the current index are passed as the range 0..index; index 2 covers songs 0
        // and 1. Index 0 or -1 changes nothing.
        if (currentIndex > 0) {
            try {
                SeldaTiaHolder.getSeldaTia().setListSortType(ListType.LIST_RADIO.getKey(), 0,
                        currentIndex);
            } catch (Exception e) {
                KwLogger.errorWithThrowable("RadioMgrImpl", " m:removePlayedRadios ", e);
            }
        }
    }

    protected void requestRadioMusics(int fid, final String radioName, long offset,
                                      final String normalEventItem) {
        // The free-radio id is served by the open API with a page size of 5, on that API's
        // callback, instead of by the worker thread.
        if (fid == 999999) {
            OpenApi.requestFreeRadioMusics(offset, 0, 5, new DataCallback<List<Music>>() {
                @Override
                public void deliver(ApiResult<List<Music>> stat) {
                    if (stat.isSuccess()) {
                        notifyMusicsLoaded(fid, stat.getData(), normalEventItem);
                    } else {
                        KwLogger
                                .info("RadioMgrImpl", "请求限免电台数据失败："
                                        + stat.getMessage());
                        // Failure still goes through notifyMusicsLoaded with null, so the
                        // requestingTasks entry is cleared.
                        onMusicsReceived(fid, null);
                    }
                }
            });
        }else{
            RequestMoreMusicsThread thread = new RequestMoreMusicsThread();
            thread.radioId = fid;
            thread.radioName = radioName;
            thread.sourceName = normalEventItem;
            thread.offset = offset;
            // The network job runs on the NET pool.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, thread);
        }

    }

    /**
     * One-off worker that fetches a page for one radio. It tries at most 3 times and is ended by
     * either the network result or a timeout, whichever comes first. Fields must be set before it
     * is handed to the pool.
     */
    protected class RequestMoreMusicsThread extends Thread {
        public int radioId = 0;
        public String sourceName = null;
        public String radioName = null;
        /**
         * Number of songs requested per page.
         */
        public int pageSize = 20;
        private long offset = 0;
        public MusicRequests.SectionListener callback;
        /**
         * When true, the result goes to callback as an online section and not to the play list;
         * callback must then be non-null.
         */
        public boolean useCallback = false;

        /**
         * Volatile because it is read by the timeout listener and written by the worker; true only
         * between the start of run and the first handleResult.
         */
        private volatile boolean running = false;
        /**
         * Read when the thread object is created; 0 or less turns the timeout off.
         */
        private final long timeoutMillis = ServiceLocator.getSettingMgr().getNetworkOutTime();

        private TimeoutUtils.TimeoutListener timeoutListener = new TimeoutUtils.TimeoutListener() {

            // Captured when the thread object is built, so time spent waiting in the pool counts
            // toward the timeout.
            private final long startTime = SystemClock.elapsedRealtime();

            @Override
            public long getStartTime() {
                return startTime;
            }

            @Override
            public void onTimeout() {
                KwLogger.warn("RqstMoreMusicsThread", "TimeoutUtils timeout running " + running);
                if (running) {
                    // Ends the request as a failure; a later handleResult from run then returns
                    // early.
                    handleResult(null, null);
                }
            }

            @Override
            public long getTimeout() {
                return timeoutMillis;
            }

            // TimeoutUtils sees the listener as alive only while the request is running.
            @Override
            public boolean isAlive() {
                return running;
            }
        };

        @Override
        public void run() {
            int[] fids = { radioId };
            List<Music> musicList = null;
            List<MusicInfo> musicinfoList = null;
            IRadioAccessor req = new RadioAccessorImpl();
            // request
            KwLogger.debug("RqstMoreMusicsThread", "[run] run in. mRqstId = " + radioId);
            FragmentRouter.getInstance().begin(LogDef.LogType.RADIO.name(), null, FragmentRouter.DEFAULT_THRESHOLD, Thread.currentThread().getId());

            running = true;
            startTimeout(timeoutMillis);
            // A null or empty result is retried only while running is true, so a timeout stops
            // further attempts. After the first response the loop stops, even if parsing returns
            // null.
            for(int i = 0; i < 3 ; i++){
                BytesResult result = req.requestRadioData(fids, offset, pageSize);
                if (result == null || result.type == BytesResult.ResultType.none) {
                    KwLogger.error("RqstMoreMusicsThread", "[run] synRequestRadioMusics failed, running " + running);
                    if(running){
                        continue;
                    }
                    break;
                }
                if(useCallback){
                    musicinfoList = RadioJsonParser.parseMusicInfoList(result.data, radioId);
                }else{
                    musicList = RadioJsonParser.parseMusicList(result.data, radioId, sourceName);
                }
                break;
            }

            handleResult(musicList, musicinfoList);
        }

        private void startTimeout(long millis) {
            // The listener is registered only for a positive timeout; otherwise nothing can end a
            // hung request.
            if (millis > 0) {
                TimeoutUtils.getInstance().addListener(timeoutListener);
            }
        }

        private void handleResult(List<Music> musicList, List<MusicInfo> musicinfoList) {
            KwLogger.info("RqstMoreMusicsThread", "[run] handleResult running " + running);
            // Whichever of the timeout or run reaches here first with running still true handles
            // the result; a later call returns at once.
            if (!running) {
                return;
            }
            running = false;
            // Both lists null means nothing was parsed. A failure log entry with the radio id and
            // name is sent, and the fragment is marked failed. An empty but non-null list counts
            // as success.
            if (musicList == null && musicinfoList == null) {
                String noClickContent = "RADIOID:" + radioId + "|RADIONA:"
                        + (radioName == null ? "" : radioName);
                LogSender.send(LogDef.LogType.RADIO.name(), noClickContent, 1);
                FragmentRouter.getInstance().fail(LogDef.LogType.RADIO.name(),
                        Thread.currentThread().getId());
            } else {
                FragmentRouter.getInstance().succeed(LogDef.LogType.RADIO.name(),
                        Thread.currentThread().getId());
            }

            if(useCallback){
                // On this path an empty list is also reported as a failure.
                if(musicinfoList == null || musicinfoList.isEmpty()){
                    callback.onResult(QukuRequestState.FAILURE, "请求数据为空", null);
                }else{
                    // 发送通知
                    QukuResult result = new QukuResult();
                    // Songs are wrapped in one OnlineMusic section named after the radio.
                    BaseOnlineSection section = new OnlineMusic();
                    section.setName(radioName);
                    section.setMusicInfoList(musicinfoList);
                    result.addSection(section);
                    callback.onResult(QukuRequestState.SUCCESS, "请求成功", result);
                }
                Boolean ret = onlineRequestTasks.get(Integer.valueOf(radioId));
                if (ret != null && ret) {
                    onlineRequestTasks.remove(Integer.valueOf(radioId));
                }
            }else{
                // The play-list path always ends in notifyMusicsLoaded, even on failure, which
                // clears the requestingTasks entry.
                onMusicsReceived(radioId, musicList);
            }
            KwLogger.debug("RqstMoreMusicsThread", "[run] run out. mRqstId = " + radioId);
        }
    }
}
