/*
 * Adapts the platform android.media.MediaPlayer to the IMediaPlayer interface so callers can drive
 * system playback through the same API as other players. Each setDataSource overload throws away
 * any existing platform player, builds a fresh one and wires its callbacks to forward events to
 * whichever IMediaPlayer listeners are stored at the time, passing this wrapper as the source. A
 * prepared flag, raised by the platform's prepared callback and cleared by setDataSource and
 * reset, gates start, pause, stop, position and duration. The expected order is a setDataSource
 * overload, then prepareAsync, then start once the prepared listener fires.
 */
package cn.zenrevik.service.kwplayer.core.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import cn.zenrevik.base.log.KwLogger;
import org.fenlato.IMediaPlayer;
import org.fenlato.MediaInfo;
import org.fenlato.misc.IMediaDataSource;
import org.fenlato.misc.ITrackInfo;

/**
 * 视频系统播放器
 */
public class SystemVideoPlayer implements IMediaPlayer {
    /**
     * Listener fields are read only when an event arrives, so they may be set before or after
     * setDataSource; a null listener means the event is only logged.
     */
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnBufferingUpdateListener bufferingUpdateListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnVideoSizeChangedListener videoSizeChangedListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;
    /**
     * True only between the platform's onPrepared callback and the next setDataSource or reset;
     * start, pause and stop do nothing while it is false.
     */
    private boolean prepared = false;
    /**
     * Stays null until the first setDataSource call and becomes null again after release.
     */
    private android.media.MediaPlayer mediaPlayer;

