/*
 * Wraps one IjkMediaEngine at a time behind the KwPlayer and AudioPlayer interfaces. play builds a
 * fresh engine for each track, and release hands the old engine to a background thread. The engine
 * setters and getters call the current engine, or skip the call or return a default while there is
 * none. A single IjkPlayerListener is created in the constructor and attached to each new engine;
 * it passes engine events to the PlayStateListener, records the buffering percent and turns
 * numeric error codes into PlayErrorInfo objects. Exceptions thrown while play starts a track go
 * through the same listener's onError with chosen codes, so callers see one error path.
 */
package cn.zenrevik.service.kwplayer.core.ijk;

import android.media.AudioAttributes;
import android.util.Log;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.audioeffect.EffectProviderHolder;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.AudioPlayer;
import cn.zenrevik.service.ErrorType;
import cn.zenrevik.service.IjkEventListener;
import cn.zenrevik.service.IjkMediaEngine;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import cn.zenrevik.service.kwplayer.KwPlayer;
import cn.zenrevik.service.kwplayer.PlayStateListener;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import app.core.ServiceLocator;
import startup.HiresEngineFactory;
import careffect.CarEffectParamsProvider;
import plugin.PluginRegistry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;

import org.fenlato.IjkMediaPlayer;

public class IjkKwPlayer implements KwPlayer, AudioPlayer {

    /**
     * The current engine. It is null before the first play and right after release, which is why
     * each accessor goes through getPlayer and checks for null.
     */
    private IjkMediaEngine ijkPlayer;
    /**
     * Created once and attached to every engine that play builds, so events from any engine reach
     * the same callbacks; play also calls its onError directly for caught exceptions.
     */
    private final IjkEventListener mIjkEventListener;
    /**
     * Receives all relayed events; each callback does nothing while it is null.
     */
    private PlayStateListener mListener;
    /**
     * Last buffering percent reported by the engine, truncated to int; getBufferPos scales the
     * duration by it. Nothing here resets it when a new track starts.
     */
    private int mPreparingPercent;
    /**
     * Created lazily by onError and reused across errors, so a native message from an earlier
     * error stays attached until a later branch overwrites it.
     */
    private ErrorExtraInfo mErrorExtraInfo;
    /**
     * Speed waiting to be applied. -1 means none; play applies any value of 0 or more to the new
     * engine through setPitch.
     */
    private float mSpeed = -1;
    /**
     * Zero or less means play passes no limit; a positive value reaches only engines created by
     * later play calls.
     */
    private int mMaxBufferSize;

    public IjkKwPlayer(PlayStateListener mListener, int streamType) {
        // The plugin is a static setting on IjkMediaPlayer, installed only when CpuTypeUtils
        // reports support for type 6.
        if (CpuTypeUtils.isCpuTypeSupported(6)) {
            IjkMediaPlayer.setPlugin(PluginRegistry.getPlugin());
        }
        this.mListener = mListener;
        mIjkEventListener = new IjkPlayerListener();
    }

    /**
     * These three format codes turn on hires mode in play; any other value plays normally.
     */
    private boolean isHiresFormat(int formatType) {
        return formatType == 11700 || formatType == 11600 || formatType == 11500;
    }

    @Override
    public void setEffect(IEffectBean effectBean) {
        KwLogger.info("KwPlayer", "setEffect: " + effectBean);

        // Effects go straight to the current engine and are not stored, so this class does not
        // reapply them to the engine that a later play builds.
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine == null) {
            return;
        }

        // A null bean turns effects off with effect type 0, the same value that release and the
        // failed-lookup branch use.
        if (effectBean == null) {
            KwLogger.info("KwPlayer", "取消音效");
            ijkMediaEngine.setEffectType(0);
            return;
        }

