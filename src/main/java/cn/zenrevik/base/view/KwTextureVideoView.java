/*
 * Plays a Video inside a TextureView that fills this black FrameLayout. When the texture becomes
 * available, the view wraps it in a Surface and calls load. load replaces any previous
 * KwMediaPlayer, wires its callbacks to the optional VideoListener, and prepares it
 * asynchronously. On prepared, the TextureView is resized by changeVideoSize and playback starts.
 * currentpos is the shared resume marker: pause stores a position, while load, stop, completion
 * and errors set it to -1 so the next start rebuilds the player.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.service.kwplayer.KwMediaPlayer;

import java.util.Map;

/**
 * 基于TextureView的视频播放控件
 */
public class KwTextureVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private String TAG = KwTextureVideoView.class.getSimpleName();
    private Context mContext;
    /**
     * When true, changeVideoSize uses the video's own pixel size instead of fitting it into Width
     * by Height.
     */
    private boolean useVideoSize;
    /**
     * When set, the fitting box is taken as Height wide and Width tall.
     */
    private boolean isVertical;//是否需要竖直方向
    /**
     * Box size from setStyle; a zero in either value skips resizing, which leaves the TextureView
     * at MATCH_PARENT.
     */
    private int Width;
    private int Height;
    /**
     * Set when the texture becomes available and cleared when it is destroyed; start does nothing
     * while it is false.
     */
    private boolean issurfaceCreated;


    /**
     * Fits the video into the box and keeps its aspect ratio. If the video's width-to-height ratio
     * is at least the box's, width is kept and height shrinks; otherwise height is kept. Example:
     * box 1080x600 and video 1920x1080 give a ratio of 1.78, below 1.8, so the view becomes
     * 1066x600 (600 × 1.78, truncated).
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        if (Width == 0 || Height == 0) return;
        Log.e(TAG, "changeVideoSize useVideoSize:" + useVideoSize + "isVertical:" + isVertical + "Width:" + Width + "Height" + Height);
        if (!useVideoSize) {
            float vr = (float) videoWidth / (float) videoHeight;
            if (isVertical) {
                int w = Height;
                int h = Width;
                if (vr >= (float) w / h) {
                    h = (int) (w / vr);
                } else {
                    w = (int) (h * vr);
                }
                videoWidth = w;
                videoHeight = h;
            } else {
                int w = Width;
                int h = Height;
                if (vr >= (float) w / h) {
                    h = (int) (w / vr);
                } else {
                    w = (int) (h * vr);
                }
                videoWidth = w;
                videoHeight = h;
            }
        }
        // The view is centred in this layout, so any leftover space shows the black background.
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
    }

    private TextureView mSurfaceView;
    private KwMediaPlayer mMediaPlayer = null;
    private Surface surface;
    private int mCurrentBufferPercentage;
    private String mPath;
    private Map<String, String> mHeader;
    private Video video;
    private long currentpos = -1;
    private Handler handler = new Handler();

    public void setVideoListener(VideoListener mvideoListener) {
        this.mvideoListener = mvideoListener;
    }

    private VideoListener mvideoListener;

    public interface VideoListener {
        void onError(MediaPlayer mp, int what, int extra);

        void onBufferingUpdate(int percent);

        void onPrepared();

        void onSurfaceCreated();

        void onCompletion();

        void onInfo(MediaPlayer mp, int what, int extra);
    }

    public KwTextureVideoView(@NonNull Context context) {
        this(context, null);
    }

    public KwTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setBackgroundColor(Color.BLACK);
        createSurfaceView();
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void createSurfaceView() {
        mSurfaceView = new TextureView(mContext);
        mSurfaceView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mSurfaceView, 0, params);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("KwVideoPlayer", "onSurfaceTextureAvailable");
        // Kept so load can hand it to each new player; it is released in
        // onSurfaceTextureDestroyed.
        this.surface = new Surface(surface);
        if (mvideoListener != null) {
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        // Loading begins automatically once a surface exists, using whatever video and style are
        // set at this moment.
        load();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("KwVideoPlayer", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Playback stops because the surface is going away. Returning true lets TextureView
        // release the SurfaceTexture itself.
        Log.e("KwVideoPlayer", "onSurfaceTextureDestroyed");
        stop();
        issurfaceCreated = false;
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void setListener(final MediaPlayer player) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared");
                // Runs on prepared and reads the size from the player, before the listener is told
                // and before playback begins.
                changeVideoSize(player.getVideoWidth(), player.getVideoHeight());
                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }
                videoStart();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Cached so getBufferPercentage can answer without querying the player.
                mCurrentBufferPercentage = percent;
                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the marker makes the next start reload instead of resume.
                currentpos = -1;
                if (mvideoListener != null) {
                    mvideoListener.onCompletion();
                }

            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError");
                currentpos = -1;
                if (mvideoListener != null) {
                    mvideoListener.onError(mp, what, extra);
                }
                // Returning true reports the error to the player as handled.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mvideoListener != null) {
                    mvideoListener.onInfo(mp, what, extra);
                }
                return true;
            }
        });

    }

    private void videoStart() {
        Log.e(TAG, "VideoStart");
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void continuePlay() {
        videoStart();
    }

    /**
     * Resets and then releases the player, and drops the context; the Surface is released by the
     * texture callback.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mContext = null;
    }

    private KwMediaPlayer createPlayer() {
        KwMediaPlayer mKwMediaPlayer = new KwMediaPlayer();
        return mKwMediaPlayer;
    }


    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Returns the last value cached from buffering updates, or 0 when no player exists.
     */
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * These accessors return 0 or false when no player has been created, or after release.
     */
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public void seekTo(int time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * Only stores the values; they take effect at the next onPrepared, through changeVideoSize.
     */
    public void setStyle(boolean useVideoSize, boolean isVertical, int Width, int Height) {
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
        this.Width = Width;
        this.Height = Height;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setPath(String path) {
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> header) {
        mPath = path;
        mHeader = header;
    }

    /**
     * Any existing player is stopped and released first, so at most one player is held. The
     * surface passed in is the one from onSurfaceTextureAvailable, which is null before the
     * texture exists.
     */
    public void load() {
        Log.e(TAG, "load");
        currentpos = -1;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.setVideo(video);
        // Playback starts from the prepared callback in setListener, not here.
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        Log.e(TAG, "issurfaceCreated:" + issurfaceCreated);
        if (!issurfaceCreated) return;
        // A player with a stored position was paused, so it is resumed. Every other case,
        // including no player yet, builds a new player through load.
        if (mMediaPlayer != null && currentpos != -1) {
            continuePlay();
        } else {
            load();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            // The position is saved first so that start knows to resume instead of reload.
            currentpos = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
    }

    /**
     * Keeps the player object; the cleared marker makes the next start call load, which releases
     * it.
     */
    public void stop() {
        currentpos = -1;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

}
