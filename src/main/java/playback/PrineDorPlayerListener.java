package playback;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;
import playback2.PlayObserver;

import java.util.List;

/**
 * 听书播放监听的空实现，for pages that follow the audiobook player (attached to ChargeEventCenter
 * under EventType.PLAYER_EVENT). Start, pause, resume and stop all end in
 * {@link #onPlayStateChanged(boolean)}: onPlayStart and onPlayResume (from onResume) with true,
 * onPlayPause, onStop and onPlayEnd with false. onPrepared, a new chapter made ready, is
 * {@link #onPlayNext()}.
 */
public abstract class PrineDorPlayerListener implements PlayObserver {

    @Override
    public void onPlayStart() {
        onPlayStateChanged(true);
    }

    @Override
    public void onPlayPause() {
        onPlayStateChanged(false);
    }

    @Override
    public void onResume() {
        onPlayResume();
    }

    @Override
    public void onStop() {
        onPlayStateChanged(false);
    }

    @Override
    public void onPlayEnd() {
        onPlayStateChanged(false);
    }

    @Override
    public void onPrepared() {
        onPlayNext();
    }

    @Override
    public void onPlayError(PlayDelegate.ErrorCode code, long chapterId, long bookId) {
    }

    @Override
    public void onChaptersUpdated(boolean force, List<ChapterBean> newChapters, int totalCount) {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onProgress(int buffer, int progress, int total) {
    }

    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onVolumeChanged(int savedVolume) {
    }

    @Override
    public void onMuteChanged(boolean mute) {
    }

    @Override
    public void onLoopChanged(boolean looping) {
    }

    /** Playing (true) or not (false) any more. */
    public void onPlayStateChanged(boolean isPlaying) {
    }

    /** Playback went on after a pause. */
    public void onPlayResume() {
        onPlayStateChanged(true);
    }

    /** The player moved to another chapter. */
    public void onPlayNext() {
    }
}
