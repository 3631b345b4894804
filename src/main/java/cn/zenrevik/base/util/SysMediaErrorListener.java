package cn.zenrevik.base.util;

import android.media.MediaPlayer;

/**
 * The return value is MediaPlayer's "handled" flag; false makes MediaPlayer also call its
 * OnCompletionListener.
 */
public final class SysMediaErrorListener implements MediaPlayer.OnErrorListener {
    public final SysMediaPlayHelper.PlayCallback playHelper;
    public final String sourcePath;

    public SysMediaErrorListener(SysMediaPlayHelper.PlayCallback playCallback, String path) {
        this.playHelper = playCallback;
        this.sourcePath = path;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return SysMediaPlayHelper.handlePlayerError(this.playHelper, this.sourcePath, mediaPlayer, what, extra);
    }
}
