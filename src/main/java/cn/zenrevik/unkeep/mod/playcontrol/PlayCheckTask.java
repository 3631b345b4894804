/*
 * Callable that forwards a boolean flag and a Music to PlayControlImpl.callCheckDownloadWhenPlay
 * and returns its result unchanged.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.bean.Music;

import java.util.concurrent.Callable;

public final class PlayCheckTask implements Callable {

    public PlayCheckTask(boolean flag, Music music) {
        this.flag = flag;
        this.music = music;
    }

    @Override
    public final Object call() {
        return PlayControlImpl.callCheckDownloadWhenPlay(this.flag, this.music);
    }

    public final boolean flag;

    public final Music music;
}
