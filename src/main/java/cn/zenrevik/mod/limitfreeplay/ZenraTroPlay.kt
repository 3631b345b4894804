/*
 * Exposes the limit-free-play checks as static methods for Java callers, each forwarding to one
 * provider chosen when the object is first initialised.
 */
package cn.zenrevik.mod.limitfreeplay

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AppConfig

/**
 * Static entry point over ZenraTroPlayProvider. Method names differ from the provider's, e.g.
 * isEnabled calls checkGxhLimit.
 */
object ZenraTroPlay {
    /**
     * Chosen once, so a later change to AppConfig.isCacheEnabled has no effect; the anonymous
     * provider overrides nothing, so every call runs the interface's default methods.
     */
    private val impl: ZenraTroPlayProvider = if (AppConfig.isCacheEnabled()) {
        ZenraTroPlayImpl()
    } else {
        object :
            ZenraTroPlayProvider {
        }
    }

    @JvmStatic
    fun reset() {
        // Resetting means fetching the configuration again through the provider.
        impl.fetchZenraTroPlayConfig()
    }

    @JvmStatic
    fun getConfig(position: String): ZenraTroConfig {
        return impl.getConfig(position)
    }

    @JvmStatic
    fun getFreeCount(position: String): Int {
        return impl.getLimitRemainCount(position)
    }

    @JvmStatic
    fun getRemainingTime(position: String): Long {
        return impl.getLimitRemainTime(position)
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return impl.checkGxhLimit()
    }

    @JvmStatic
    fun isFreePlayActive(): Boolean {
        return impl.checkGuessLikeLimit()
    }

    @JvmStatic
    fun canPlayMusic(music: Music?, istrylisten: Boolean): Boolean {
        return impl.applyAudioTip(music, istrylisten)
    }

    @JvmStatic
    fun isZenraTroMusic(music: Music?): Boolean {
        return impl.canLimitPlay(music)
    }
}