    /**
     * Releases any previous platform player first so its native resources are freed before the
     * field is overwritten, then installs one forwarding callback per event type.
     */
    private void createMediaPlayer() {
        KwLogger.debug("SystemVideoPlayer","createMediaPlayer");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new android.media.MediaPlayer();
        MediaPlayer mp = getMediaPlayer();
        // Audio attributes exist only from API 21; older devices keep the platform's default
        // stream settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        }

        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // The flag is raised before the listener runs, so a listener that calls start()
                // from inside onPrepared passes the prepared check.
                prepared = true;
                KwLogger.info("SystemVideoPlayer","onPrepared");
                if (preparedListener != null) {
                    preparedListener.onPrepared(SystemVideoPlayer.this);
                }
            }
        });

        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                KwLogger.info("SystemVideoPlayer","onBufferingUpdate: "+percent);
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(SystemVideoPlayer.this, percent);
                }
            }
        });

        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                KwLogger.info("SystemVideoPlayer","onCompletion");
                if (completionListener != null) {
                    completionListener.onCompletion(SystemVideoPlayer.this);
                }
            }
        });

        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                KwLogger.info("SystemVideoPlayer","onSeekComplete");
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(SystemVideoPlayer.this);
                }
            }
        });

        mp.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                KwLogger.info("SystemVideoPlayer","onVideoSizeChanged width: "+width+" height: "+height);
                if (videoSizeChangedListener != null) {
                    // The platform reports no sample aspect ratio, so numerator and denominator
                    // are passed as 0, matching getVideoSarNum and getVideoSarDen.
                    videoSizeChangedListener.onVideoSizeChanged(SystemVideoPlayer.this, width, height, 0, 0);
                }
            }
        });

        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                KwLogger.error("SystemVideoPlayer","onError what: "+what+" extra: "+extra);
                if (errorListener != null) {
                    // Returns whatever the listener decides; if the listener throws, the exception
                    // is swallowed and control falls through to return false.
                    try {
                        return errorListener.onError(SystemVideoPlayer.this, what, extra);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                // Returning false tells the platform player the error was not handled, in which
                // case Android goes on to call the completion callback.
                return false;
            }
        });

        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                KwLogger.info("SystemVideoPlayer","onInfo what: "+what+" extra: "+extra);
                if (infoListener != null) {
                    try {
                        // Same pattern as onError: the listener's answer is returned, and a thrown
                        // exception falls back to false.
                        return infoListener.onInfo(SystemVideoPlayer.this, what, extra);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                return false;
            }
        });
    }

    private MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int getAudioSessionId() {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
                // Any Throwable, not just IllegalStateException, is caught and logged so a bad
                // player state cannot escape to the caller.
                return mp.getAudioSessionId();
            } catch (Throwable e) {
                KwLogger.errorWithThrowable("SystemVideoPlayer","getAudioSessionId error",e);
            }
        }
        // 0 is returned both when no player exists and when the platform call fails.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        android.media.MediaPlayer mp = getMediaPlayer();
        // Position is asked of the player only after preparation; before that, or with no player,
        // the result is 0.
        if (mp != null && prepared) {
            return mp.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public String getDataSource() {
        // No source is recorded by any setDataSource overload, so this always returns null.
        return null;
    }

    @Override
    public long getDuration() {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null && prepared) {
            return mp.getDuration();
        }
        return 0L;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public int getVideoHeight() {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            // Unlike position and duration, size is not gated on prepared; before the size is
            // known the platform value is returned as is, and 0 when no player exists.
            return mp.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            return mp.getVideoWidth();
        }
        return 0;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            return mp.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {
        KwLogger.info("SystemVideoPlayer","pause");
        // Returns quietly before preparation instead of forwarding a pause the platform player
        // would reject.
        if (!prepared) {
            KwLogger.info("SystemVideoPlayer","not playing  not pause1");
            return;
        }
        android.media.MediaPlayer mp = getMediaPlayer();
        // Pause is forwarded only while the player is actually playing, so a second pause, or a
        // pause after completion, is a no-op.
        if (mp != null && !mp.isPlaying()) {
            KwLogger.info("SystemVideoPlayer","not playing  not pause2");
            return;
        }
        if (mp != null) {
            mp.pause();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        KwLogger.info("SystemVideoPlayer","prepareAsync");
        // Requires a prior setDataSource call, since the player field is dereferenced here without
        // a null check.
        getMediaPlayer().prepareAsync();
    }

    @Override
    public void release() {
        KwLogger.info("SystemVideoPlayer","release");
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.release();
        }
        // Clearing the field makes every null-guarded method a no-op afterwards; the prepared flag
        // is left as it was.
        mediaPlayer = null;
    }

    @Override
    public void reset() {
        KwLogger.info("SystemVideoPlayer","reset");
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.reset();
        }
        // The existing player object is kept, so a later setDataSource releases it and builds a
        // new one.
        prepared = false;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        KwLogger.info("SystemVideoPlayer","seekTo: "+msec);
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            // msec is narrowed to int, so only values up to 2147483647 (about 24.8 days) pass
            // through unchanged; for example 2147483648 becomes -2147483648.
            mp.seekTo((int)msec);
        }
    }

    @Override
    public void setAudioStreamType(int type) {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setAudioStreamType(type);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        KwLogger.info("SystemVideoPlayer","setDataSource: "+uri);
        // The flag is cleared before the new player is built, so no callback from the old player
        // can leave it set for the new source.
        prepared = false;
        // A new platform player is created for every source, so settings applied to the previous
        // player, such as the surface or volume, must be applied again after this call.
        createMediaPlayer();
        getMediaPlayer().setDataSource(context,uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // uri.toString() is called while logging, so a null uri throws before any player is
        // created, unlike the other Uri overload.
        KwLogger.info("SystemVideoPlayer","setDataSource: "+uri.toString()+" headers: "+headers);
        prepared = false;
        createMediaPlayer();
        getMediaPlayer().setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        KwLogger.info("SystemVideoPlayer","setDataSource: "+fd);
        prepared = false;
        createMediaPlayer();
        getMediaPlayer().setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        KwLogger.info("SystemVideoPlayer","setDataSource: "+path);
        prepared = false;
        createMediaPlayer();
        getMediaPlayer().setDataSource(path);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        KwLogger.info("SystemVideoPlayer","setDisplay: "+sh);
        // Like prepareAsync, this requires a prior setDataSource call because the field is used
        // without a null check.
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    /**
     * Each setter only stores the listener; it takes effect from the next matching event on the
     * current or any later player.
     */
    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        KwLogger.info("SystemVideoPlayer","setScreenOnWhilePlaying: "+screenOn);
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setSurface(surface);
        }
    }

    @Override
    public void setSurface(Surface surface, View view) {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setSurface(surface);
        }
        // The view's keep-screen-on flag is set even when no player exists, so view must be
        // non-null.
        view.setKeepScreenOn(true);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        KwLogger.info("SystemVideoPlayer","setVolume leftVolume: "+leftVolume+" rightVolume: "+rightVolume);
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.setWakeMode(context, mode);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        KwLogger.info("SystemVideoPlayer","start-prepared:"+prepared);
        // A start before preparation is dropped silently rather than queued; callers should start
        // from the prepared listener or after it has fired.
        if (!prepared) {
            return;
        }
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            KwLogger.info("SystemVideoPlayer","start-player start");
            mp.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        KwLogger.info("SystemVideoPlayer","stop");
        // Skips stop before preparation; after a stop the prepared flag stays true, so it no
        // longer shows whether the platform player can start again.
        if (!prepared) {
            KwLogger.info("SystemVideoPlayer","no prepared  not stop");
            return;
        }
        android.media.MediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            mp.stop();
        }
    }
}
