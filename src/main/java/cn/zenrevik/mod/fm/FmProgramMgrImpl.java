/*
 * Keeps the stored channel id in step with the radio program that is airing on the FM content now
 * playing. Play-control and network events, registered in init, start loading, stop it, or arm a
 * one-minute buffering watchdog. loadProgram sets isLoading and fetches the program list through
 * KwThreadPool and FmApi. onProgramFetched then finds the entry whose time window holds the list's
 * server time, stores that entry's channel id and arms loadTimer to fire when the window ends.
 * Once stop clears the shared isLoading flag, timer ticks and fetch results do nothing; init must
 * run before any event, and release undoes it.
 */
package cn.zenrevik.mod.fm;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.ProgramList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.FmApi;

import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Calendar;
import java.util.List;

import listener.TitleListener;
import listener.AppNetworkObserver;
import observers.PlayControlObserver;
import cn.zenrevik.base.messagemgr.MessageIds;

public class FmProgramMgrImpl implements FmProgramMgr {

    private static final String TAG = "FmProgramMgrImpl";
    /**
     * Seconds between reloads when no program list comes back: 30 × 60 = 1800.
     */
    private static final int DEFAULT_CHECK_PROGRAM_INTERVAL = 30 * 60; // 30min

    /**
     * Written only by setChannelId; read by getChannelId and by the title subscriber at the moment
     * it runs.
     */
    private String channelId;
    /**
     * Created in init, nulled in release; armed by startLoadTimer to refetch the schedule when the
     * current program ends.
     */
    private KwTimer loadTimer;
    /**
     * Created in init, nulled in release; armed for one minute whenever buffering starts.
     */
    private KwTimer bufferTimer;
    private boolean isLoading; // 控制是否加载，若其他类型则不加载

