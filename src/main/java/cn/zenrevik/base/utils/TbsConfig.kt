package cn.zenrevik.base.utils

/**
 * X5 web core settings for X5WebManager: the channels on which X5 is not started at all, and
 * whether X5 web views may be created automatically.
 */
data class TbsConfig(
    val disabledChannels: List<String> = emptyList(),
    val isEnabled: Boolean = true
)
