package cn.zenrevik.base.util;

import android.media.MediaPlayer;

/**
 * Carries the callback and path so SysMediaPlayHelper.handlePlayerComplete knows which playback
 * finished.
 */
public final class SysMediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SysMediaPlayHelper.PlayCallback playHelper;
    public final String sourcePath;

    public SysMediaCompletionListener(SysMediaPlayHelper.PlayCallback playCallback, String path) {
        this.playHelper = playCallback;
        this.sourcePath = path;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SysMediaPlayHelper.handlePlayerComplete(this.playHelper, this.sourcePath, mediaPlayer);
    }
}
