/*
 * Do-nothing FM controller that also implements PlayDelegate. Every play call returns false,
 * queries return null or 0, and all player callbacks are ignored; only init() acts, by logging a
 * warning. FmPlayControlFactory returns it when AppConfig.isNetworkFeatureEnabled() is true.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public class FmPlayControlEmptyImpl implements FmPlayControl, PlayDelegate {


    @Override
    public void init() {
        KwLogger.warn("FmPlayControlEmptyImpl", "empty init");
    }

    @Override
    public FMContent getCurrentContent() {
        return null;
    }

    @Override
    public boolean continuePlay() {
        return false;
    }

    @Override
    public PlayDelegate.Status getStatus() {
        // Returns null rather than a Status value, so callers must check the result before calling
        // anything on it.
        return null;
    }

    @Override
    public boolean playAt(List<FMContent> list, int index) {
        return false;
    }

    @Override
    public boolean playPrevious() {
        return false;
    }

    @Override
    public boolean playNext() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public int getCurrentIndex() {
        // Reports index 0 even though getPlaylist() returns null, so the index cannot be used
        // without checking the list first.
        return 0;
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public List<FMContent> getPlaylist() {
        return null;
    }

    @Override
    public void onFftData(double[] left, double[] right) {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onPlayStarting() {
    }

    @Override
    public void onRealStart(long time) {
    }

    @Override
    public void onPlayPaused(boolean paused) {
    }

    @Override
    public void onPlayStopped(boolean stopped, String reason) {
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onPlayInfo(String info) {
    }

    @Override
    public void onPlayFailed(int errorCode, ErrorExtraInfo extraInfo) {
    }

    @Override
    public void onProgress(int position, int duration, int buffered) {
    }

    @Override
    public void onSeekSuccess(int position) {
    }

    @Override
    public void onPlayRestarted() {
    }

    @Override
    public void onBufferingUpdate(int current, int total) {
    }

    @Override
    public void release() {
    }
}
