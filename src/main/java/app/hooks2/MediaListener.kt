package app.hooks2

/**
 * 媒体状态钩子：播放开始、进度变化时通知定制方（例如车机的媒体中心）。
 * The default build has no such receiver; see AppHooks.DefaultHooks.
 */
interface MediaListener {
    /** Forgets what was reported before; called when a new play starts. */
    fun reset()

    /** This app becomes (or stops being) the active media source. */
    fun setActive(active: Boolean)

    /** The play position, in ms. */
    fun onPosition(position: Int)
}
