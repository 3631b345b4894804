/*
 * Routes each remote play-content call to a content play manager chosen by an integer type, and
 * runs state-changing commands on a single handler thread. Managers are registered in a
 * SparseArray through addPlayManager. A ThreadMessageHandler set through setHandler supplies the
 * Handler that runInHandle posts play, pause, seek and the effect setters to; without it those
 * commands run on the calling binder thread. Getters and a few setters skip the handler and call
 * the manager directly. Effect and prefetch calls also require the manager to implement
 * IEffectPlayManager or PrefetchPlayManager, and volume and mute calls go to VolumeManager and
 * report back through the PlayDelegateListener stored by setDelegate.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.PlayPrecheck;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.base.util.VolumeManager;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.manager.IBasePlayManager;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;
import cn.zenrevik.unkeep.service.kwplayer.IEffectPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.PrefetchPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.TrialPlayManager;

import delegate.PlayDelegateListener;

/**
 * Extending the generated Stub makes the overridden methods callable from another process; such
 * calls arrive on binder threads, which is why commands that change playback state are handed to
 * runInHandle instead of being run where they arrive.
 */
public class AIDLPlayContentInterfaceImp extends AIDLPlayContentInterface.Stub {

    private static final String TAG = "AIDLPlayContentInterfaceImp";

    /**
     * Managers keyed by routing type. SparseArray.get returns null for an absent key, which
     * getPlayManager logs and every caller turns into a neutral result. keyAt walks keys in
     * ascending order, so pauseOther, stopOther and release visit managers from the lowest type
     * upward.
     */
    private SparseArray<IContentPlayManager> playManagers = new SparseArray<>();

    /**
     * Listener from the most recent setDelegate call. setVolume and setMute call it directly, so
     * they need setDelegate to have been called first.
     */
    private PlayDelegateListener delegate;

    /**
     * Source of the Handler used by runInHandle; while this is null, or yields no Handler,
     * commands execute inline on whichever thread delivered the call.
     */
    private ThreadMessageHandler mThreadMessageHandler;

    /**
     * 添加播放管理对象
     *
     * @param playManager
     */
    public void addPlayManager(int type, IContentPlayManager playManager) {
        KwLogger.debug(TAG, "addPlayManager " + type + "," + playManager);
        // A second registration for the same type replaces the first. A manager added after
        // setDelegate never receives the delegate, because setDelegate forwards it only to
        // managers present when its runnable runs, so registration has to come first.
        playManagers.put(type, playManager);
    }

    /**
     * 配置Handler，播放操作在其线程中执行
     *
     * @param mThreadMessageHandler
     */
    public void setHandler(ThreadMessageHandler mThreadMessageHandler) {
        // Until this is set, runInHandle cannot post and runs every command synchronously on the
        // caller's binder thread.
        this.mThreadMessageHandler = mThreadMessageHandler;
    }

    public ThreadMessageHandler getThreadMessageHandler() {
        return mThreadMessageHandler;
    }

    private IContentPlayManager getPlayManager(int type) {
        // Shared lookup for every type-addressed call: a missing type gives null after a warning,
        // and each caller then logs its own message and returns 0, -1, 1, null or nothing instead
        // of throwing back across the binder.
        IContentPlayManager iPlayManager = playManagers.get(type);
        if (iPlayManager == null) {
            KwLogger.warn(TAG, "getPlayManager(" + type + ") is null");
        }
        return iPlayManager;
    }

