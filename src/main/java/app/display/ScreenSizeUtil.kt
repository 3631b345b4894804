/*
 * Caches the display's pixel width and height, density and scaled density in fields that start at
 * -1. updateScreenMetrics fills them lazily the first time a getter finds a sentinel. baseWidth
 * and baseHeight return the sizes that ScaledResources divides by designWidth. They take the
 * measured display size unless setScreenSize supplied positive values, which then stay until reset
 * or another setScreenSize. reset returns every cache to -1 and clears the configuration stored by
 * setConfiguration, which isPortrait prefers over ScreenUtils' answer. Most members first check a
 * SwordSwitches bit and may return SwordProxy's result.
 */
package app.display

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.ScreenUtils
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

@Suppress("DEPRECATION")
object ScreenSizeUtil {
    // 设计稿宽度, dp
    val designWidth = 540

    /**
     * Base sizes in pixels. A -1 or any other non-positive value makes baseWidth or baseHeight
     * fall back to the measured display size on the next read.
     */
    var screenWidth = -1
        private set
    var screenHeight = -1
        private set

    /**
     * Taken from ScreenUtils.shouldUsePortraitLayout when the object is created and again on
     * reset; nothing in this object updates it otherwise.
     */
    var isTablet = ScreenUtils.shouldUsePortraitLayout()
    /**
     * Application context fetched once when the object initialises; it provides the window service
     * and the application resources.
     */
    private val appContext: Context = App.getRealApplication()

    private var lastConfiguration : Configuration? = null

