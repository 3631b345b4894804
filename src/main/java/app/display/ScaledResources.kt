/*
 * Resources subclass that replaces the device density with one derived from the screen's base size
 * in pixels divided by ScreenSizeUtil.designWidth, so layouts designed in dp fill the chosen axis.
 * Dimension lookups and getDisplayMetrics first run applyDisplayMetrics. That method recomputes
 * the target through findTargetDensity whenever needsUpdate holds, then writes density, densityDpi
 * and scaledDensity into both this object's and the system Resources' DisplayMetrics.
 * setBaseOnWidth switches the axis and clears targetDensity to force a recompute. Each method
 * first checks a SwordSwitches bit and may return SwordProxy's result instead.
 */
package app.display

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

@Suppress("DEPRECATION")
class ScaledResources(
    assets: AssetManager,
    metrics: DisplayMetrics,
    config: Configuration,
    /**
     * 宽度还是高度为基准确定 Density
     */
    private var baseOnWidth: Boolean,
) : Resources(assets, metrics, config) {
    /**
     * 自定义Density, DensityDpi, ScaledDensity
     */
    private var targetDensity = 0f
    private var targetDensityDpi: Int = 0
    private var targetScaledDensity = 0f
    /**
     * Base size in pixels that the current target was computed from; needsUpdate compares it with
     * ScreenSizeUtil's current base to notice a size change.
     */
    private var baseScreenSize = 0

    companion object

    private fun findTargetDensity(metrics: DisplayMetrics?, config: Configuration?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1118].toInt() shr 1 and 1) > 0) {
            val proxyResult = SwordProxy.proxyMoreArgs(arrayOf(metrics, config), this, 8946)
            if (proxyResult.isSupported) return
        }
        val util = ScreenSizeUtil
        util.updateScreenMetrics(false, metrics, config)
        val sizeRequirement = util.designWidth.toFloat()
        val baseScreenSize = if(baseOnWidth) util.baseWidth else util.baseHeight
        // A zero here means ScreenSizeUtil has no measurement yet. The target stays unset, so
        // needsUpdate remains true and the next call tries again.
        if(sizeRequirement == 0f || baseScreenSize == 0) {
            KwLogger.debug("SuitableScaleResource", "findTargetDensity err init not over")
            return
        }
        this.baseScreenSize = baseScreenSize
        // 屏幕尺寸（px） / 设计稿尺寸（dp） = density
        targetDensity = baseScreenSize * 1F / sizeRequirement
        // Worked case: a base width of 1080 px over a design width of 540 dp gives density 2.0 and
        // densityDpi 2.0 × 160 = 320.
        targetDensityDpi = (targetDensity * 160).toInt()
        // Keeps the device's font scale: with a device scaledDensity of 3.3 and density of 3.0, a
        // target of 2.0 yields 2.0 × 3.3 / 3.0 = 2.2.
        targetScaledDensity = 1.0f * targetDensity * util.scaledDensity / util.density
        KwLogger.debug("SuitableScaleResource",
            "isBaseOnWidth = $baseOnWidth, designSize = $sizeRequirement" +
                    " baseScreenSize = $baseScreenSize, targetDensity = $targetDensity, " +
                    "targetDensityDpi = $targetDensityDpi, targetScaledDensity = $targetScaledDensity " +
                    "oldDen = ${util.density} configWDp = ${configuration.screenWidthDp}, configHDp = ${configuration.screenHeightDp}"
        )
    }

    private val needsUpdate: Boolean get() {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1117].toInt() shr 7 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(null, this, 8944)
            if (proxyResult.isSupported) return proxyResult.result as Boolean
        }
        // True before the first successful computation and after setBaseOnWidth. It is also true
        // whenever the base size on the chosen axis differs from the one the target came from, for
        // example after ScreenSizeUtil.setScreenSize or reset.
        return targetDensity == 0f || baseScreenSize != if(baseOnWidth) ScreenSizeUtil.baseWidth else ScreenSizeUtil.baseHeight
    }

    private fun applyDisplayMetrics(metrics: DisplayMetrics?, config: Configuration?, ): DisplayMetrics {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1117].toInt() shr 4 and 1) > 0) {
            val proxyResult =
                SwordProxy.proxyMoreArgs(arrayOf(metrics, config), this, 8941)
            if (proxyResult.isSupported) return proxyResult.result as DisplayMetrics
        }
        if(needsUpdate) {
            findTargetDensity(metrics, config)
        }
        // Checked again after findTargetDensity. If that computation bailed out, super's metrics
        // are returned as they are and nothing is written.
        val result = if(needsUpdate) {
            super.getDisplayMetrics()
        } else {
            //将目标密度同时写入系统与自身的 DisplayMetrics
            val system = getSystem().displayMetrics
            // The system Resources' metrics are changed too, so code reading Resources.getSystem()
            // sees the same target density.
            system.density = targetDensity
            system.densityDpi = targetDensityDpi
            system.scaledDensity = targetScaledDensity
            // Uses super.getDisplayMetrics rather than the override, because the override calls
            // back into this method and would recurse.
            super.getDisplayMetrics().apply {
                density = targetDensity
                densityDpi = targetDensityDpi
                scaledDensity = targetScaledDensity
            }
        }
        return result
    }

    /**
     * 更改基准宽度
     */
    fun setBaseOnWidth(value: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1111].toInt() shr 6 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(value, this, 8895)
            if (proxyResult.isSupported) return
        }
        baseOnWidth = value
        // Zeroing targetDensity makes needsUpdate true, so the call below recomputes for the new
        // axis.
        targetDensity = 0f
        applyDisplayMetrics(super.getDisplayMetrics(), super.getConfiguration())
    }

    override fun getDimension(id: Int): Float {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1117].toInt() shr 0 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(id, this, 8937)
            if (proxyResult.isSupported) return proxyResult.result as Float
        }
        // Writes the target density before super converts the dimension. The null arguments make
        // ScreenSizeUtil read the application's own metrics if a recompute is due.
        // getDimensionPixelOffset and getDimensionPixelSize follow the same order.
        applyDisplayMetrics(null, null)
        return super.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1117].toInt() shr 2 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(id, this, 8939)
            if (proxyResult.isSupported) return proxyResult.result as Int
        }
        applyDisplayMetrics(null, null)
        return super.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1117].toInt() shr 3 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(id, this, 8940)
            if (proxyResult.isSupported) return proxyResult.result as Int
        }
        applyDisplayMetrics(null, null)
        return super.getDimensionPixelSize(id)
    }

    /**
     * 强制修改 getDisplayMetrics 获取到的尺寸信息
     */
    override fun getDisplayMetrics(): DisplayMetrics {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1113].toInt() shr 2 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(null, this, 8907)
            if (proxyResult.isSupported) return proxyResult.result as DisplayMetrics
        }
        // Super's raw metrics and configuration are passed down to ScreenSizeUtil only when a
        // recompute is due. Either branch returns whatever applyDisplayMetrics produced.
        return if(needsUpdate) applyDisplayMetrics(super.getDisplayMetrics(), super.getConfiguration())
        else applyDisplayMetrics(null, null)
    }

    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue?, resolveRefs: Boolean) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1116].toInt() shr 6 and 1) > 0) {
            val proxyResult = SwordProxy.proxyMoreArgs(arrayOf(id, density, outValue, resolveRefs), this, 8935)
            if (proxyResult.isSupported) return
        }
        // The target density is applied before super resolves the value for the requested density.
        applyDisplayMetrics(null, null)
        return super.getValueForDensity(id, density, outValue, resolveRefs)
    }

}
