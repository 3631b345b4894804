package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.IOException;

import org.fenlato.IMediaPlayer;
import org.fenlato.IjkMediaPlayer;

/**
 * One track on the player engine ({@link IjkMediaPlayer}): the data source, preparing and starting
 * at a position, pause, seek, stop and release, and the sound shaping of the track's audio
 * session (equalizer, bass, virtualizer, reverb) and its spectrum. Events go to the
 * {@link IjkEventListener}. The state codes are the ones {@code IjkKwPlayer.getStatusCode} reads.
 */
public class IjkMediaEngine {
    private static final String TAG = "IjkMediaEngine";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_BUFFERING = 8;

    /** Effect type 0 switches every sound effect off. */
    private static final int EFFECT_NONE = 0;

    /** Stream type for the engines made from now on (AudioManager.STREAM_*). */
    private static volatile int streamType = AudioManager.STREAM_MUSIC;

    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IjkEventListener listener;
    private volatile int state = STATE_IDLE;
    /** Where to start once prepared, in ms. */
    private int startPosition;
    private boolean hiresMode;
    private int maxBufferSize;
    private long hiresInstance;
    private float speed = 1f;
    /** Channel volumes, 0 to 100. */
    private float leftVolume = 100f;
    private float rightVolume = 100f;
    private boolean muted;
    private int effectType;
    private int appStatus;
    private float bufferedPercent;
    private AudioAttributes audioAttributes;

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private Visualizer visualizer;

