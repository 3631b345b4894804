package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that fills the whole area its parent gives it, whatever the video's aspect ratio,
 * for background videos such as the relax scenes. The video plays muted (the scene's sound comes
 * from its own player) and, with setLoop(true), starts again when it ends.
 */
public class FullScreenVideoView extends VideoView {
    private boolean loop;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;

    public FullScreenVideoView(Context context) {
        super(context);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(loop);
                mp.setVolume(0f, 0f);
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                MediaPlayer.OnInfoListener listener = infoListener;
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MediaPlayer.OnErrorListener listener = errorListener;
                // Unhandled errors are consumed, so VideoView shows no error dialog over the page.
                return listener == null || listener.onError(mp, what, extra);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Null stops the forwarding.
     */
    public void setInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Null stops the forwarding.
     */
    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Applies to the video set next.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * A remote URL or a local file path.
     */
    public void setVideoUrl(String url) {
        if (url == null) {
            return;
        }
        setVideoURI(url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
    }

    public void startVideo() {
        start();
    }

    public void pauseVideo() {
        if (isPlaying()) {
            pause();
        }
    }

    public void stopVideo() {
        stopPlayback();
    }
}
