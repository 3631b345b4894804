/*
 * Stand-in for the player engine's IjkMediaPlayer (org.fenlato.IjkMediaPlayer), which no registry
 * serves: there is no native engine here; every call is handed on to android.media.MediaPlayer,
 * and the listeners set on it are called from the MediaPlayer's own.
 */
package org.fenlato;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaDataSource;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.fenlato.misc.IMediaDataSource;
import org.fenlato.misc.ITrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * An {@link IMediaPlayer} over one android.media.MediaPlayer, made with this player and released
 * with it. Each callback of the MediaPlayer reaches the listener set here, with this player as
 * its source.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    /**
     * Sample rate (Hz) of the audio last prepared by any IjkMediaPlayer; 0 until one is.
     */
    public static volatile int mSampleRate;

    /**
     * Channel mask (AudioFormat.CHANNEL_OUT_*) of the audio last prepared by any IjkMediaPlayer; 0
     * until one is.
     */
    public static volatile int mChannelMask;

    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private boolean prepared;
    private boolean logEnabled;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnTimedTextListener timedTextListener;

    /**
     * The decoder plugin (path of its library) for the players of this process. MediaPlayer
     * decodes with the system's codecs and takes no plugin, so it is only logged.
     */
    public static void setPlugin(String pluginPath) {
        Log.i(TAG, "setPlugin " + pluginPath + ": MediaPlayer uses the system decoders");
    }

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            readAudioFormat();
            log("onPrepared");
            OnPreparedListener l = preparedListener;
            if (l != null) {
                l.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            log("onCompletion");
            OnCompletionListener l = completionListener;
            if (l != null) {
                l.onCompletion(this);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            OnBufferingUpdateListener l = bufferingUpdateListener;
            if (l != null) {
                l.onBufferingUpdate(this, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            log("onSeekComplete");
            OnSeekCompleteListener l = seekCompleteListener;
            if (l != null) {
                l.onSeekComplete(this);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            log("onVideoSizeChanged " + width + "x" + height);
            OnVideoSizeChangedListener l = videoSizeChangedListener;
            if (l != null) {
                l.onVideoSizeChanged(this, width, height, getVideoSarNum(), getVideoSarDen());
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            log("onError what=" + what + " extra=" + extra);
            OnErrorListener l = errorListener;
            try {
                return l != null && l.onError(this, what, extra);
            } catch (IOException e) {
                // unhandled: MediaPlayer goes on to the completion listener
                Log.w(TAG, "error listener failed: " + e);
                return false;
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            log("onInfo what=" + what + " extra=" + extra);
            OnInfoListener l = infoListener;
            try {
                return l != null && l.onInfo(this, what, extra);
            } catch (IOException e) {
                Log.w(TAG, "info listener failed: " + e);
                return false;
            }
        });
        player.setOnTimedTextListener((mp, text) -> {
            OnTimedTextListener l = timedTextListener;
            if (l != null) {
                l.onTimedText(this, text);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setSurface(Surface surface, View view) {
        player.setSurface(surface);
        if (view != null) {
            view.setKeepScreenOn(true);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        dataSource = String.valueOf(uri);
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataSource = String.valueOf(uri);
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        dataSource = String.valueOf(fd);
        player.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    /**
     * Reads the media through source (Android 6.0 on, where MediaPlayer takes a data source).
     */
    @Override
    public void setDataSource(IMediaDataSource source) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new UnsupportedOperationException("MediaPlayer reads app data sources from Android 6.0 on");
        }
        dataSource = String.valueOf(source);
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        prepared = false;
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
        // MediaPlayer has to be prepared again after stop
        prepared = false;
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void reset() {
        prepared = false;
        dataSource = null;
        player.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Plays at speed times the normal rate (Android 6.0 on, where MediaPlayer takes playback
     * parameters); earlier versions play at the normal rate.
     */
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || speed <= 0f) {
            return;
        }
        try {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            log("setSpeed failed: " + e);
        }
    }

    /** The playback rate; 1 (normal) where MediaPlayer can't tell. */
    public float getSpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1f;
        }
        try {
            return player.getPlaybackParams().getSpeed();
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    /** The audio attributes (usage, content type) to play with; set before preparing. */
    public void setAudioAttributes(android.media.AudioAttributes attributes) {
        player.setAudioAttributes(attributes);
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = MediaPlayer.class.getName();
        return info;
    }

    /** Writes this player's events to logcat. */
    @Override
    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public boolean isPlayable() {
        return prepared;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

    /**
     * MediaPlayer goes on playing when the app is in the background; there is nothing to switch.
     */
    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    /** MediaPlayer scales the video itself and reports no sample aspect ratio. */
    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        ITrackInfo[] result = new ITrackInfo[tracks == null ? 0 : tracks.length];
        for (int i = 0; i < result.length; i++) {
            MediaPlayer.TrackInfo track = tracks[i];
            result[i] = new ITrackInfo() {
                @Override
                public String toString() {
                    return String.valueOf(track);
                }
            };
        }
        return result;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    /**
     * Takes the sample rate and channel mask of the prepared media's first audio track into
     * {@link #mSampleRate} and {@link #mChannelMask} (Android 4.4 on, where tracks tell their
     * format).
     */
    private void readAudioFormat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = player.getTrackInfo();
        } catch (RuntimeException e) {
            log("getTrackInfo failed: " + e);
            return;
        }
        for (MediaPlayer.TrackInfo track : tracks) {
            if (track.getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                continue;
            }
            MediaFormat format = track.getFormat();
            if (format == null) {
                continue;
            }
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_CHANNEL_MASK)
                    && format.getInteger(MediaFormat.KEY_CHANNEL_MASK) != 0) {
                mChannelMask = format.getInteger(MediaFormat.KEY_CHANNEL_MASK);
            } else if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                mChannelMask = channelMask(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            }
            return;
        }
    }

    /** The usual speaker layout for a channel count. */
    private static int channelMask(int channels) {
        switch (channels) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return AudioFormat.CHANNEL_OUT_DEFAULT;
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg + " (" + dataSource + ")");
        }
    }
}
