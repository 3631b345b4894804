package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

/**
 * A lyrics job for one song, run by {@link #execute()} on a worker thread. Once cancelled it
 * reports nothing more.
 */
public abstract class BaseLyricsTask {
    protected final Music music;
    protected volatile boolean cancelled;
    /** The song plays outside any list (a temporary song); passed on with the results. */
    protected boolean isTempSong;

    protected BaseLyricsTask(Music music) {
        this.music = music;
    }

    public abstract void execute();

    public void cancel() {
        cancelled = true;
    }
}
