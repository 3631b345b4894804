/*
 * Observer for the whole course of playback: loading and prepared states, start, pause, resume,
 * stop and completion, position, progress and percent updates, track changes with whether the user
 * caused them, downloads, repeats and errors carrying a play delegate error code.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.service.PlayDelegate;

public interface PlayerListener extends MessageObserver {

   void onComplete();

   void onPercent(int percent);

   void onProgress(int position, int duration);

   void onLoadingChanged(boolean loading);

   void onMusicChanged(Music music, boolean fromUser);

   void onMusicDownloaded(Music music);

   void onMusicEnd(Music music);

   void onError(PlayDelegate.ErrorCode errorCode);

   void onMusicPlayed(Music music);

   void onMusicStart(Music music);

   void onPlayBegin();

   void onPlayStop();

   void onRepeat();

   void onPrepared();

   void onPositionChanged(int position);

   void onPlayPause();

   void onPlayResume();
}
