/*
 * Wraps a MediaPlayer in a Runnable that passes it to SysMediaPlayHelper.releasePlayerQuietly when
 * run.
 */
package cn.zenrevik.base.util;

import android.media.MediaPlayer;

public final class PlayerReleaseTask implements Runnable {
    public final MediaPlayer player;

    public PlayerReleaseTask(MediaPlayer player) {
        this.player = player;
    }

    @Override public final void run() {
        SysMediaPlayHelper.releasePlayerQuietly(player);
    }
}
