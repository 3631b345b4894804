/*
 * PlayObserver extended with a detailed error callback that reports URL playback and ids.
 */
package playback2;

import cn.zenrevik.service.PlayDelegate;

public interface PlayStateObserver extends PlayObserver {
    void onPlayErrorDetail(PlayDelegate.ErrorCode errorCode, boolean isUrlPlay, long sid, long rid);
}
