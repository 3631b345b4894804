/*
 * Adapts a Kotlin two-argument function to PlayControlImpl.callReallyPlayMusic, fixing controller
 * and music and casting both arguments to Boolean, so a non-Boolean argument throws
 * ClassCastException.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.base.bean.Music;

import kotlin.jvm.functions.Function2;

public final class PlayCheckCallback implements Function2 {

    public PlayCheckCallback(PlayControlImpl controller, Music music) {
        this.controller = controller;
        this.music = music;
    }

    @Override
    public final Object invoke(Object isPrefetchCache, Object isCancel) {
        return PlayControlImpl.callReallyPlayMusic(this.controller, this.music, (Boolean) isPrefetchCache, (Boolean) isCancel);
    }

    public final PlayControlImpl controller;

    public final Music music;
}
