package env

/**
 * The build's flavor as the crash reporting sees it: the distribution channel the crash reporter
 * was set up with (BaseCrashReporter.init). Null until then.
 */
object BuildFlavor {
    @Volatile
    private var channel: String? = null

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    @JvmStatic
    fun getFlavor(): String? = channel
}
