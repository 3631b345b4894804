/*
 * Describes a holiday skin as image file names relative to dir, plus two element colors. Every
 * public image property calls resolveExistingPath on each read. It returns the full path only
 * while that file exists on disk and is non-empty, and null otherwise; nothing is cached.
 */
package cn.zenrevik.mod.holiday

import java.io.File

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
     * A null or empty name returns null without touching disk; otherwise dir, the platform
     * separator and the name are joined, e.g. "/skins/spring" and "bg.png" give
     * "/skins/spring/bg.png" on Unix-like systems, and a zero-length file counts as missing.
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

    val homePageBg: String?
        get() = resolveExistingPath(_homePageBg)

    val homePageDarkBg: String?
        get() = resolveExistingPath(_homePageDarkBg)

    val pauseBtn: String?
        get() = resolveExistingPath(_pauseBtn)

    val pauseBtnDark: String?
        get() = resolveExistingPath(_pauseBtnDark)

    val playBtn: String?
        get() = resolveExistingPath(_playBtn)

    val playBtnDark: String?
        get() = resolveExistingPath(_playBtnDark)

    val playCtrlBg: String?
        get() = resolveExistingPath(_playCtrlBg)

    val playCtrlDarkBg: String?
        get() = resolveExistingPath(_playCtrlDarkBg)

    val playCtrlDarkFg: String?
        get() = resolveExistingPath(_playCtrlDarkFg)

    val playCtrlFg: String?
        get() = resolveExistingPath(_playCtrlFg)

    val playingPageBg: String?
        get() = resolveExistingPath(_playingPageBg)

    val playingPageDarkBg: String?
        get() = resolveExistingPath(_playingPageDarkBg)
}
