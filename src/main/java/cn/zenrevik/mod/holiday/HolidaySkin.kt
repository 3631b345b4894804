package cn.zenrevik.mod.holiday

import java.io.File

/**
 * Being a data class, equals and hashCode also compare the private dir, screenType and underscore
 * fields.
 */
data class HolidaySkin(
    private val dir: String,
    private val screenType: Int,
    val elementColor: String?,
    val elementDarkColor: String?,
    private val _playCtrlBg: String?,
    private val _playCtrlDarkBg: String?,
    private val _playCtrlFg: String?,
    private val _playCtrlDarkFg: String?,
    private val _playingPageBg: String?,
    private val _playingPageDarkBg: String?,
    private val _homePageBg: String?,
    private val _homePageDarkBg: String?,
    private val _playBtn: String?,
    private val _playBtnDark: String?,
    private val _pauseBtn: String?,
    private val _pauseBtnDark: String?,
) {
    /**
     * Joins the name onto dir. It returns null for a null or empty name, or for a missing or
     * zero-length file. It checks the disk on every getter call, with no caching.
     */
    private fun resolveExistingPath(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val fullPath = dir + File.separator + path
        val file = File(fullPath)
        return if (file.exists() && file.length() > 0) {
            fullPath
        } else {
            null
        }
    }

    fun getHomePageBg(): String? = resolveExistingPath(_homePageBg)

    fun getHomePageDarkBg(): String? = resolveExistingPath(_homePageDarkBg)

    fun getPauseBtn(): String? = resolveExistingPath(_pauseBtn)

    fun getPauseBtnDark(): String? = resolveExistingPath(_pauseBtnDark)

    fun getPlayBtn(): String? = resolveExistingPath(_playBtn)

    fun getPlayBtnDark(): String? = resolveExistingPath(_playBtnDark)

    fun getPlayCtrlBg(): String? = resolveExistingPath(_playCtrlBg)

    fun getPlayCtrlDarkBg(): String? = resolveExistingPath(_playCtrlDarkBg)

    fun getPlayCtrlDarkFg(): String? = resolveExistingPath(_playCtrlDarkFg)

    fun getPlayCtrlFg(): String? = resolveExistingPath(_playCtrlFg)

    fun getPlayingPageBg(): String? = resolveExistingPath(_playingPageBg)

    fun getPlayingPageDarkBg(): String? = resolveExistingPath(_playingPageDarkBg)
}
