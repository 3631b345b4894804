/*
 * Runnable built by PlayCheckListener.onCheckPassed that reaches the listener's private prepare
 * through forwardPrepare, which passes the Music to the owner's playMusicAsync.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.bean.Music;

public final class PrepareMusicTask implements Runnable {

    public PrepareMusicTask(PlayCheckListener listener, Music music) {
        this.listener = listener;
        this.music = music;
    }

    @Override
    public final void run() {
        PlayCheckListener.forwardPrepare(this.listener, this.music);
    }

    public final PlayCheckListener listener;

    public final Music music;
}
