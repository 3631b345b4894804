package playback2;

import cn.zenrevik.base.messagemgr.PlayerObserver;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Player lifecycle, progress and settings callbacks; an implementer must provide every method.
 */
public interface PlayObserver extends PlayerObserver {
    void onPlayStart();
    void onPlayPause();
    // 章节列表
    void onChaptersUpdated(boolean force, List<ChapterBean> newChapters, int totalCount);
    // 播放异常
    void onPlayError(PlayDelegate.ErrorCode code, long sid, long ssid);
    // 播放结束
    void onPlayEnd();
    //缓冲中
    void onBuffering();
    // 播放进度
    void onProgress(int buffer, int progress, int total);
    void onStop();
    void onSpeedChanged(float speed);
    void onResume();
    void onPrepared();
    /**
     * Reports the saved volume level as an int.
     */
    void onVolumeChanged(int savedVolume);
    void onMuteChanged(boolean mute);
    void onLoopChanged(boolean looping);

    // The audiobook player's other events (PlayHelper); tingshu.TingShuPlayObserver handles them.

    /** The content is about to start; buffering when it must load first. */
    default void onPreStart(boolean buffering) {
    }

    /** The player has enough data again after onBuffering. */
    default void onWaitForBufferingFinish() {
    }

    /** A seek finished at position (ms). */
    default void onSeek(int position) {
    }

    /** The player's state changed (initialised, stopped before a new chapter, stopped at the end). */
    default void onStateChanged() {
    }
}