    fun reset() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1101].toInt() shr 0 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(null, this, 8809)
            if (proxyResult.isSupported) return
        }
        screenWidth = -1
        screenHeight = -1
        isTablet = ScreenUtils.shouldUsePortraitLayout()
        lastConfiguration = null
        // Returning the pixel and density caches to their sentinels, together with screenHeight =
        // -1, makes the next getter measure again.
        cachedWidthPixels = -1
        cachedHeightPixels = -1
        cachedDensity = -1f
        cachedScaledDensity = -1f
    }

    /**
     * Stored as given, null included; isPortrait reads it and reset clears it.
     */
    fun setConfiguration(configuration: Configuration?) {
        lastConfiguration = configuration
    }

    /**
     * -1 means not measured; the pixel getters measure again while a value is 0 or less.
     */
    private var cachedWidthPixels: Int = -1
    private var cachedHeightPixels: Int = -1

    // DisplayMetrics.density
    private var cachedDensity = -1f

    // DisplayMetrics.scaledDensity
    private var cachedScaledDensity = -1f

    val widthPixels: Int
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1101].toInt() shr 7 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8816)
                if (proxyResult.isSupported) return proxyResult.result as Int
            }
            // updateScreenMetrics re-reads the display while any cache still holds -1.
            if (cachedWidthPixels <= 0) {
                updateScreenMetrics()
            }
            return cachedWidthPixels
        }

    val heightPixels: Int
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1102].toInt() shr 2 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8819)
                if (proxyResult.isSupported) return proxyResult.result as Int
            }
            if (cachedHeightPixels <= 0) {
                updateScreenMetrics()
            }
            return cachedHeightPixels
        }

    val density: Float
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1101].toInt() shr 4 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8813)
                if (proxyResult.isSupported) return proxyResult.result as Float
            }
            // Only the exact -1 sentinel triggers a new measurement, unlike the pixel getters,
            // which also retry on 0.
            if (cachedDensity == -1f) {
                updateScreenMetrics()
            }
            return cachedDensity
        }

    val scaledDensity: Float
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1101].toInt() shr 5 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8814)
                if (proxyResult.isSupported) return proxyResult.result as Float
            }
            if (cachedScaledDensity == -1f) {
                updateScreenMetrics()
            }
            return cachedScaledDensity
        }


    val baseWidth: Int
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1101].toInt() shr 6 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8815)
                if (proxyResult.isSupported) return proxyResult.result as Int
            }
            if (screenWidth <= 0) {
                // The first positive measurement is pinned into screenWidth. Later display changes
                // are not seen here until reset or setScreenSize.
                screenWidth = widthPixels
            }
            return screenWidth
        }


    val baseHeight: Int
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1102].toInt() shr 1 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8818)
                if (proxyResult.isSupported) return proxyResult.result as Int
            }
            if (screenHeight <= 0) {
                screenHeight = heightPixels
            }
            return screenHeight
        }

    /**
     * Overrides both base sizes. ScaledResources then sees needsUpdate and recomputes.
     * updateScreenMetrics is skipped unless forced while the height is not -1 and the caches are filled.
     */
    fun setScreenSize(width: Int, height: Int) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1101].toInt() shr 2 and 1) > 0) {
            val proxyResult = SwordProxy.proxyMoreArgs(arrayOf(width, height), this, 8811)
            if (proxyResult.isSupported) return
        }
        screenWidth = width
        screenHeight = height
        KwLogger.info(
            "UISuitableUtil",
            "setScreenSize width $width height $height"
        )
    }

    val isPortrait: Boolean get() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1102].toInt() shr 4 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(null, this, 8821)
            if (proxyResult.isSupported) return proxyResult.result as Boolean
        }
        // Any stored configuration decides on its own, so landscape or undefined gives false. Only
        // a null configuration falls back to ScreenUtils.
        return lastConfiguration?.run { orientation == Configuration.ORIENTATION_PORTRAIT } ?: ScreenUtils.shouldUsePortraitLayout()
    }

    // 获取屏幕宽高与密度
    fun updateScreenMetrics(forceUpdate: Boolean = false, metrics: DisplayMetrics? = null, config: Configuration? = null) {
        // Synchronized on the object so that concurrent getters don't interleave their writes to
        // the caches.
        synchronized(this) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1102].toInt() shr 6 and 1) > 0) {
                val proxyResult = SwordProxy.proxyMoreArgs(arrayOf(forceUpdate, metrics, config), this, 8823)
                if (proxyResult.isSupported) return
            }
            // already get before so we needn't get again.
            if (screenHeight != -1 && cachedWidthPixels > 0 && cachedHeightPixels > 0 &&
                cachedDensity != -1f && cachedScaledDensity != -1f && !forceUpdate) {
                // The caches keep whatever they hold when screenHeight is known, the caches are
                // filled and no update is forced.
                return
            }
            // otherwise, get screen size
            try {
                // Anything other than a WindowManager leaves wm null, and every later wm call is
                // then skipped.
                val windowService = appContext.getSystemService(Context.WINDOW_SERVICE)
                val wm = if(windowService is WindowManager) windowService else null
                val version = Build.VERSION.SDK_INT
                // Below API 13, the Display width and height are used, or -1 when there is no
                // window manager. From 13 up, the application's DisplayMetrics are read, but only
                // when no metrics argument is given; when one is passed, the pixel caches keep
                // their previous values.
                if (version < 13) {
                    cachedWidthPixels = wm?.defaultDisplay?.width ?: -1
                    cachedHeightPixels = wm?.defaultDisplay?.height ?: -1
                } else {
                    if(metrics == null) {
                        // 获取显示屏的尺寸（像素）
                        val dm = appContext.resources?.displayMetrics
                        dm?.let {
                            // The width is stored first and then passed on to compute the diagonal
                            // in inches from xdpi and ydpi. For example, 1080 px at 540 dpi and
                            // 1920 px at 480 dpi give sqrt(2² + 4²) ≈ 4.47.
                            it.widthPixels.let {
                                cachedWidthPixels = it
                                it
                            }.let {
                                cachedHeightPixels = dm.heightPixels
                                // 屏幕对角线英寸数，结果未使用
                                Math.sqrt(Math.pow((it / dm.xdpi).toDouble(), 2.0) +
                                        Math.pow((cachedHeightPixels / dm.ydpi).toDouble(), 2.0))
                            }
                        }
                    }
                }


                // 设置 density
                val configuration = config ?: appContext.resources?.configuration
                // Density comes from the default display, not from the metrics argument or the
                // application resources; the configuration is only logged.
                val displayMetrics = DisplayMetrics()
                wm?.defaultDisplay?.getMetrics(displayMetrics)
                cachedDensity = displayMetrics.density
                cachedScaledDensity = displayMetrics.scaledDensity
                KwLogger.info(
                    "UISuitableUtil",
                    "screen size: widthPixels : $cachedWidthPixels" +
                            " heightPixels: $cachedHeightPixels density: $cachedDensity, orientation:${configuration?.orientation}"
                )
            } catch (e: Exception) {
                // Failures are only logged and the caches keep what they held. A sentinel left at
                // -1 makes the matching getter try again on its next read, and the getter returns
                // -1 if that attempt fails too.
                KwLogger.error(
                    "UISuitableUtil",
                    "setWidthAndHeightAndDensity error:" + e.message
                )
            }
        }
    }

}
