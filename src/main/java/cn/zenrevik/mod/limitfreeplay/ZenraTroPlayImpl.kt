package cn.zenrevik.mod.limitfreeplay

import cn.zenrevik.base.log.KwLogger

/**
 * The limit-free play provider of builds with caching. The configurations are the ones stored
 * under "PlayControl" (ZenraTroConfig.loadConfig). The server that hands out the configurations
 * and the free quota cannot be reached from this program (its request parameters are built by
 * hidden code), so fetching keeps the stored state, and without a quota from the server no free
 * play is granted (the provider's defaults).
 */
class ZenraTroPlayImpl : ZenraTroPlayProvider {

    override fun fetchZenraTroPlayConfig() {
        KwLogger.info("ZenraTroPlayImpl", "limit-free config service unavailable, stored config kept")
    }

    override fun getConfig(position: String): ZenraTroConfig {
        val config = ZenraTroConfig.create()
        config.loadConfig(position)
        return config
    }
}
