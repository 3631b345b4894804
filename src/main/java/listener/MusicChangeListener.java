package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * 播放控制观察者的空实现：screens and managers extend it and override only the events they need.
 * <p>
 * The player sends {@link PlayerListener} events (message type connectType). Several screens name
 * the same event differently; where an event has such a second name, the {@link PlayerListener}
 * method below passes it on to it, so either override is reached:
 * onMusicChanged(music, fromUser) to onMusicChanged(music); onError to onPlayFailed and
 * onPlayError; onMusicStart to onPlay, onPreStart and onMusicStartPlaying; onRealStart to
 * onRealPlay and onMusicPlayed; onPlayBegin (the player's pause) to onPause; onPlayPause (its wait
 * for buffering) to onBufferingStart; onPlayResume to onContinue; onPlayStop (its end of that wait)
 * to onBufferingFinish and onWaitForBufferingFinish; onStopped to onPlayStopped; onProgress to
 * onPlayProgress and onPositionChanged;
 * onSecondBufferStart to onBufferingStart; onLoadingChanged(false) to onBufferingFinish and
 * onWaitForBufferingFinish; onSpectrumData to onFftData.
 */
public abstract class MusicChangeListener implements PlayerSpectrumListener, PlayListObserver {

    // ---------------------------------------------------------------- PlayerListener

    @Override
    public void onComplete() {
    }

    @Override
    public void onPercent(int percent) {
    }

    @Override
    public void onProgress(int position, int duration) {
        onPlayProgress(position, duration);
        onPositionChanged(position, duration);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (!loading) {
            onBufferingFinish();
            onWaitForBufferingFinish();
        }
    }

    @Override
    public void onMusicChanged(Music music, boolean fromUser) {
        onMusicChanged(music);
    }

    @Override
    public void onMusicDownloaded(Music music) {
    }

    @Override
    public void onMusicEnd(Music music) {
    }

    @Override
    public void onError(PlayDelegate.ErrorCode errorCode) {
        onPlayFailed(errorCode);
        onPlayError(errorCode);
    }

    @Override
    public void onMusicPlayed(Music music) {
    }

    @Override
    public void onMusicStart(Music music) {
        onPlay(music);
        onPreStart(music);
        onMusicStartPlaying(music);
    }

    @Override
    public void onPlayBegin() {
        onPause();
    }

    @Override
    public void onPlayStop() {
        onBufferingFinish();
        onWaitForBufferingFinish();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onPlayPause() {
        onBufferingStart();
    }

    @Override
    public void onPlayResume() {
        onContinue();
    }

    // ---------------------------------------------------------------- PlayerSpectrumListener

    @Override
    public void onMusicPrepared(Music music, int status) {
    }

    @Override
    public void onSpectrumData(double[] left, double[] right) {
        onFftData(left, right);
    }

    // ---------------------------------------------------------------- PlayListObserver

    @Override
    public void onPlayListChanged() {
    }

    // ---------------------------------------------------------------- further player events

    /** The music really started to sound (after buffering). */
    public void onRealStart(Music music) {
        onRealPlay(music);
        onMusicPlayed(music);
    }

    /** Buffering started again while playing. */
    public void onSecondBufferStart() {
        onBufferingStart();
    }

    /** Playback stopped; isUserStop tells whether the user asked for it. */
    public void onStopped(boolean isUserStop) {
        onPlayStopped();
    }

    /** The play mode (order, single, random ...) changed. */
    public void onPlayModeChanged(int mode) {
    }

    public void onReadyPlay(Music music, int playType) {
    }

    public void onTypeChanged(int oldType, int newType) {
    }

    public void onSeekSuccess(int position) {
    }

    public void onMusicDownloadFailed(boolean success) {
    }

    public void onMusicUpdated(Music music) {
    }

    public void onMusicListRefreshed() {
    }

    public void onDataChanged() {
    }

    public void onPlayStateChanged() {
    }

    public void onStateChanged() {
    }

    public void onListChanged() {
    }

    public void onListCleared() {
    }

    public void onOfflineChanged(boolean offline) {
    }

    // ---------------------------------------------------------------- second names

    public void onMusicChanged(Music music) {
    }

    public void onPlayFailed(PlayDelegate.ErrorCode errorCode) {
    }

    public void onPlayError(PlayDelegate.ErrorCode errorCode) {
    }

    public void onPlay(Music music) {
    }

    public void onPreStart(Music music) {
    }

    public void onMusicStartPlaying(Music music) {
    }

    public void onRealPlay(Music music) {
    }

    public void onPlayStart() {
    }

    public void onPause() {
    }

    public void onContinue() {
    }

    public void onPlayStopped() {
    }

    public void onPlayProgress(int position, int duration) {
    }

    public void onPositionChanged(int position, int duration) {
    }

    public void onBufferingStart() {
    }

    public void onBufferingFinish() {
    }

    public void onWaitForBufferingFinish() {
    }

    public void onFftData(double[] fftData, double[] waveData) {
    }
}
