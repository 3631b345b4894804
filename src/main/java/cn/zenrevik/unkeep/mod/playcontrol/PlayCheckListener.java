/*
 * Reacts to the charge check for one Music. Both outcomes first confirm the checked track is still
 * the owner's now-playing track, so a late answer for an earlier track is only logged. A pass then
 * honours user stop and pause, and either starts preparation at once or, while a voice prompt
 * plays, defers it through the router with a second stop and pause check when it runs. A refusal
 * reports onPlayFail with the default error info.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.mod.playcontrol.FragmentRouter;
import cn.zenrevik.service.PlayDelegate;

import chargecheck.CheckListener;

class PlayCheckListener implements CheckListener {

    // Entry points used by the helper runnables
    public static void forwardPrepare(PlayCheckListener listener, Music music) {
        listener.prepare(music);
    }

    public static void forwardRunIfNotStopped(PlayCheckListener listener, Runnable runnable) {
        listener.runIfNotStopped(runnable);
    }

    /**
     * Checks when the task runs, not when it was queued, so a stop or pause made during the prompt
     * still blocks it; stop is tested before pause.
     */
    private void runIfNotStopped(Runnable aTask) {
        if (this.owner.userStopped) {
            KwLogger.error("PlayControlImpl", "playProcess -> play -> voiceEnd -> onCheckPassed stop by user");
        } else if (this.owner.targetPaused) {
            KwLogger.error("PlayControlImpl", "playProcess -> play -> voiceEnd -> onCheckPassed pause by user");
        } else {
            aTask.run();
        }
    }

    /**
     * Debug builds clear needCheck on the Music object itself before it goes to
     * owner.playMusicAsync.
     */
    private void prepare(Music aMusic) {
        KwLogger.info("PlayControlImpl", "获取歌曲名字  = " + aMusic.name);
        if (AppInfo2.isDebugBuild()) {
            aMusic.needCheck = false;
        }
        this.owner.playMusicAsync(aMusic);
    }

    @Override
    public void onCheckPassed() {
        Music music = this.checkMusic;
        if (music != null && music.equals(this.owner.getNowPlayMusic())) {
            KwLogger.info("PlayControlImpl", "playProcess -> play -> onCheckPassed reallyPlayMusic,music name = " + this.playMusic.name + ",music rid = " + this.playMusic.rid);
            if (this.owner.userStopped) {
                KwLogger.error("PlayControlImpl", "playProcess -> play -> onCheckPassed stop by user");
            } else if (this.owner.targetPaused) {
                KwLogger.error("PlayControlImpl", "playProcess -> play -> onCheckPassed pause by user");
            } else {
                Music music2 = this.playMusic;
                Runnable runnable = new PrepareMusicTask(this, music2);
                if (this.owner.isVoicePromptPlaying) {
                    KwLogger.info("PlayControlImpl", "MusicChargeManager#onCheckPassed() 正在播放语音提示");
                    // With no router the deferred task is dropped and nothing plays.
                    FragmentRouter filter = this.owner.router;
                    if (filter != null) {
                        filter.runAfterPrompt(new RunIfNotStoppedTask(this, runnable));
                        return;
                    }
                    return;
                }
                // No prompt is active, so preparation runs right away on the calling thread.
                runnable.run();
            }
        } else {
            KwLogger.error("PlayControlImpl", "playProcess -> play -> onCheckPassed playMusic and checkMusic is diff");
        }
    }

    @Override
    public void onCheckRefused(PlayDelegate.ErrorCode aErrorCode) {
        Music music = this.checkMusic;
        if (music == null || !music.equals(this.owner.getNowPlayMusic())) {
            KwLogger.info("PlayControlImpl", "onCheckRefused playMusic and checkMusic is diff");
            return;
        }
        KwLogger.info("PlayControlImpl", "PlayDelegate_Failed errorCode: " + aErrorCode);
        this.owner.onPlayFail(aErrorCode, PlayControlImpl.defaultErrorInfo);
    }

    /**
     * Both fields hold the same Music, which the guards compare with the owner's current track.
     */
    PlayCheckListener(PlayControlImpl aOwner, Music aMusic) {
        this.owner = aOwner;
        this.playMusic = aMusic;
        this.checkMusic = aMusic;
    }

    final PlayControlImpl owner;

    final Music playMusic;

    final Music checkMusic;
}