        // SuperSound beans pass both type and params, Viper beans only the type, while AI and car
        // beans need a CarEffxParams lookup first.
        if (effectBean instanceof SuperSoundEffectBean) {
            SuperSoundEffectBean bean = (SuperSoundEffectBean) effectBean;
            ijkMediaEngine.setSuperSoundEffect(bean.getEffectType(), bean.getEffectParams());
        } else if (effectBean instanceof ViperSoundEffectBean) {
            ViperSoundEffectBean bean = (ViperSoundEffectBean) effectBean;
            ijkMediaEngine.setEffectType(bean.getEffectType());
        } else {
            CarEffxParams params = null;
            if (effectBean instanceof AIEffectBean) {
                AIEffectBean bean = (AIEffectBean) effectBean;
                // AI effects look up their parameters by the effect id converted to a string.
                params = EffectProviderHolder.getEffectProvider().getParams(String.valueOf(bean.getEffectId()));
            } else if (effectBean instanceof CarEffectBean) {
                CarEffectBean bean = (CarEffectBean) effectBean;
                // The cast requires the service locator's audio-effect object to implement
                // CarEffectParamsProvider; otherwise a ClassCastException leaves setEffect.
                CarEffectParamsProvider paramsProvider = (CarEffectParamsProvider) ServiceLocator.getAudioEffect();
                params = paramsProvider.getCarEffxParams(bean.getEffectId());
            } else {
                // Unknown bean types leave the engine's current effect unchanged.
                KwLogger.error("KwPlayer", "effectBean: " + effectBean + "is unsupported");
                return;
            }

            // A failed lookup falls back to effect type 0, so the previous effect does not stay
            // active.
            if (params != null) {
                // effect type 6 takes the car sound-field parameters below
                ijkMediaEngine.setEffectType(6);
                ijkMediaEngine.setCarEffectParams(params.nEQBandsGain, params.nSpeakerCount,
                        params.nLFreqSpkCompMode, params.nHFreqSpkCompMode,
                        params.nBassGain, params.nClarity,
                        params.n360Surround, params.nImageEnhance
                );
            } else {
                ijkMediaEngine.setEffectType(0);
                KwLogger.error("KwPlayer", "params is null");
            }
        }
    }

    @Override
    public void updateProgress(long currentPosition, long durition, int sampleRate) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.updateProgress(currentPosition, durition, sampleRate);
        }
    }

    /**
     * Builds a new engine on each call. It releases any previous engine, then sets hires mode, the
     * listener, the source and the buffer size, then starts at the offset or at the beginning, and
     * finally applies a pending speed. It always returns 0; failures reach callers only through
     * mIjkEventListener.onError.
     */
    @Override
    public int play(String pathName, int offset, int formatType) {
        try {
            if (this.ijkPlayer != null) {
                // release clears the field and frees the old engine on a pool thread, so the new
                // engine is created without waiting for that.
                release();
                this.ijkPlayer = null;
            }
            this.ijkPlayer = new IjkMediaEngine();

            if (isHiresFormat(formatType)) {
                this.ijkPlayer.enableHiresMode();
            }
            this.ijkPlayer.setEventListener(mIjkEventListener);
            this.ijkPlayer.setDataSource(pathName);
            if (mMaxBufferSize > 0) {
                Log.e("KwPlayer", "playProcess -> play -> setMaxBufferSize:" + mMaxBufferSize);
                this.ijkPlayer.setMaxBufferSize(mMaxBufferSize);
            }
            // An offset of 0 or below starts from the beginning through play().
            if (offset > 0) {
                this.ijkPlayer.playFrom(offset);
            } else {
                this.ijkPlayer.play();
            }
            // mSpeed is not cleared here, so the same pending speed is applied again on later play
            // calls until setPitch runs while an engine exists.
            if (this.mSpeed >= 0.0f) {
                this.ijkPlayer.setPitch(this.mSpeed);
            }
        } catch (SecurityException e) {
            KwLogger.error("KwPlayer", "securityException: " + e.getMessage());
            mIjkEventListener.onError(5000, 5000, "SecurityException:" + pathName);
        } catch (UndeclaredThrowableException e) {
            KwLogger.error("KwPlayer", "securityException: " + e.getMessage());
            mIjkEventListener.onError(5000, 5000, "UndeclaredThrowableException:" + pathName);
        } catch (IllegalStateException e) {
            KwLogger.error("KwPlayer", "securityException: " + e.getMessage());
            mIjkEventListener.onError(5000, 5000, "IllegalStateException:" + pathName);
        } catch (UnsupportedEncodingException e) {
            mIjkEventListener.onError(-1010, -1010, "unsupportedEncodingException:" + pathName);
        } catch (Throwable e) {
            KwLogger.error("KwPlayer", "securityException: " + e.getMessage());
            mIjkEventListener.onError(5001, 5001, e.getClass().getName() + ":" + pathName);
        }
        return 0;
    }

    @Override
    public void closeUltimateSound() {

    }

    @Override
    public boolean resolveResult(int result, boolean isSetRate) {
        // Result code 10001 always counts as true; for any other result the caller's isSetRate
        // flag is the answer.
        if (10001 == result) {
            return true;
        }
        return isSetRate;
    }

    @Override
    public void setMuted(boolean muted) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setMuted(muted);
        }
    }

    /**
     * Only stored; the value takes effect at the next play, not on an engine already running.
     */
    @Override
    public void setMaxBufferSize(int bufferSize) {
        mMaxBufferSize = bufferSize;
    }

    @Override
    public void setBassBoost(short strength) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setBassBoost(strength);
        }
    }

    /**
     * Returns 0 when no engine exists.
     */
    @Override
    public int getAudioSessionId() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            return ijkMediaEngine.getAudioSessionId();
        }
        return 0;
    }

    /**
     * Example: 40 percent of a 200000 ms duration gives 40 * 200000 / 100 = 80000. The long cast
     * keeps the product from overflowing int on long tracks, since 100 * 30000000 is beyond int
     * range.
     */
    @Override
    public int getBufferPos() {
        return (int) ((long) getPreparingPercent() * getDuration() / 100);
    }

    @Override
    public int getCurrentPosition() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            // The engine's long position is narrowed to int.
            return (int) ijkMediaEngine.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            return (int) ijkMediaEngine.getDuration();
        }
        return 0;
    }

    @Override
    public int getPreparingPercent() {
        return mPreparingPercent;
    }

    /**
     * Reads only the engine, so a speed still waiting in mSpeed is not reported; 0.0f comes back
     * when there is no engine.
     */
    @Override
    public float getSpeed() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            return ijkMediaEngine.getSpeed();
        }
        return 0.0f;
    }

    /**
     * Maps the engine's numeric state to a PlayProxy.Status ordinal: -1 gives STOP, 8 BUFFERING, 3
     * PLAYING, 4 PAUSE and 5 STOP. States 1 and 2, any other value and a missing engine stay INIT.
     * For example, state 8 passes the -1 check and hits the else branch, so the BUFFERING ordinal
     * is returned.
     */
    @Override
    public int getStatusCode() {
        IjkMediaEngine ijkPlayer = getPlayer();
        PlayProxy.Status status = PlayProxy.Status.INIT;
        if (ijkPlayer != null) {
            int ijkStatus = ijkPlayer.getState();
            if (ijkStatus != -1) {
                if (ijkStatus != 8) {
                    if (ijkStatus != 1 && ijkStatus != 2) {
                        if (ijkStatus == 3) {
                            status = PlayProxy.Status.PLAYING;
                        } else if (ijkStatus == 4) {
                            status = PlayProxy.Status.PAUSE;
                        } else if (ijkStatus == 5) {
                            status = PlayProxy.Status.STOP;
                        }
                    }
                } else {
                    status = PlayProxy.Status.BUFFERING;
                }
            } else {
                status = PlayProxy.Status.STOP;
            }
        }
        // pause depends on this being a PlayProxy.Status ordinal, because it indexes values() with
        // it.
        return status.ordinal();
    }

    @Override
    public void setBassGain(short bassGain) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setBassGain(bassGain);
        }
    }

    @Override
    public void setHiresInstance(int formatType) {
        // The instance is created even when no engine exists, from the sample rate and channel
        // mask that IjkMediaPlayer holds in static fields.
        long instance = HiresEngineFactory.Companion.createInstance(formatType, IjkMediaPlayer.mSampleRate, IjkMediaPlayer.mChannelMask, 1);
        // setPlayerState writes its argument as the engine's effect type, so this sets effect type
        // 10 before the instance is passed on.
        setPlayerState(10);
        KwLogger.info("KwPlayer", "setHiresInstance instance:" + instance);
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setHiresInstance(instance);
        }

    }

    @Override
    public void setReverbMode(int mode) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setReverbMode(mode);
        }
    }

    /**
     * With an engine the speed applies at once and any pending value is cleared; without one, the
     * speed is kept for the next play.
     */
    @Override
    public void setPitch(float speed) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setPitch(speed);
            mSpeed = -1;
        } else {
            mSpeed = speed;
        }
    }

    @Override
    public void setEqPreset(int equalizerPreset) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setEqPreset(equalizerPreset);
        }
    }

    @Override
    public void setSpectrumEnabled(boolean enabled, Spectrum spectrum) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setSpectrumEnabled(enabled, spectrum);
        }
    }

    @Override
    public void setEqualizerItem(EqualizerItem equalizerItem) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setEqualizerItem(equalizerItem);
        }
    }

    @Override
    public void openUltimateSound() {

    }

    /**
     * With no engine the call does nothing; exceptions from the engine are only logged.
     */
    @Override
    public void restartPlay(String pathName, long offset) {
        IjkMediaEngine ijkPlayer = getPlayer();
        KwLogger.info("KwPlayer", "playProcess -> playRestart : " + ijkPlayer);
        if (ijkPlayer != null) {
            try {
                ijkPlayer.restartPlay(pathName, offset);
            } catch (Exception e) {
                KwLogger.error("KwPlayer", "playProcess -> playRestart -> :" + e.getMessage());
            }
        }
    }

    @Override
    public boolean pause() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        KwLogger.info("KwPlayer", "pause: " + ijkMediaEngine);
        if (ijkMediaEngine != null) {
            int statusCode = getStatusCode();
            // Only PLAYING sends a pause to the engine. PAUSE reports success without a call, and
            // INIT, BUFFERING and STOP return false.
            switch (PlayProxy.Status.values()[statusCode]) {
                case INIT:
                case BUFFERING:
                case STOP:
                    KwLogger.debug("KwPlayer", "暂停失败:" + statusCode);
                    break;
                case PLAYING:
                    ijkMediaEngine.pause();
                    return true;
                case PAUSE:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        IjkMediaEngine ijkPlayer = getPlayer();
        if (ijkPlayer != null) {
            // The effect is reset on the calling thread before the engine's own release runs on
            // the pool thread.
            ijkPlayer.setEffectType(0);
            // The local variable keeps the old engine reachable for the background job after the
            // field is cleared, and release returns without waiting.
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    ijkPlayer.release();
                }
            });
        }
        // Cleared right away, so any call after release sees no engine even while the background
        // release is still running.
        this.ijkPlayer = null;
    }

    @Override
    public void seekTo(int msec) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        KwLogger.info("KwPlayer", "seekTo: " + ijkMediaEngine);
        if (ijkMediaEngine != null) {
            ijkMediaEngine.seekTo(msec);
        }
    }

    @Override
    public void setAppStatus(int status) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setAppStatus(status);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        KwLogger.info("KwPlayer", "setAudioAttributes: " + ijkMediaEngine);
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setAudioAttributes(attr);
        }
    }

    @Override
    public void setSpeed(float speed) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setSpeed(speed);
        }
    }

    @Override
    public void setStreamType(int streamType) {
        // A static call on the engine class, so it runs even when no engine exists.
        IjkMediaEngine.setStreamType(streamType);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        if (ijkMediaEngine != null) {
            ijkMediaEngine.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void start() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        KwLogger.info("KwPlayer", "start: " + ijkMediaEngine);
        if (ijkMediaEngine != null) {
            ijkMediaEngine.start();
        }
    }

    @Override
    public void stop() {
        IjkMediaEngine ijkMediaEngine = getPlayer();
        KwLogger.info("KwPlayer", "stop: " + ijkMediaEngine);
        if (ijkMediaEngine != null) {
            ijkMediaEngine.stop();
        }
    }

    @Override
    public String toString() {
        // getStatusCode queries the live engine state, so each log line shows the status at that
        // moment.
        return "KwPlayer{" +
                "status:" + getStatusCode() +
                '}' + "@" + hashCode();
    }

    public IjkMediaEngine getPlayer() {
        return ijkPlayer;
    }

    /**
     * The value goes to setEffectType, not to any playback state; setHiresInstance calls this with
     * 10.
     */
    public void setPlayerState(int state) {
        IjkMediaEngine player = getPlayer();
        if (player != null) {
            player.setEffectType(state);
        }
    }

    private class IjkPlayerListener implements IjkEventListener {

        @Override
        public void onPrepared() {
            if (mListener != null) {
                mListener.onPrepared();
            }
        }

        @Override
        public void onCompletion() {
            if (mListener != null) {
                mListener.onCompletion();
            }
        }

        @Override
        public void setBufferingPercent(float percent) {
            // A value such as 45.9 is stored as 45 for getBufferPos, while mListener still
            // receives the float.
            mPreparingPercent = (int) percent;
            if (mListener != null) {
                mListener.onBufferingPercent(percent);
            }
        }

        @Override
        public void onBufferingEnd() {
            if (mListener != null) {
                mListener.onBufferingEnd();
            }
        }

        @Override
        public void onPlayFinished() {
            if (mListener != null) {
                mListener.onPlayFinished();
            }
        }

        @Override
        public void onError(int what, int extra, String message) {
            if (mListener != null) {
                // what -10001 is checked before extra, so it maps to NO_LICENCE whatever extra
                // holds.
                if (what == -10001) {
                    if (mErrorExtraInfo == null) {
                        mErrorExtraInfo = new ErrorExtraInfo();
                    }
                    mErrorExtraInfo.setNativeMpError(message);
                    mListener.onError(new PlayErrorInfo(1)
                            .setErrorCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal())
                            .setErrorType(ErrorType.PLAYER)
                            .setExtraInfo(mErrorExtraInfo)
                            .setDescription("IMediaPlayer.MEDIA_ERROR_KPK 播放器拦截 破解版"));
                    return;
                }

                // The remaining codes are matched on extra alone; what is reported only by the
                // final DECODE_FAILE branch.
                switch (extra) {
                    case -110: {
                        if (mErrorExtraInfo == null) {
                            mErrorExtraInfo = new ErrorExtraInfo();
                        }
                        mErrorExtraInfo.setNativeMpError(message);
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("IMediaPlayer.MEDIA_ERROR_TIMED_OUT -110 网络超时"));
                        return;
                    }
                    case 858797304: {
                        if (mErrorExtraInfo == null) {
                            mErrorExtraInfo = new ErrorExtraInfo();
                        }
                        mErrorExtraInfo.setNativeMpError(message);
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("IMediaPlayer.MEDIA_ERROR_HTTP_FORBIDDEN 403 破解版"));
                        return;
                    }
                    // Cases 5, 100/101/111 and 2 do not store the message and pass mErrorExtraInfo
                    // as it is, which is null if no earlier error created it.
                    case 5: {
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.IO_ERROR.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("ijkplayer io error!"));
                        return;
                    }
                    case 22: {
                        if (mErrorExtraInfo == null) {
                            mErrorExtraInfo = new ErrorExtraInfo();
                        }
                        mErrorExtraInfo.setNativeMpError(message);
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.PORT_ERROR.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("IMediaPlayer.MEDIA_ERROR_PORT_MISSING 代理地址端口号错误"));
                        return;
                    }
                    // network failures
                    case 100:
                    case 101:
                    case 111:
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.NO_NETWORK.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("ijkplayer network error!"));
                        return;
                    case 2:
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("ijkplayer error \"No such file or directory\"!!!"));
                        return;
                    case -1010: {
                        if (mErrorExtraInfo == null) {
                            mErrorExtraInfo = new ErrorExtraInfo();
                        }
                        mErrorExtraInfo.setNativeMpError(message);
                        mListener.onError(new PlayErrorInfo(1)
                                .setErrorCode(PlayDelegate.ErrorCode.NO_DECODER.ordinal())
                                .setErrorType(ErrorType.PLAYER)
                                .setExtraInfo(mErrorExtraInfo)
                                .setDescription("MEDIA_ERROR_UNSUPPORTED"));
                        return;
                    }
                    default:
                        // Inside default, extra is checked again for 5000 and 5001, the codes play
                        // sends for caught exceptions.
                        switch (extra) {
                            case 5000: {
                                if (mErrorExtraInfo == null) {
                                    mErrorExtraInfo = new ErrorExtraInfo();
                                }
                                mErrorExtraInfo.setNativeMpError(message);
                                mListener.onError(new PlayErrorInfo(1)
                                        .setErrorCode(PlayDelegate.ErrorCode.ERROR_SECURITY.ordinal())
                                        .setErrorType(ErrorType.PLAYER)
                                        .setExtraInfo(mErrorExtraInfo)
                                        .setDescription("安全类播放错误"));
                                return;
                            }
                            case 5001: {
                                if (mErrorExtraInfo == null) {
                                    mErrorExtraInfo = new ErrorExtraInfo();
                                }
                                // message may be null here, and then the earlier native message is
                                // kept.
                                if (message != null) {
                                    mErrorExtraInfo.setNativeMpError(message);
                                }
                                mListener.onError(new PlayErrorInfo(1)
                                        .setErrorCode(PlayDelegate.ErrorCode.ERROR_EXCEPTION.ordinal())
                                        .setErrorType(ErrorType.PLAYER)
                                        .setExtraInfo(mErrorExtraInfo)
                                        .setDescription("播放抛出"));
                                return;
                            }
                            default: {
                                // The description names the current engine's data source, or
                                // placeholder text when the engine is gone. This branch alone sets
                                // what and extra on the PlayErrorInfo.
                                IjkMediaEngine ijkPlayer = getPlayer();
                                String errorDes = ijkPlayer != null ? StringUtils.formatSafe("ijkplayer play 《%s》error : %s", ijkPlayer.getDataSource(), extra) : StringUtils.formatSafe("ijkplayer play 《%s》error : %s", "mIjkPlayer == null", extra);
                                ErrorExtraInfo errorExtraInfo = mErrorExtraInfo != null ? mErrorExtraInfo : new ErrorExtraInfo();
                                errorExtraInfo.setNativeMpError(message);
                                mErrorExtraInfo = errorExtraInfo;
                                mListener.onError(new PlayErrorInfo(1)
                                        .setErrorCode(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal())
                                        .setErrorType(ErrorType.PLAYER)
                                        .setWhat(what)
                                        .setExtra(extra)
                                        .setExtraInfo(errorExtraInfo)
                                        .setDescription(errorDes));
                                return;
                            }
                        }
                }
            }
        }

        @Override
        public void onStartPlaying() {
            if (mListener != null) {
                // Reports the PlayDelegate PLAYING ordinal with 0L as the second argument.
                mListener.onStatusChanged(PlayDelegate.Status.PLAYING.ordinal(), 0L);
            }
        }

        @Override
        public void onPlayerInfo(int what, int extra) {
            if (mListener != null) {
                mListener.onPlayerInfo(what, extra);
            }
        }

        @Override
        public void onSeekComplete() {
            if (mListener != null) {
                // The position is read from the current engine when the callback fires, and is 0
                // if the engine is gone.
                mListener.onSeekComplete(getCurrentPosition());
            }
        }
    }
}
