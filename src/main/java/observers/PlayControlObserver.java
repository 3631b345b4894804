package observers;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import listener.FmListener;

/**
 * FM 播放控制观察者的空实现 (message type playType): a manager extends it and overrides the events
 * it needs. The FM play control sends {@link FmListener} events; each is passed on under the
 * player-state name it stands for: onFmLoaded (PreStart of a new content) to onPlayContentChanged,
 * onFmContentUpdated (RealPlay) to onPlayStart, onFmPause (WaitForBuffering) to
 * onWaitForBuffering, onFmNext (WaitForBufferingFinish) to onBufferingFinish, onFmStop (Continue)
 * to onPlayResume and onFmPrevious (PlayStop) to onPlayStop.
 */
public abstract class PlayControlObserver implements FmListener {

    // ---------------------------------------------------------------- FmListener

    @Override
    public void onFmLoaded(FMContent content, boolean success) {
        onPlayContentChanged(content, success);
    }

    @Override
    public void onFmStart() {
    }

    @Override
    public void onFmPause() {
        onWaitForBuffering();
    }

    @Override
    public void onFmStop() {
        onPlayResume();
    }

    @Override
    public void onFmNext() {
        onBufferingFinish();
    }

    @Override
    public void onFmPrevious() {
        onPlayStop();
    }

    @Override
    public void onFmContentChanged(FMContent content) {
    }

    @Override
    public void onFmContentUpdated(FMContent content) {
        onPlayStart(content);
    }

    @Override
    public void onFmError(PlayDelegate.ErrorCode errorCode) {
    }

    // ---------------------------------------------------------------- player-state names

    /** Playback of the content really started. */
    public void onPlayStart(FMContent content) {
    }

    /** A new content is about to play (bPlayPrev: reached by going back). */
    public void onPlayContentChanged(FMContent content, boolean bPlayPrev) {
    }

    public void onPlayStop() {
    }

    public void onWaitForBuffering() {
    }

    public void onBufferingFinish() {
    }

    public void onPlayResume() {
    }

    /** The FM player is left; no FmListener event carries it yet. */
    public void onPlayExit() {
    }
}
