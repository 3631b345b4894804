/*
 * VideoView that tracks its own State and resolves the video URL itself. The public setOn*Listener
 * overrides only store caller listeners. The constructors register internal wrappers with the
 * superclass, which update state and then forward to those callers. start dispatches on state:
 * Init, Fail or Stop go through urlPrepare, which gets a URL from a remote request or by
 * decrypting the Video's URL; prepare then sets the path and requests playback. Paused resumes,
 * and the other states do nothing.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;

import java.util.Map;

import request.FmCategorizedRequest;

/**
 * 自定义的VideoView，自行维护播放状态State
 */
public class KwVideoView extends VideoView {

    private static final String TAG = KwVideoView.class.getSimpleName();

    private Video video;

    public void setVideo(Video video) {
        this.video = video;
    }


    public enum State {
        Init,
        UrlPrepare,
        Prepare,
        Playing,
        Paused,
        Stop,
        Fail
    }

    private State state;

    public State getState() {
        return state;
    }

    {
        // Runs before any constructor body, as do the listener field initializers below, so
        // initListener always registers non-null wrappers.
        state = State.Init;
        handler = new Handler();
    }


    public KwVideoView(Context context) {
        super(context);
        initListener();
    }

    public KwVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public KwVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }


    private Handler handler;

    /**
     * listeners
     */
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnPreparedListener _preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            LegacyLogger.infoSecondary(TAG, "onPrepared");
            // State becomes Playing as soon as the player is prepared, and playback starts here
            // before the caller's listener runs.
            state = State.Playing;
            mp.start();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnCompletionListener _completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LegacyLogger.infoSecondary(TAG, "onCompletion");
            state = State.Stop;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnErrorListener _errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LegacyLogger.infoSecondary(TAG, "onError (" + what + "," + extra + ")");
            state = State.Fail;
            if (onErrorListener != null) {
                // The caller's return value is passed through; without a caller listener, false is
                // returned.
                return onErrorListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnInfoListener _infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LegacyLogger.infoSecondary(TAG, "onInfo (" + what + "," + extra + ")");
            if (onInfoListener != null) {
                return onInfoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    /**
     * initListener
     */
    private void initListener() {
        // Registered through super because the overrides below only store caller listeners.
        super.setOnCompletionListener(_completionListener);
        super.setOnErrorListener(_errorListener);
        super.setOnPreparedListener(_preparedListener);
        // VideoView.setOnInfoListener exists only from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.setOnInfoListener(_infoListener);
        }
    }


    private void urlPrepare() {
        if (video != null) {
            // Source "7" fetches the URL with FmCategorizedRequest for the video id. The callback
            // runs through this view's Handler and ignores an empty result, which leaves the state
            // unchanged so a later start retries.
            if ("7".equals(video.getSource())) {
                final FmCategorizedRequest httpAPI = new FmCategorizedRequest();
                httpAPI.setMvId(video.getVideoId());
                RemoteDataTask<String> remoteDataTask = new RemoteDataTask<>(httpAPI);
                remoteDataTask.setHandler(handler);
                remoteDataTask.setCallback(new HttpCallback<String>() {
                    @Override
                    public void onResult(int code, String message, String extra, String rtn) {
                        if (!(TextUtils.isEmpty(rtn))) {
                            prepare(rtn);
                        }
                    }
                });
                // The URL comes from the request itself (RemoteDataTask.getUrl).
                remoteDataTask.start();
            } else {
                // Other sources carry an encrypted URL, which is decrypted with CryptUtils using
                // the log directory path as the second argument.
                String url = CryptUtils.decrypt(video.getUrl(), HttpPathUtil.getLogDir());
                prepare(url);
            }
        } else {
            // Without a Video there is nothing to play; Fail lets the next start try again.
            state = State.Fail;
        }
    }

    private void prepare(String url) {
        // Stops any current playback first so the new path replaces it.
        super.stopPlayback();
        // From API 22 the path form is used; older levels get a parsed Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Calls the superclass directly, which bypasses the deprecated overrides below and
            // their warnings.
            super.setVideoPath(url);
        } else {
            super.setVideoURI(Uri.parse(url));
        }
        // Stays UrlPrepare until _preparedListener switches it to Playing; a start in this state
        // repeats super.start.
        state = State.UrlPrepare;
        super.start();
    }

    /**
     * life cycle method
     */
    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void pause() {
        super.pause();
        state = State.Paused;
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Pauses the underlying player instead of stopping it. Marking Stop makes the next start
     * reload through urlPrepare, whose prepare then calls stopPlayback.
     */
    public void stop() {
        super.pause();
        state = State.Stop;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.onErrorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.onInfoListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        State state = getState();
        switch (state) {
            case Init:
            case Fail:
            case Stop:
                urlPrepare();
                break;
            case UrlPrepare:
                super.start();
                break;
            // Paused resumes and marks Playing; Playing and Prepare fall to default and do
            // nothing.
            case Paused:
                super.start();
                this.state = State.Playing;
            default:
                break;
        }
    }

    /**
     * Still forwards to VideoView and logs a warning; a start from Init, Fail or Stop replaces the
     * path with one from the Video.
     */
    @Deprecated
    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        Log.w(TAG, "setVideoPath 设置无效");
    }

    @Deprecated
    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        Log.w(TAG, "setVideoURI 设置无效");
    }

    @Deprecated
    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        Log.w(TAG, "setVideoURI 设置无效");
    }
}