    /*
        设置回调
     */
    @Override
    public void setDelegate(PlayDelegateListener delegate) throws RemoteException {
        KwLogger.info(TAG, "setDelegate: " + delegate);
        // The field is stored at once so setVolume and setMute can use it immediately, while
        // forwarding to the managers is queued, so managers receive the listener only when that
        // runnable runs.
        this.delegate = delegate;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                // The runnable captures the parameter rather than the field, so each setDelegate
                // call posts its own value and, with a handler, the last one queued is the last
                // one applied to the managers.
                if (playManagers != null && playManagers.size() > 0) {
                    for (int i = 0; i < playManagers.size(); i++) {
                        IContentPlayManager mIPlayManage = playManagers.valueAt(i);
                        if (mIPlayManage != null) {
                            mIPlayManage.setDelegate(delegate);
                            KwLogger.info(TAG, mIPlayManage + "setDelegate: " + delegate);
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getBufferPos(int type) throws RemoteException {
        // Read on the calling thread, not through the handler, so the value reflects the manager
        // before any still-queued play or seek has run.
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getBufferPos unsupported playManager: " + type);
            return 0;
        }
        return play.getBufferPos();
    }

    @Override
    public int getTryBegainTime(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "setStreamType unsupported playManager: " + type);
            return 0;
        }
        // Only a TrialPlayManager exposes trial bounds; any other registered manager reports 0,
        // the same value an unknown type gives, so a caller cannot tell the two cases apart.
        if (play instanceof TrialPlayManager) {
            return ((TrialPlayManager) play).getTryBeginTime();
        }
        return 0;
    }

    @Override
    public int getTryEndTime(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "setStreamType unsupported playManager: " + type);
            return 0;
        }
        // Same rule as getTryBegainTime: unknown types and non-trial managers both give 0.
        if (play instanceof TrialPlayManager) {
            return ((TrialPlayManager) play).getTryEndTime();
        }
        return 0;
    }

    @Override
    public void setFFTDataEnable(int type, boolean enable) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "setFFTDataEnable unsupported playManager: " + type);
            return;
        }
        // Applied directly on the calling thread, unlike the setters that go through runInHandle.
        play.setFFTDataEnable(enable);
    }

    @Override
    public int getPreparingPercent(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getPreparingPercent unsupported playManager: " + type);
            return 0;
        }
        return play.getPreparingPercent();
    }

    @Override
    public void setPlayerVolumeRate(int type, float rate) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "setPlayerVolumeRate unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setPlayerVolumeRate: " + type);
        // The manager was resolved before posting, so the runnable acts on the manager registered
        // at call time even if addPlayManager replaces that type before the post runs.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setPlayerVolumeRate run in handle");
                play.setPlayerVolumeRate(rate);
            }
        });
    }

    @Override
    public void setStreamType(int type, int streamType) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "setStreamType unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setStreamType: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setStreamType run in handle");
                play.setStreamType(streamType);
            }
        });
    }

    @Override
    public void changePlayer(int type, int playerType) throws RemoteException {
        KwLogger.info(TAG, "changePlayer: " + playerType);
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "changePlayer unsupported playManager: " + type);
            return;
        }
        // Queued behind any earlier posted commands, so with a handler the switch happens after a
        // play or seek issued before it.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                play.changePlayer(playerType);
            }
        });
    }

    @Override
    public int getCurrentPlayerType(int type) throws RemoteException {
        // Unknown types return -1 here, unlike the 0 most other getters use.
        IBasePlayManager iPlayManager = getPlayManager(type);
        if (iPlayManager == null) {
            KwLogger.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return -1;
        }
        return iPlayManager.getCurrentPlayerType();
    }

    @Override
    public void setAudioAttributes(int type, AudioAttributes attr) throws RemoteException {
        IContentPlayManager iPlayManager = getPlayManager(type);
        if (iPlayManager == null) {
            KwLogger.info(TAG, "setAudioAttributes unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setAudioAttributes: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setAudioAttributes run in handle");
                iPlayManager.setAudioAttributes(attr);
            }
        });
    }

    @Override
    public void setAudioFadeout(int type, final long startTime, final long endTime, final int step)
            throws RemoteException {
        final IContentPlayManager iPlayManager = getPlayManager(type);
        if (iPlayManager == null) {
            KwLogger.info(TAG, "setAudioFadeout unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setAudioFadeout: " + type);

        // startTime, endTime and step are passed through unchanged; their order and range are not
        // checked in this class.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setAudioFadeout run in handle");
                iPlayManager.setAudioFadeout(startTime, endTime, step);
            }
        });
    }

    @Override
    public void play(final PlayContent content) throws RemoteException {
        // The precheck runs before the null and type checks, so it runs for every play call,
        // including ones rejected just after.
        PlayPrecheck.check();
        if (content == null) {
            KwLogger.error(TAG, "playProcess -> play -> content is null");
            return;
        }
        // Routing goes through getType, so contentType 2 reaches the manager registered under 1,
        // while an unmapped value such as 5 needs its own registration under 5.
        final int type = getType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.error(TAG, "playProcess -> play ->  unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "playProcess -> play ->  content: " + content);
        // With a handler, pausing the others and starting this manager happen in one runnable, so
        // the other managers are paused before this one starts and no other posted command runs
        // between the two steps.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "playProcess -> play ->  run in handle");
                pauseOther(type);
                playManager.play(content);
            }
        });
    }

    private void pauseOther(int thisType) {
        // Pauses every registered manager whose key differs from thisType, whatever its current
        // state. With managers under 1 and 4, playing contentType 7 maps to 1 and pauses only the
        // manager under 4.
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key != thisType) {
                IBasePlayManager iPlayManager = playManagers.get(key);
                if (iPlayManager != null) {
                    iPlayManager.pause();
                }
            }
        }
    }

    private void stopOther(int thisType) {
        // Same walk as pauseOther, but stops rather than pauses each manager whose key differs
        // from thisType.
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key != thisType) {
                IBasePlayManager iPlayManager = playManagers.get(key);
                if (iPlayManager != null) {
                    iPlayManager.stop();
                }
            }
        }
    }

    // 这几种内容类型统一交给类型1的播放管理对象处理
    private int getType(PlayContent content) {
        // Values other than 1, 2, 3, 7 and 8 are returned unchanged and used as the key
        // themselves, so contentType 4 looks up the manager under 4.
        int type = content.contentType;
        if (type == 3 ||
                type == 2 ||
                type == 8 ||
                type == 7 ||
                type == 1) {
            type = 1;
        }
        return type;
    }

    private boolean checkNotSupportEffect(IContentPlayManager iPlayManager) {
        // Returns true when the manager lacks the effect interface, so callers bail out on true;
        // this instanceof test is what keeps the later casts to IEffectPlayManager from failing.
        if (!(iPlayManager instanceof IEffectPlayManager)) {
            KwLogger.error(TAG, "current PlayManager not support set effect: " + iPlayManager);
            return true;
        }
        return false;
    }


    private boolean checkNotSupportPrefetch(IContentPlayManager iPlayManager) {
        // Returns true for managers that are not PrefetchPlayManager; cancelPrefetch and prefetch
        // return early on true, which guards their casts inside the posted runnables.
        if (!(iPlayManager instanceof PrefetchPlayManager)) {
            KwLogger.error(TAG, "prefetch current PlayManager not support prefetch: " + iPlayManager);
            return true;
        }
        return false;
    }


    @Override
    public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
        IContentPlayManager iPlayManager = getPlayManager(type);
        if (iPlayManager == null) {
            KwLogger.info(TAG, "getPlayLogInfo unsupported playManager: " + type);
            return null;
        }
        // The result can be null both for an unknown type and when the manager itself returns
        // null.
        ContentPlayInfo contentPlayInfo = iPlayManager.getPlayLogInfo();
        KwLogger.info(TAG, "getPlayLogInfo(" + type + ") " + contentPlayInfo);
        return contentPlayInfo;
    }

    private void runInHandle(Runnable runnable) {
        KwLogger.info(TAG, "runInHandle: " + runnable);
        // With a handler the work is queued and this returns at once, so the binder call completes
        // before the command runs; without one the runnable runs inline and the caller waits for
        // it to finish.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new MyRunnable(runnable));
        } else {
            KwLogger.info(TAG, "getHandler() == null");
            // A null runnable is skipped on the inline path, matching the null check MyRunnable
            // applies on the posted path.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Passes through whatever ThreadMessageHandler.getHandler returns, including null, which
     * runInHandle treats the same as having no handler.
     */
    private Handler getHandler() {
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        if (threadMessageHandler != null) {
            return threadMessageHandler.getHandler();
        }
        return null;
    }

    /**
     * Wraps posted work so the log brackets its start and end on the handler thread. If the
     * wrapped runnable throws, the stop line is never logged and the exception leaves the
     * Handler's dispatch.
     */
    private class MyRunnable implements Runnable {
        private Runnable runnable;

        public MyRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            KwLogger.info(TAG, "runnable start " + runnable);
            if (runnable != null) {
                runnable.run();
            }
            KwLogger.info(TAG, "runnable stop " + runnable);
        }
    }

    @Override
    public void pause(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "pause unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "pause: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "pause run in handle");
                playManager.pause();
            }
        });
    }

    @Override
    public void resume(final int type) throws RemoteException {
        // Same precheck and pause-others step as play, so resuming one type first pauses every
        // manager registered under another type.
        PlayPrecheck.check();
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "resume unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "resume: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "resume run in handle");
                pauseOther(type);
                playManager.resume();
            }
        });
    }

    @Override
    public void setPauseFailed(final int type, final boolean isPuaseFailed) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "setPauseFailed unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setPauseFailed: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setPauseFailed run in handle");
                // The flag is only handed to the manager, and that happens when the queued
                // runnable runs, not when this call returns.
                playManager.setPauseFailed(isPuaseFailed);
            }
        });
    }

    @Override
    public void stop(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "stop unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "stop: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "stop run in handle");
                // Only this type's manager is stopped; managers under other keys keep their state.
                playManager.stop();
            }
        });
    }

    @Override
    public void seek(final int type, final int pos) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "seek unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "seek: " + type + " pos: " + pos);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "seek run in handle");
                // pos is passed through without a range check. Because the seek is queued, a
                // getCurrentPos issued straight after it can still report the old position.
                playManager.seek(pos);
            }
        });
    }

    @Override
    public float getSpeed(int type) throws RemoteException {
        IBasePlayManager basePlayManager = getPlayManager(type);
        if (basePlayManager == null) {
            KwLogger.info(TAG, "getSpeed unsupported playManager: " + type);
            // Unknown types report 1 rather than 0, the neutral speed factor.
            return 1;
        }
        return basePlayManager.getSpeed();
    }

    @Override
    public void setSpeed(int type, float speed) throws RemoteException {
        IBasePlayManager basePlayManager = getPlayManager(type);
        if (basePlayManager == null) {
            KwLogger.info(TAG, "setSpeed unsupported playManager: " + type);
            return;
        }
        // Applied on the calling thread instead of being queued, so with a handler it can take
        // effect before an earlier play that is still waiting to run.
        basePlayManager.setSpeed(speed);
    }

    @Override
    public void cancelPrefetch(final int type) throws RemoteException {
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "cancelPrefetch: " + type);
        // Non-prefetch managers are rejected here, before posting, so the cast inside the runnable
        // cannot fail.
        if (checkNotSupportPrefetch(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "cancelPrefetch run in handle");
                ((PrefetchPlayManager) playManager).cancelPrefetch();
            }
        });
    }

    @Override
    public void prefetch(final PlayContent content) throws RemoteException {
        if (content == null) {
            KwLogger.error(TAG, "prefetch -> content is null");
            return;
        }
        // Routed by getType just like play, so content that would play under type 1 is prefetched
        // there. Unlike play, no precheck runs and other managers are not paused.
        int type = getType(content);
        final IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLogger.info(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "prefetch content: " + content);
        if (checkNotSupportPrefetch(playManager)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "prefetch run in handle");
                ((PrefetchPlayManager) playManager).prefetch(content);
            }
        });
    }

    @Override
    public int getAudioSessionId(int type) {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getAudioSessionId unsupported playManager: " + type);
            return 0;
        }
        return play.getAudioSessionId();
    }


    @Override
    public int getDuration(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getDuration unsupported playManager: " + type);
            return 0;
        }
        return play.getDuration();
    }

    @Override
    public int getCurrentPos(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getCurrentPos unsupported playManager: " + type);
            return 0;
        }
        return play.getCurrentPos();
    }

    @Override
    public int getStatus(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "getStatus unsupported playManager: " + type);
            return 0;
        }
        // Unknown types return 0, the same value a registered manager reporting status 0 would
        // give.
        return play.getStatus();
    }

    @Override
    public int setEffect(int type, IEffectBean effectBean) throws RemoteException {
        KwLogger.info(TAG, "setEffect: " + effectBean);
        IContentPlayManager iPlayManager = getPlayManager(type);
        if (iPlayManager == null) {
            KwLogger.info(TAG, "setEffect null playManager type: " + type);
            // Returns -102 when no manager is registered for the type and -105 when the manager
            // lacks the effect interface; otherwise the manager's own result comes back
            // synchronously, since this call does not go through runInHandle.
            return -102;
        }
        if (checkNotSupportEffect(iPlayManager)) {
            KwLogger.info(TAG, "setEffect unsupported type: " + type);
            return -105;
        }
        return ((IEffectPlayManager) iPlayManager).setEffect(effectBean);
    }

    @Override
    public void killYourself() throws RemoteException {
        KwLogger.info(TAG, "killYourself");
        // Delegates entirely to the RemoteServiceWrap singleton; this method itself neither stops
        // nor releases the play managers.
        RemoteServiceWrap.getInstance().stopSelf();
    }

    @Override
    public void onConnect() throws RemoteException {
    }

    @Override
    public void openUltimateSound(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "openUltimateSound unsupported playManager: " + type);
            return;
        }
        // Runs on the calling thread, as does closeUltimateSound, without passing through the
        // handler.
        play.openUltimateSound();
    }

    @Override
    public void closeUltimateSound(int type) throws RemoteException {
        IContentPlayManager play = getPlayManager(type);
        if (play == null) {
            KwLogger.info(TAG, "closeUltimateSound unsupported playManager: " + type);
            return;
        }
        play.closeUltimateSound();
    }

    public void setSpectrumEnable(int type, final boolean enable) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setSpectrumEnable unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setSpectrumEnable: " + type);
        // Effect support is checked before posting; the queued call forwards enable to
        // setCarModeEnabled on the effect manager.
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setSpectrumEnable run in handle");
                ((IEffectPlayManager) iPlayManage).setCarModeEnabled(enable);
            }
        });
    }

    public void set3DSoundEnable(int type, final boolean enable) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "set3DSoundEnable unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "set3DSoundEnable: " + type);
        // Checked before posting like the other effect setters; the queued call forwards enable to
        // setEnabled.
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "set3DSoundEnable run in handle");
                ((IEffectPlayManager) iPlayManage).setEnabled(enable);
            }
        });
    }

    @Override
    public void setVolume(int index) throws RemoteException {
        VolumeManager.getInstance().setVolume(index);
        // Index 0 reports mute first and then volume 0, so the listener sees onMuteChanged(true)
        // followed by onVolumeChanged(0); any other index, say 7, gives only onVolumeChanged(7)
        // and never onMuteChanged(false). The callbacks fire on the calling thread.
        if (index == 0) {
            delegate.onMuteChanged(true);
        }
        delegate.onVolumeChanged(index);
    }

    @Override
    public int getPlayTraffic() throws RemoteException {
        // Reads the play traffic counter from the TrafficStatisticsUtils singleton; no play
        // manager is involved.
        return TrafficStatisticsUtils.INSTANCE.getPlayTraffic();
    }

    @Override
    public int getMaxVolume() throws RemoteException {
        return VolumeManager.getInstance().getMaxVolume();
    }

    @Override
    public int getVolume() throws RemoteException {
        return VolumeManager.getInstance().getCurrentVolume();
    }

    @Override
    public boolean isMute() throws RemoteException {
        return VolumeManager.getInstance().isMuted();
    }

    @Override
    public void setMute(boolean isMute) throws RemoteException {
        VolumeManager.getInstance().setMute(isMute);
        // Muting sends only onMuteChanged(true). Unmuting sends onMuteChanged(false) and then
        // onVolumeChanged with whatever getVolume reads from VolumeManager after setMute has run.
        delegate.onMuteChanged(isMute);
        if (!isMute) {
            delegate.onVolumeChanged(getVolume());
        }
    }

    @Override
    public void setAppStatus(int type, int status) throws RemoteException {
        IBasePlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setAppStatus unsupported playManager: " + type);
            return;
        }
        // Applied directly on the calling thread, not queued through the handler.
        iPlayManage.setAppStatus(status);
    }

    public void setVoiceBalance(final int type, final int left, final int right) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setVoiceBalance unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setVoiceBalance: " + type);
        // Requires the effect interface like the other effect setters, although the queued call
        // uses setVoiceBalance on IContentPlayManager without a cast.
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setVoiceBalance run in handle");
                iPlayManage.setVoiceBalance(left, right);
            }
        });
    }

    public void setBassStrength(final int type, final int bassStrength) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setBassStrength unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setBassStrength: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // Queued after the effect check; bassStrength is forwarded unchanged to setBassLevel.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setBassStrength run in handle");
                ((IEffectPlayManager) iPlayManage).setBassLevel(bassStrength);
            }
        });
    }

    public void setVisualizerStrength(final int type, final int visualizerStrength) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setVisualizerStrength unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setVisualizerStrength: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // Queued after the effect check; visualizerStrength is forwarded unchanged to
        // setTrebleLevel.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setVisualizerStrength run in handle");
                ((IEffectPlayManager) iPlayManage).setTrebleLevel(visualizerStrength);
            }
        });
    }

    public void setStrength(final int type, final int strength) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setStrength unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setStrength: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // Queued after the effect check; strength is forwarded unchanged to setPreset.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setStrength run in handle");
                ((IEffectPlayManager) iPlayManage).setPreset(strength);
            }
        });
    }

    public void setEqualizer(final int type, final EqualizerItem eqItem) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "setEqulizer unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "setEqulizer: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // Queued after the effect check; eqItem is handed to setEqualizerItem when the runnable
        // runs.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "setEqulizer run in handle");
                ((IEffectPlayManager) iPlayManage).setEqualizerItem(eqItem);
            }
        });
    }

    public void set3DSoundParam(final int type, final String param) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "set3DSoundParam unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "set3DSoundParam: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // The string is not parsed here; it reaches setEqBands unchanged on the handler thread.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "set3DSoundParam run in handle");
                ((IEffectPlayManager) iPlayManage).setEqBands(param);
            }
        });
    }

    public void set3DSoundChannel(final int type, final int index, final boolean enable) throws RemoteException {
        final IContentPlayManager iPlayManage = getPlayManager(type);
        if (iPlayManage == null) {
            KwLogger.info(TAG, "set3DSoundChannel unsupported playManager: " + type);
            return;
        }
        KwLogger.info(TAG, "set3DSoundChannel: " + type);
        if (checkNotSupportEffect(iPlayManage)) {
            return;
        }
        // index and enable go to setBandEnabled unchanged; the band index is not range-checked in
        // this class.
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "set3DSoundChannel run in handle");
                ((IEffectPlayManager) iPlayManage).setBandEnabled(index, enable);
            }
        });
    }

    @Override
    public void setClient(final IBinder client) {
        try {
            // Ties this process's lifetime to the client's: when the client's binder dies, the
            // recipient unlinks itself, releases DownloadManager and then ends this process. The
            // release has to come before killProcess, since nothing after that call can be relied
            // on to run.
            client.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    KwLogger.error(TAG, "binder died");
                    client.unlinkToDeath(this, 0);
                    DownloadManager.release();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 0);
        } catch (RemoteException e) {
            // If the client is already dead, linkToDeath throws and only a stack trace is printed,
            // so no death handling is installed and this process keeps running.
            e.printStackTrace();
        }
    }

    public void release() {
        // Stops and then releases each manager synchronously on the caller's thread, outside the
        // handler. Each manager's exceptions are caught so the rest are still handled;
        // fillInStackTrace only refreshes the trace and nothing is logged. The map is not cleared,
        // so the managers stay registered afterwards.
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            IBasePlayManager iPlayManager = playManagers.get(key);
            if (iPlayManager != null) {
                try {
                    iPlayManager.stop();
                    iPlayManager.release();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
    }

}
