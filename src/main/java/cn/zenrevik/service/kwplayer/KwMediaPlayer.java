package cn.zenrevik.service.kwplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import cn.zenrevik.base.bean.video.Video;

/**
 * The system media player, fed with a Video (its url is the data source). A url the player
 * cannot open is reported to the error listener when preparing, instead of throwing.
 */
public class KwMediaPlayer extends MediaPlayer {
    private static final String TAG = "KwMediaPlayer";

    private OnErrorListener errorListener;
    private boolean sourceFailed;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(listener);
        errorListener = listener;
    }

    /**
     * Plays video's url from now on; a null video or url is a failed source.
     */
    public void setVideo(Video video) {
        sourceFailed = false;
        try {
            if (video == null || video.getUrl() == null) {
                throw new IOException("no video url");
            }
            setDataSource(video.getUrl());
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "setVideo failed", e);
            sourceFailed = true;
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (sourceFailed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(KwMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                }
            });
            return;
        }
        super.prepareAsync();
    }
}
