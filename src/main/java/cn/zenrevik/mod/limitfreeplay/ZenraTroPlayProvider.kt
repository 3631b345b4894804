package cn.zenrevik.mod.limitfreeplay

import cn.zenrevik.base.bean.Music

/**
 * Limit-free play (free plays of paid songs at some positions, such as the personalised daily
 * recommendation "gxh" and "guess_like"). The defaults grant nothing: no config, no free play left,
 * no song counted as limit-free; a provider overrides what its configuration allows.
 */
interface ZenraTroPlayProvider {
    /** Fetches the configurations of all positions. */
    fun fetchZenraTroPlayConfig() {
    }

    /** The configuration of position; an invalid one (see ZenraTroConfig.isInvalid) when none. */
    fun getConfig(position: String): ZenraTroConfig {
        return ZenraTroConfig.create()
    }

    /** Free plays left at position. */
    fun getLimitRemainCount(position: String): Int {
        return 0
    }

    /** Free play time left at position, in milliseconds. */
    fun getLimitRemainTime(position: String): Long {
        return 0L
    }

    /** Whether the personalised ("gxh") position offers limit-free play now. */
    fun checkGxhLimit(): Boolean {
        return false
    }

    /** Whether the "guess_like" position offers limit-free play now. */
    fun checkGuessLikeLimit(): Boolean {
        return false
    }

    /** Whether music may be played free (playing the audio tip that goes with it). */
    fun applyAudioTip(music: Music?, istrylisten: Boolean): Boolean {
        return false
    }

    /** Whether music is one of the limit-free songs. */
    fun canLimitPlay(music: Music?): Boolean {
        return false
    }
}
