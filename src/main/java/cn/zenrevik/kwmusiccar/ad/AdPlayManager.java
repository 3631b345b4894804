package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import listener.MusicChangeListener;

/**
 * Lets callers wait for the audio ad that is playing: {@link #setCompleteCallback} calls back as
 * soon as no ad plays any more (at once when none plays). The ad itself is TencentAdManager's.
 */
public final class AdPlayManager {
    private static final AdPlayManager instance = new AdPlayManager();

    /** Told once the playing ad has ended. */
    public interface AdPlayCompleteCallback {
        void onComplete();
    }

    private AdPlayCompleteCallback pending;
    private boolean observing;

    private final MusicChangeListener playObserver = new MusicChangeListener() {
        @Override
        public void onMusicEnd(Music music) {
            checkComplete();
        }

        @Override
        public void onMusicStart(Music music) {
            checkComplete();
        }

        @Override
        public void onPlayStopped() {
            checkComplete();
        }
    };

    private AdPlayManager() {
    }

    public static AdPlayManager getInstance() {
        return instance;
    }

    /** Whether an audio ad is playing now. */
    public boolean isPlaying() {
        return TencentAdManager.getInstance().isAdPlaying();
    }

    /** callback hears when the ad ends; a later call replaces an earlier waiting callback. */
    public void setCompleteCallback(AdPlayCompleteCallback callback) {
        synchronized (this) {
            pending = callback;
            if (callback != null && !observing) {
                observing = true;
                MessageManager.getInstance().addTypedObserver(MessageType.connectType, playObserver);
            }
        }
        checkComplete();
    }

    private void checkComplete() {
        AdPlayCompleteCallback callback;
        synchronized (this) {
            if (pending == null || isPlaying()) {
                return;
            }
            callback = pending;
            pending = null;
            observing = false;
            MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playObserver);
        }
        callback.onComplete();
    }
}
