/*
 * Classifies the screen by its width-to-height ratio into one of five level codes, and compares
 * levels against lists of supported ones. Each public method first returns a SwordProxy result
 * instead when its switch bit is set and the proxy reports isSupported.
 */
package cn.zenrevik.kwmusiccar.util

import cn.zenrevik.base.util.AppInfo2
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

object ResolutionUtil {
    /**
     * 1 - 细长屏
     * 2 - 横屏
     * 3 - 偏细长屏
     * 4 - 偏横屏
     * 5 - 方屏
     */
    val screenLevels = arrayOf(1, 5, 3, 2, 4)

    //横屏 竖屏 方形屏 narrowland 窄边  grandland横边
    private val orientationNames = mapOf(
            2 to "landscape", //横屏
            1 to "portrait", //竖屏
            5 to "square", //方形
            3 to "narrowland", //narrowland 窄边
            4 to "grandland" //grandland横边
    )

    @JvmStatic
    fun getScreenRatioLevel(): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1071].toInt() shr 2 and 1) > 0) {
            val levelOverride = SwordProxy.proxyOneArg(null, null, 0x217B)
            if (levelOverride.isSupported) {
                return levelOverride.result as Int
            }
        }
        return classifyRatio(AppInfo2.screenWidth, AppInfo2.screenHeight)
    }

    /**
     * 无适配-全部支持的特殊情况
     */
    @JvmStatic
    fun isResolutionSupported(resolution: Int, supportedResolutions: IntArray): Boolean {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1070].toInt() shr 7 and 1) > 0) {
            val supportedOverride = SwordProxy.proxyMoreArgs(arrayOf<Any?>(resolution, supportedResolutions), null, 0x2178)
            if (supportedOverride.isSupported) {
                return supportedOverride.result as Boolean
            }
        }
        // Outside the empty case, the level has to appear in the list exactly.
        return (supportedResolutions.isEmpty() || supportedResolutions.contains(resolution))
    }

    @JvmStatic
    fun getResolutionDistance(target: Int, supportTypes: IntArray?): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1071].toInt() shr 1 and 1) > 0) {
            val distanceOverride = SwordProxy.proxyMoreArgs(arrayOf<Any?>(target, supportTypes), null, 0x217A)
            if (distanceOverride.isSupported) {
                return distanceOverride.result as Int
            }
        }
        // The result is a sum of squared differences, not a minimum. For target 3 with
        // supportTypes [2, 3], it is 1 + 0 = 1. If supportTypes is null or lacks 3, all five
        // screenLevels are used: 4 + 4 + 0 + 1 + 1 = 10.
        val compareGroup = supportTypes?.takeIf { it.contains(target) }?.toTypedArray() ?: screenLevels
        var total = 0
        compareGroup.forEach {
            val diff = it - target
            total += diff * diff
        }
        return total
    }

    @JvmStatic
    private fun classifyRatio(width: Int, height: Int): Int {
        // A missing or zero screen size falls back to level 2.
        if (width <= 0 || height <= 0) {
            return 2
        }
        val ratio = width * 1.0f / height
        // Bounds are inclusive and the first matching arm wins, so 0.8 gives 1, 1.2 gives 5, 1.8
        // gives 3 and 2.2 gives 2; for example, 1920x1080 is about 1.78, which gives 3.
        return when {
            (0f <= ratio && ratio <= 0.8f) -> 1
            (0.8f <= ratio && ratio <= 1.2f) -> 5
            (1.2f <= ratio && ratio <= 1.8f) -> 3
            (1.8f <= ratio && ratio <= 2.2f) -> 2
            (2.2f <= ratio && ratio <= Float.MAX_VALUE) -> 4
            else -> 2
        }
    }
}
