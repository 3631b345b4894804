package tingshu;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;
import playback2.PlayStateObserver;

import java.util.List;

/**
 * 听书播放状态观察者的空实现。The audiobook player's {@link PlayObserver} events are passed on
 * to the player-state names: onPrepared to onReadyPlay, onPlayStart to onRealPlay, onPlayPause to
 * onPause, onResume to onContinue, onBuffering to onWaitForBuffering, onPlayError to
 * onPlayFailed, onPlayErrorDetail to onPlayFailedV2, onPlayEnd and onStop to onPlayStop (completed
 * or not).
 */
public abstract class TingShuPlayObserver implements PlayStateObserver {

    @Override
    public void onPrepared() {
        onReadyPlay();
    }

    @Override
    public void onPlayStart() {
        onRealPlay();
    }

    @Override
    public void onPlayPause() {
        onPause();
    }

    @Override
    public void onResume() {
        onContinue();
    }

    @Override
    public void onBuffering() {
        onWaitForBuffering();
    }

    @Override
    public void onPlayError(PlayDelegate.ErrorCode code, long sid, long ssid) {
        onPlayFailed(code, sid, ssid);
    }

    @Override
    public void onPlayErrorDetail(PlayDelegate.ErrorCode errorCode, boolean isUrlPlay, long sid, long rid) {
        onPlayFailedV2(errorCode, isUrlPlay, sid, rid);
    }

    @Override
    public void onPlayEnd() {
        onPlayStop(true);
    }

    @Override
    public void onStop() {
        onPlayStop(false);
    }

    @Override
    public void onChaptersUpdated(boolean force, List<ChapterBean> newChapters, int totalCount) {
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

    public void onReadyPlay() {
    }

    public void onRealPlay() {
    }

    public void onPause() {
    }

    public void onContinue() {
    }

    public void onWaitForBuffering() {
    }

    public void onWaitForBufferingFinish() {
    }

    public void onSeek(int position) {
    }

    public void onPreStart(boolean buffering) {
    }

    public void onPlayFailed(PlayDelegate.ErrorCode errorCode, long bookId, long chapterId) {
    }

    /** Playback failed; the flag tells whether the chapter was being streamed from its URL. */
    public void onPlayFailedV2(PlayDelegate.ErrorCode errorCode, boolean isUrlPlay, long bookId, long chapterId) {
    }

    /** Playback stopped: at the chapter's end (completed) or by a stop. */
    public void onPlayStop(boolean completed) {
    }
}
