package ad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * 音频广告：the audio-ad manager as the music play control works with it. The play control asks
 * it on each play request whether an ad is due (onPlayRequest, which loads the next ad), plays the
 * ad's music when there is one (hasAdMusic, getAdMusic), and lets it claim errors and stops that
 * belong to the ad (interceptError, interceptStop) and hear which song plays (onMusicPlay). The
 * defaults pass these on to the ad manager's own callbacks.
 */
public interface AdPlayListener {

    /** The ad's music, or null. */
    Music getAdMusic();

    /** Whether an ad is playing now. */
    boolean isAdPlaying();

    /** Prepares the next ad when one is due; true when one is ready. */
    boolean loadAd();

    /** Starts showing the prepared ad (icon, cover, start tracking); true when an ad started. */
    boolean startAd();

    /** The player failed; true when the failure was the ad's. */
    boolean onPlayError(PlayDelegate.ErrorCode code);

    /** Playback ended (normally or not); true when it was the ad that ended. */
    boolean onPlayComplete(boolean normal);

    /** The user skipped the ad. */
    void onPlaySkip();

    /** Another song started. */
    void onMusicChanged(Music music);

    default boolean hasAdMusic() {
        return getAdMusic() != null && isAdPlaying();
    }

    default void onPlayRequest() {
        loadAd();
    }

    default boolean interceptError(PlayDelegate.ErrorCode code) {
        return onPlayError(code);
    }

    default boolean interceptStop(boolean isUserStop) {
        return onPlayComplete(!isUserStop);
    }

    default void onMusicPlay(Music music) {
        onMusicChanged(music);
    }
}
