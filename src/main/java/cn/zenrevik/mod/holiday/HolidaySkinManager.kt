/*
 * Answers per-screen skin lookups for UI code: each getter fetches the HolidaySkin for a
 * screenType through getHolidayPage and returns either the light or the dark variant of one field,
 * chosen by isDark. Skin data comes only from the provider given to the constructor, a new
 * HolidaySkinProvider by default. Because init, reset and release are only forwarded, any call
 * order they need is the provider's. Each method first tests one bit of SwordSwitches.switches1,
 * and when SwordProxy reports support, it returns the proxy's result, or returns early, without
 * running its own body.
 */
package cn.zenrevik.mod.holiday

import android.graphics.Color
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

/**
 * 节假日皮肤管理器，根据当前节假日皮肤配置，获取对应皮肤参数
 */
class HolidaySkinManager @JvmOverloads constructor(
    private val provider: HolidayPageProvider = HolidaySkinProvider()
) : HolidayProvider, HolidayPageProvider {

    /**
     * Only delegates to provider. This class holds no skin state of its own, so reset, init and
     * release all act on provider alone.
     */
    override fun reset() {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1097].toInt() shr 2 and 1) > 0) {
            val __sp = SwordProxy.proxyOneArg(null, this, 8779)
            // When the proxy takes over, provider.reset is not called at all.
            if (__sp.isSupported) { return }
        }
        // ===== SWORD_PROXY_END =====
        provider.reset()
    }

    // 获得元素颜色，根据当前皮肤定制
    override fun getHolidayIndex(screenType: Int, isDark: Boolean): Int {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1098].toInt() shr 2 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8787)
            if (__sp.isSupported) { return __sp.result as Int }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return 0

        return if (isDark) {
            // Returns a packed ARGB int; for example, "#FF0000" parses to 0xFFFF0000 with alpha
            // set to opaque. An unparsable or empty string makes parseColor throw, and runCatching
            // turns that into 0. That is the same value as when no skin exists, so callers cannot
            // tell the two cases apart.
            runCatching { Color.parseColor(skin.elementDarkColor) }.getOrNull() ?: 0
        } else {
            runCatching { Color.parseColor(skin.elementColor) }.getOrNull() ?: 0
        }
    }

    // 获得播放按钮资源图片
    override fun getHolidayName(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1099].toInt() shr 1 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8794)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        // Null here means only that no skin exists for screenType. A skin whose field was absent
        // in the JSON still returns whatever string parseSkin stored.
        return if (isDark) {
            skin.playBtnDark
        } else {
            skin.playBtn
        }
    }

    // 获得播放控制条前景
    override fun getHolidayIcon(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1098].toInt() shr 0 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8785)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        // Like the other string getters, the value is passed through as stored, with no check that
        // the resource it names exists.
        return if (isDark) {
            skin.playCtrlDarkFg
        } else {
            skin.playCtrlFg
        }
    }

    // 获得暂停按钮资源图片
    override fun getHolidayTheme(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1099].toInt() shr 3 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8796)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        // The pause button pair mirrors the play button pair in getHolidayName, so both follow the
        // same isDark choice.
        return if (isDark) {
            skin.pauseBtnDark
        } else {
            skin.pauseBtn
        }
    }

    // 获得正在播放页面资源图片
    override fun getHolidayPoster(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1098].toInt() shr 6 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8791)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        // The value is not cached here, so each call repeats the provider lookup and sees any skin
        // change the provider makes.
        return if (isDark) {
            skin.playingPageDarkBg
        } else {
            skin.playingPageBg
        }
    }

    /**
     * Forwards to provider.init, and the getters can return skins only once the provider has data
     * to give. When the proxy reports support, nothing is initialized here.
     */
    override fun init() {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1097].toInt() shr 5 and 1) > 0) {
            val __sp = SwordProxy.proxyOneArg(null, this, 8782)
            if (__sp.isSupported) { return }
        }
        // ===== SWORD_PROXY_END =====
        provider.init()
    }

    // 获得皮肤配置信息
    override fun getHolidayPage(screenType: Int): HolidaySkin? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1097].toInt() shr 3 and 1) > 0) {
            val __sp = SwordProxy.proxyOneArg(screenType, this, 8780)
            // This is the single lookup that every getter shares. The skin it returns comes from
            // the provider unless the proxy replaces it, so the skin's freshness follows the
            // provider's own init, reset and release.
            if (__sp.isSupported) { return __sp.result as HolidaySkin? }
        }
        // ===== SWORD_PROXY_END =====
        return provider.getHolidayPage(screenType)
    }

    /**
     * Forwards to provider.release, and the whole call is skipped when the proxy reports support.
     */
    override fun release() {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1097].toInt() shr 6 and 1) > 0) {
            val __sp = SwordProxy.proxyOneArg(null, this, 8783)
            if (__sp.isSupported) { return }
        }
        // ===== SWORD_PROXY_END =====
        provider.release()
    }

    // 获得播放控制条背景图片
    override fun getHolidayBanner(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1097].toInt() shr 7 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8784)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        return if (isDark) {
            // This getter and getHolidayIcon read the two halves of the play-control skin, the
            // background and foreground pairs of the same entry.
            skin.playCtrlDarkBg
        } else {
            skin.playCtrlBg
        }
    }

    // 获得主页页面背景，根据当前皮肤定制
    override fun getHolidayTitle(screenType: Int, isDark: Boolean): String? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1098].toInt() shr 4 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(screenType, isDark), this, 8789)
            if (__sp.isSupported) { return __sp.result as String? }
        }
        // ===== SWORD_PROXY_END =====
        val skin = getHolidayPage(screenType) ?: return null

        return if (isDark) {
            // The home page pair is selected the same way as the others. A dark-mode caller gets
            // homePageDarkBg even if it is empty, with no fallback to the light value.
            skin.homePageDarkBg
        } else {
            skin.homePageBg
        }
    }

}