    public IjkMediaEngine() {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                onEnginePrepared();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                state = STATE_STOPPED;
                IjkEventListener l = listener;
                if (l != null) {
                    l.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                float before = bufferedPercent;
                bufferedPercent = percent;
                IjkEventListener l = listener;
                if (l != null) {
                    l.setBufferingPercent(percent);
                    if (percent >= 100 && before < 100) {
                        l.onBufferingEnd();
                    }
                }
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                IjkEventListener l = listener;
                if (l != null) {
                    l.onSeekComplete();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                IjkEventListener l = listener;
                if (l != null) {
                    l.onError(what, extra, "what:" + what + " extra:" + extra + " source:" + player.getDataSource());
                }
                // handled: no completion follows the error
                return true;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_PLAYING) {
                    state = STATE_BUFFERING;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
                    state = STATE_PLAYING;
                }
                IjkEventListener l = listener;
                if (l != null) {
                    l.onPlayerInfo(what, extra);
                }
                return true;
            }
        });
    }

    /** The stream type the engines made from now on play on. */
    public static void setStreamType(int type) {
        streamType = type;
    }

    public void setEventListener(IjkEventListener listener) {
        this.listener = listener;
    }

    /** Hi-res tracks (24 bit and more) ask the engine for its hi-res output. */
    public void enableHiresMode() {
        hiresMode = true;
        KwLogger.info(TAG, "hires mode on");
    }

    public void setHiresInstance(long instance) {
        hiresInstance = instance;
        KwLogger.info(TAG, "hires instance " + instance + " hiresMode:" + hiresMode);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
        state = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return player.getDataSource();
    }

    /**
     * Largest read-ahead buffer for the next source, in bytes. The system decoder chooses its
     * buffering itself, so the size is only kept for the log.
     */
    public void setMaxBufferSize(int size) {
        maxBufferSize = size;
    }

    public void play() {
        playFrom(0);
    }

    /** Prepares the source and starts it at position (ms) once prepared. */
    public void playFrom(int position) {
        startPosition = Math.max(position, 0);
        bufferedPercent = 0;
        try {
            player.setAudioStreamType(streamType);
            if (audioAttributes != null) {
                player.setAudioAttributes(audioAttributes);
            }
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "stream setup failed: " + e);
        }
        KwLogger.info(TAG, "prepare " + player.getDataSource() + " from " + startPosition + " maxBuffer:" + maxBufferSize);
        state = STATE_PREPARING;
        player.prepareAsync();
    }

    /** Plays path on this engine from offset (ms), dropping the current source. */
    public void restartPlay(String path, long offset) throws IOException {
        player.reset();
        state = STATE_IDLE;
        setDataSource(path);
        playFrom((int) offset);
    }

    private void onEnginePrepared() {
        IjkEventListener l = listener;
        if (l != null) {
            l.onPrepared();
        }
        if (state != STATE_PREPARING) {
            // stopped or released while preparing
            return;
        }
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        applyVolume();
        player.start();
        state = STATE_PLAYING;
        applySpeed();
        applyEffectType();
        if (l != null) {
            l.onStartPlaying();
        }
    }

    private boolean isPrepared() {
        return state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_BUFFERING || state == STATE_STOPPED;
    }

    public int getState() {
        return state;
    }

    public long getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : startPosition;
    }

    public long getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (isPrepared()) {
            player.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public void start() {
        if (state == STATE_STOPPED) {
            stop();
            playFrom(startPosition);
        } else if (state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
            applySpeed();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        if (isPrepared() || state == STATE_PREPARING) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                KwLogger.warn(TAG, "stop: " + e);
            }
        }
        state = STATE_STOPPED;
    }

    public void release() {
        releaseEffects();
        player.release();
        state = STATE_IDLE;
        IjkEventListener l = listener;
        if (l != null) {
            l.onPlayFinished();
        }
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    // ---------------------------------------------------------------- speed and volume

    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == STATE_PLAYING || state == STATE_BUFFERING) {
            applySpeed();
        }
    }

    /** Playback speed (1 is normal); kept for the next start while not playing. */
    public void setPitch(float speed) {
        setSpeed(speed);
    }

    public float getSpeed() {
        return isPrepared() ? player.getSpeed() : speed;
    }

    private void applySpeed() {
        if (speed > 0) {
            player.setSpeed(speed);
        }
    }

    /** Channel volumes, 0 to 100. */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        applyVolume();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        float l = muted ? 0f : Math.max(0f, Math.min(1f, leftVolume / 100f));
        float r = muted ? 0f : Math.max(0f, Math.min(1f, rightVolume / 100f));
        player.setVolume(l, r);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes;
        if (state == STATE_IDLE || state == STATE_INITIALIZED) {
            player.setAudioAttributes(attributes);
        }
    }

    /** Whether the app is in the foreground (its status code), for the engine's log. */
    public void setAppStatus(int status) {
        appStatus = status;
    }

    /**
     * How far the source file is available: the current position, the duration and the sample
     * rate the download reached. The system decoder reads the file as it grows, so this is only
     * logged.
     */
    public void updateProgress(long currentPosition, long duration, int sampleRate) {
        KwLogger.debug(TAG, "updateProgress " + currentPosition + "/" + duration + " app:" + appStatus);
    }

    // ---------------------------------------------------------------- sound effects

    /** Effect type 0 switches the effects off; any other type lets the set effects work. */
    public void setEffectType(int type) {
        effectType = type;
        applyEffectType();
    }

    private void applyEffectType() {
        boolean on = effectType != EFFECT_NONE;
        try {
            if (equalizer != null) {
                equalizer.setEnabled(on);
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(on);
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(on);
            }
            if (reverb != null) {
                reverb.setEnabled(on);
            }
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "effect switch failed: " + e);
        }
    }

    /**
     * The super sound effect of the given type with its parameters. Super sound is the engine's
     * own sound processing, which the system decoder does not have, so only the type is kept.
     */
    public void setSuperSoundEffect(int type, String params) {
        effectType = type;
        KwLogger.info(TAG, "super sound " + type + " is not available on the system decoder");
    }

    /**
     * A car sound field: ten equalizer gains in 1/100 dB (spread over the device equalizer's
     * bands), bass gain and 360° surround (100 is neutral) on the bass boost and the virtualizer.
     */
    public void setCarEffectParams(int[] eqBandsGain, int speakerCount, int lowFreqCompMode, int highFreqCompMode,
                                   int bassGain, int clarity, int surround, int imageEnhance) {
        Equalizer eq = getEqualizer();
        if (eq != null && eqBandsGain != null && eqBandsGain.length > 0) {
            short bands = eq.getNumberOfBands();
            for (short b = 0; b < bands; b++) {
                int index = bands == 1 ? 0 : b * (eqBandsGain.length - 1) / (bands - 1);
                setBandLevel(eq, b, eqBandsGain[index]);
            }
        }
        BassBoost bass = getBassBoost();
        if (bass != null) {
            bass.setStrength((short) clamp(bassGain * 10, 0, 1000));
        }
        Virtualizer virt = getVirtualizer();
        if (virt != null) {
            virt.setStrength((short) clamp((surround - 100) * 10, 0, 1000));
        }
        KwLogger.info(TAG, "car effect speakers:" + speakerCount + " comp:" + lowFreqCompMode + "/" + highFreqCompMode
                + " clarity:" + clarity + " image:" + imageEnhance);
        applyEffectType();
    }

    /** The bands of item, each set on the device band nearest its centre frequency. */
    public void setEqualizerItem(EqualizerItem item) {
        Equalizer eq = getEqualizer();
        if (eq == null || item == null) {
            return;
        }
        for (int i = 0; i < item.getBandCount(); i++) {
            short band = eq.getBand(item.getCenterFreq(i));
            if (band >= 0) {
                setBandLevel(eq, band, item.getLevel(i) * 100);
            }
        }
    }

    /** One of the device equalizer's presets. */
    public void setEqPreset(int preset) {
        Equalizer eq = getEqualizer();
        if (eq != null && preset >= 0 && preset < eq.getNumberOfPresets()) {
            eq.usePreset((short) preset);
        }
    }

    /** Bass boost strength, 0 to 1000. */
    public void setBassBoost(short strength) {
        BassBoost bass = getBassBoost();
        if (bass != null) {
            bass.setStrength((short) clamp(strength, 0, 1000));
        }
    }

    /** Gain of the lowest equalizer band, in dB. */
    public void setBassGain(short gain) {
        Equalizer eq = getEqualizer();
        if (eq != null && eq.getNumberOfBands() > 0) {
            setBandLevel(eq, (short) 0, gain * 100);
        }
    }

    /** One of PresetReverb's presets (PresetReverb.PRESET_*). */
    public void setReverbMode(int mode) {
        try {
            if (reverb == null) {
                reverb = new PresetReverb(0, getAudioSessionId());
            }
            reverb.setPreset((short) mode);
            reverb.setEnabled(effectType != EFFECT_NONE || mode != PresetReverb.PRESET_NONE);
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "reverb failed: " + e);
        }
    }

    /**
     * Captures the session's spectrum for receiver while enabled: each FFT frame goes to
     * {@link Spectrum#onFFXData} as (real, imaginary) pairs, the same frame for both channels.
     */
    public void setSpectrumEnabled(boolean enabled, final Spectrum receiver) {
        try {
            if (!enabled || receiver == null) {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                    visualizer.release();
                    visualizer = null;
                }
                return;
            }
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
            }
            visualizer = new Visualizer(getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    double[] pairs = new double[fft.length];
                    for (int i = 0; i < fft.length; i++) {
                        pairs[i] = fft[i];
                    }
                    receiver.onFFXData(pairs, pairs);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "spectrum capture failed: " + e);
        }
    }

    private Equalizer getEqualizer() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, getAudioSessionId());
                equalizer.setEnabled(effectType != EFFECT_NONE);
            } catch (RuntimeException e) {
                KwLogger.warn(TAG, "no equalizer: " + e);
            }
        }
        return equalizer;
    }

    private BassBoost getBassBoost() {
        if (bassBoost == null) {
            try {
                bassBoost = new BassBoost(0, getAudioSessionId());
                bassBoost.setEnabled(effectType != EFFECT_NONE);
            } catch (RuntimeException e) {
                KwLogger.warn(TAG, "no bass boost: " + e);
            }
        }
        return bassBoost;
    }

    private Virtualizer getVirtualizer() {
        if (virtualizer == null) {
            try {
                virtualizer = new Virtualizer(0, getAudioSessionId());
                virtualizer.setEnabled(effectType != EFFECT_NONE);
            } catch (RuntimeException e) {
                KwLogger.warn(TAG, "no virtualizer: " + e);
            }
        }
        return virtualizer;
    }

    private static void setBandLevel(Equalizer eq, short band, int millibel) {
        short[] range = eq.getBandLevelRange();
        eq.setBandLevel(band, (short) clamp(millibel, range[0], range[1]));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void releaseEffects() {
        try {
            if (equalizer != null) {
                equalizer.release();
            }
            if (bassBoost != null) {
                bassBoost.release();
            }
            if (virtualizer != null) {
                virtualizer.release();
            }
            if (reverb != null) {
                reverb.release();
            }
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
            }
        } catch (RuntimeException e) {
            KwLogger.warn(TAG, "releasing effects failed: " + e);
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
        visualizer = null;
    }
}