    /**
     * Pads only 0–9 with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    public static String formatTwoDigits(int value) {
        byte[] switches1 = SwordSwitches.switches1;
        // When switches1 exists and the tested bit is set, SwordProxy is asked first, and if it
        // reports isSupported its result replaces the code below. Most methods here open with a
        // guard of this kind.
        if (switches1 != null && (switches1[755] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(value, null, 6047);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (value < 10) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * Registered under MessageType.playType in init and removed in release.
     */
    private PlayControlObserver playControlListener = new PlayControlObserver() {

        @Override
        public void onPlayStart(FMContent fm) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[740] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(fm, this, 5928).isSupported) {
                return;
            }
            if (fm != null) {
                // Passes autoUpdate false, so this only stores the id and adds no title
                // subscriber; note it takes getChannelId, while the load path uses getId.
                setChannelId(fm.getChannelId(), false);
            }
        }

        @Override
        public void onPlayContentChanged(FMContent fmContent, boolean bPlayPrev) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[741] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{fmContent, bPlayPrev}, this, 5932).isSupported) {
                return;
            }
            // A new item makes any pending buffering watchdog moot, and the schedule is reloaded
            // keyed by the new content's id.
            stopTimer(bufferTimer);
            if (fmContent != null) {
                loadProgram(fmContent.getId());
            }
        }

        @Override
        public void onPlayStop() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[744] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5957).isSupported) {
                return;
            }
            // Stopping playback ends loading and cancels both timers, the same as onPlayExit
            // below.
            stop();
        }

        @Override
        public void onWaitForBuffering() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[743] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5949).isSupported) {
                return;
            }
            KwLogger.debug(TAG, "IPlayControlObserver_WaitForBuffering");
            // Each buffering start restarts the watchdog from a full minute rather than stacking
            // timers.
            startBufferTimer();
        }

        @Override
        public void onPlayResume() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[742] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5943).isSupported) {
                return;
            }
            // Resuming cancels the watchdog and refetches the schedule for whatever content is
            // current now.
            stopTimer(bufferTimer);
            FMContent fmContent = ServiceLocator.getPlayControl().getCurrentContent();
            if (fmContent != null) {
                loadProgram(fmContent.getId());
            }
        }

        @Override
        public void onBufferingFinish() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[744] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5953).isSupported) {
                return;
            }
            KwLogger.debug(TAG, "IPlayControlObserver_WaitForBufferingFinish");
            stopTimer(bufferTimer);
        }

        @Override
        public void onPlayExit() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[745] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5961).isSupported) {
                return;
            }
            stop();
        }
    };
    /**
     * Registered under MessageType.localType in init; despite its name it reacts to network loss.
     */
    private AppNetworkObserver playStateListener = new AppNetworkObserver() {

        @Override
        public void onNetworkUnavailable() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[740] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5925).isSupported) {
                return;
            }
            // Loading is stopped before the superclass handler runs.
            stop();
            super.onNetworkUnavailable();
        }
    };

    /**
     * Restarts the same playlist at the current index through PlayController, used when buffering
     * has lasted a full minute.
     */
    private void replayFm() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6000).isSupported) {
            return;
        }
        KwLogger.info(TAG, "replayFm");
        List<FMContent> fmList = ServiceLocator.getPlayControl().getPlaylist();
        int index = ServiceLocator.getPlayControl().getCurrentIndex();
        PlayController.getInstance().playFmList(fmList, index);
    }

    /**
     * Reads only the first two colon-separated fields as hours and minutes: "08:30" gives 8 × 3600
     * + 30 × 60 = 30600, "08:30:15" also gives 30600, and "0830" gives 0. A non-numeric field
     * makes Integer.parseInt throw NumberFormatException, and a null argument throws
     * NullPointerException at split.
     */
    public static long parseDurationSeconds(String duration) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(duration, null, 6035);
            if (result.isSupported) {
                return (Long) result.result;
            }
        }
        String[] durs = duration.split(":");
        if (durs.length >= 2) {
            int hour = Integer.parseInt(durs[0]);
            int min = Integer.parseInt(durs[1]);
            return hour * 3600L + min * 60L;
        } else {
            return 0L;
        }
    }

    private void startBufferTimer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5997).isSupported) {
            return;
        }
        KwLogger.info(TAG, "start buffer timer");
        // Stopping first means a repeated call restarts the full 60 000 count, the same
        // millisecond unit that startLoadTimer uses.
        stopTimer(bufferTimer);
        bufferTimer.start(60 * 1000);
    }

    private void startLoadTimer(long intervalSec) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(intervalSec, this, 5994).isSupported) {
            return;
        }
        stopTimer(loadTimer);
        KwLogger.info(TAG, "start timer " + formatDuration(intervalSec));
        // Seconds become milliseconds: an interval of 1800 gives 1 800 000.
        long actualMilliSec = intervalSec * 1000;
        // The cap is 86 400 000 ms, one day, which stays below Integer.MAX_VALUE, so the int cast
        // below cannot wrap even for a very long interval.
        actualMilliSec = Math.min(actualMilliSec, 24 * 3600 * 1000);
        loadTimer.start((int) actualMilliSec);
    }

    /**
     * Accepts null and idle timers without effect; it compares identity only to choose the log
     * text.
     */
    private void stopTimer(KwTimer timer) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(timer, this, 6024).isSupported) {
            return;
        }
        if (timer != null && timer.isRunning()) {
            if (timer == loadTimer) {
                KwLogger.info(TAG, "stopping load program timer");
            } else if (timer == bufferTimer) {
                KwLogger.info(TAG, "stopping buffer timer");
            }
            timer.stop();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1 h, remainder 125, then 2 min
     * and 5 s, i.e. "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String formatDuration(long durationSecond) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(durationSecond, null, 6040);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        int hour = (int) NumberUtils.safeDivideLong(durationSecond, 3600);
        durationSecond -= hour * 3600;
        int min = (int) NumberUtils.safeDivideLong(durationSecond, 60);
        durationSecond -= min * 60;
        int sec = (int) durationSecond;
        return formatTwoDigits(hour) + ":" + formatTwoDigits(min) + ":" + formatTwoDigits(sec);
    }

    public void fetchPrograms(String channelId, final ProgramCallback callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{channelId, callback}, this, 6017).isSupported) {
            return;
        }
        // The network work runs as a NET job on KwThreadPool; results reach the caller only
        // through callback.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new ProgramFetchTask(channelId, callback));
    }

    public void setChannelId(String channelId, boolean autoUpdate) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{channelId, autoUpdate}, this, 6029).isSupported) {
            return;
        }
        // The field is overwritten on every call, whatever autoUpdate is.
        this.channelId = channelId;
        if (autoUpdate) {
            // With autoUpdate true, a TITLE_CHANGED subscriber is added that reports the channel
            // id to its observer.
            MessageManager.getInstance().addObserver(MessageIds.TITLE_CHANGED, new MessageManager.TypedMessageSubscriber<TitleListener>() {

                @Override
                public void call() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[739] >> 4 & 1) > 0) {
                        int i = 4 << 0;
                        if (SwordProxy.proxyOneArg(null, this, 5917).isSupported) {
                            return;
                        }
                    }
                    // Reads the field when the message fires, not the argument passed in, so
                    // observers get the latest id set.
                    ob.onTitleChanged(FmProgramMgrImpl.this.channelId);
                }
            });
        }

    }

    /**
     * The argument is treated as a content id: isPlayingChannel later compares it with
     * FMContent.getId().
     */
    public void loadProgram(String channelId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(channelId, this, 5990).isSupported) {
            return;
        }
        KwLogger.info(TAG, "load program " + channelId);

        // Marks loading active before fetching, so a result that arrives is accepted unless stop()
        // runs in between.
        isLoading = true;
        // Cancels any pending reload; the fetch result decides when the next one is scheduled.
        stopTimer(loadTimer);
        fetchPrograms(channelId, new ProgramFetchCallback(this, channelId));
    }

    @Override
    public void init() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[747] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5978).isSupported) {
            return;
        }
        // The timers must exist before the observers below can deliver events that start them.
        loadTimer = new KwTimer(new LoadTimerCallback(this));
        bufferTimer = new KwTimer(new BufferTimerCallback(this));
        MessageManager.getInstance().addTypedObserver(MessageType.playType, playControlListener);
        MessageManager.getInstance().addTypedObserver(MessageType.localType, playStateListener);
    }

    /**
     * Returns null until setChannelId has run.
     */
    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5985).isSupported) {
            return;
        }
        // Observers are removed first so no event can re-arm a timer during teardown, then stop()
        // cancels both timers before they are dropped.
        MessageManager.getInstance().removeTypedObserver(MessageType.playType, playControlListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, playStateListener);
        stop();
        if (loadTimer != null) {
            loadTimer = null;
        }
        if (bufferTimer != null) {
            bufferTimer = null;
        }
    }

    /**
     * Clearing isLoading turns later timer ticks and fetch results into no-ops, even for a fetch
     * that is still running.
     */
    public void stop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6021).isSupported) {
            return;
        }
        KwLogger.info(TAG, "stop load program");
        isLoading = false;
        stopTimer(loadTimer);
        stopTimer(bufferTimer);
    }

    /**
     * Gets a program list, or null when the request returned a non-zero code.
     */
    public interface ProgramCallback {

        void onResult(ProgramList programList);
    }

    /**
     * True only when the play mode is 5, current content exists and its getId() equals chId; each
     * failing check is logged and returns false.
     */
    private boolean isPlayingChannel(String chId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(chId, this, 6007);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        int type = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        if (type != 5) {
            KwLogger.info(TAG, "current not play fm");
            return false;
        }
        FMContent fm = ServiceLocator.getPlayControl().getCurrentContent();
        if (fm == null) {
            KwLogger.info(TAG, "current playing fm is null");
            return false;
        }
        if (!fm.getId().equals(chId)) {
            KwLogger.info(TAG, "current playing fm channelId not equal");
            return false;
        }
        return true;
    }

    /**
     * Runs when loadTimer fires at the end of a program and refetches the schedule for whatever
     * content is playing then, not the id that was loaded before.
     */
    private void onTimer(KwTimer timer) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[762] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(timer, this, 6097).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onTimer, is loading program " + isLoading);

        if (!isLoading) {
            return;
        }

        // 再一次检查
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // 不是FM
        if (state.getPlayMode() != 5) {
            KwLogger.info(TAG, "onTimer, current not playing fm, type " + state.getPlayMode());
            stop();
            return;
        }

        FMContent fm = ServiceLocator.getPlayControl().getCurrentContent();
        if (fm == null) {
            KwLogger.error(TAG, "onTimer, now playing fm is null");
            stop();
            return;
        }
        loadProgram(fm.getId());
    }

    /**
     * Runs one minute after buffering began, unless onBufferingFinish, onPlayResume,
     * onPlayContentChanged or stop cancelled it first.
     */
    private void onBufferTimer(KwTimer timer) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(timer, this, 6085).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onBufferTimer, is loading program " + isLoading);

        if (!isLoading) {
            return;
        }

        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // 不是FM
        if (state.getPlayMode() != 5) {
            KwLogger.info(TAG, "onBufferTimer, current not playing fm, type " + state.getPlayMode());
            stop();
            return;
        }

        FMContent fm = ServiceLocator.getPlayControl().getCurrentContent();
        if (fm == null) {
            KwLogger.error(TAG, "onBufferTimer, now playing fm is null");
            stop();
            return;
        }

        // If playback is still buffering after that minute, the current playlist is restarted at
        // the same index; any other status leaves playback alone.
        if (state.getStatus() == PlayerState.Status.BUFFERING) {
            // replay
            replayFm();
        }
    }

    /**
     * Code 0 with a non-empty program list delivers the list; code 0 with a null or empty list
     * calls nothing; any other code delivers null.
     */
    private static void notifyResult(ProgramCallback callback, int code, String channelId, ProgramList list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[757] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{callback, code, channelId, list}, null, 6064).isSupported) {
            return;
        }
        if (code == 0) {
            if (list != null && list.getPrograms() != null && list.getPrograms().size() != 0) {
                callback.onResult(list);
            }
        } else {
            callback.onResult(null);
        }
    }

    private static void requestPrograms(String channelId, ProgramCallback callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[757] >> 1 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{channelId, callback}, null, 6058).isSupported) {
            return;
        }
        // The callback is wrapped in ProgramCallbackAdapter so FmApi.fetchFmDetail can report into
        // it.
        FmApi.fetchFmDetail(channelId, new ProgramCallbackAdapter(callback));
    }

    /**
     * Handles a fetched schedule for reqChannelId, keeping it only while loading is on and that
     * same content still plays, so stale results are dropped.
     */
    private void onProgramFetched(String reqChannelId, ProgramList list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[758] >> 6 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{reqChannelId, list}, this, 6071).isSupported) {
            return;
        }
        if (!isLoading) {
            return;
        }

        if (!isPlayingChannel(reqChannelId)) {
            return;
        }

        // No schedule: the current content's own channel id is used, with title updates, and the
        // list is rechecked every 1800 s.
        if (list == null) { // 节目单不存在
            KwLogger.info(TAG, "get fm program is null");
            FMContent fmContent = ServiceLocator.getPlayControl().getCurrentContent();
            if (fmContent != null) {
                setChannelId(fmContent.getChannelId(), true);
                startLoadTimer(DEFAULT_CHECK_PROGRAM_INTERVAL);
            }
            return;
        }

        List<ProgramList.ProgramEntry> programs = list.getPrograms();
        // Server time in milliseconds, reduced to a second of the local day below, so the matching
        // does not use the device clock.
        long currentTimeMillis = list.getServerTime();

        int size = programs.size();
        // Each entry covers the span from its own start to the next entry's start, so entries must
        // be in ascending time order. If no span matches, for example when the current time is
        // earlier than the first entry, no channel is set and no reload is armed.
        for (int i = 0;i < size;i++) {
            ProgramList.ProgramEntry prog = programs.get(i);
            long nextProgTime = 0;
            if (i == size - 1) {
                // The last entry runs until midnight, 86400 s.
                nextProgTime = 3600 * 24;
            } else {
                nextProgTime = parseDurationSeconds(programs.get(i + 1).getTime());
            }

            long programTime = parseDurationSeconds(prog.getTime());
            long currentTime = toSecondOfDay(currentTimeMillis);

            // Example: entries "08:00" and "09:30" with a server time of 09:00:00 give 28800 ≤
            // 32400 < 34200, so the first entry matches.
            if (currentTime >= programTime && currentTime < nextProgTime) {
                setChannelId(prog.getChannelId(), true);
                KwLogger.info(TAG, "currentTime " + formatDuration(currentTime)
                        + ",programTime:" + formatDuration(programTime) + "(" + prog.getTime()
                        + "),nextProgramTime:" + formatDuration(nextProgTime));
                long duration = nextProgTime - currentTime;
                // In that example the duration is 34200 − 32400 = 1800, so the schedule reloads at
                // 09:30.
                startLoadTimer(duration);
                break;
            }
        }
    }

    /**
     * Uses the default time zone from Calendar.getInstance(): 14:05:09 gives 3600 × 14 + 60 × 5 +
     * 9 = 50709.
     */
    public static long toSecondOfDay(long milliseconds) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[756] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(milliseconds, null, 6054);
            if (result.isSupported) {
                return (Long) result.result;
            }
        }
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(milliseconds);
        long secondOfDay = 3600 * localCalendar.get(Calendar.HOUR_OF_DAY)
                + 60 * localCalendar.get(Calendar.MINUTE) + localCalendar.get(Calendar.SECOND);
        return secondOfDay;
    }

    // Entry points used by the timer and fetch callback classes of this package
    public static void invokeOnTimer(FmProgramMgrImpl mgr, KwTimer timer) {
        mgr.onTimer(timer);
    }

    /**
     * Static, so fetch callbacks can report a result without holding a manager instance.
     */
    public static void invokeNotifyResult(ProgramCallback callback, int code, String channelId, ProgramList list) {
        notifyResult(callback, code, channelId, list);
    }

    /**
     * Lets the fetch callback hand results back; the isLoading and playing-content checks happen
     * inside.
     */
    public static void invokeOnProgramFetched(FmProgramMgrImpl mgr, String channelId, ProgramList list) {
        mgr.onProgramFetched(channelId, list);
    }

    public static void invokeRequestPrograms(String channelId, ProgramCallback callback) {
        requestPrograms(channelId, callback);
    }

    /**
     * Lets the buffer timer callback reach the private onBufferTimer.
     */
    public static void invokeOnBufferTimer(FmProgramMgrImpl mgr, KwTimer timer) {
        mgr.onBufferTimer(timer);
    }


}
