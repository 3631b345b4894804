/*
 * Flags a drawable as too large for its view when its pixel area is at least the view area times a
 * factor of 1.2 or more, and its allocated bytes exceed a configured limit.
 */
package com.lordaren.fireeye.memory.bitmap.checker

import android.view.View

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

class ExceedBitmapChecker : IBitmapChecker {

    companion object {
        private const val DEFAULT_MIN_EXCEED_FACTOR = 1.2f
    }

    override fun check(view: View?, drawableInfo: DrawableInfo?): Boolean {
        if (view == null || view.width <= 0 || view.height <= 0 || drawableInfo == null) {
            return false
        }
        // A 100x100 view at factor 1.2 needs at least 12000 drawable pixels, so a 110x110 drawable
        // (12100) passes this half.
        return drawableInfo.width * drawableInfo.height >= view.width * view.height * getThreshold() &&
                drawableInfo.allocatedByteSize > MemoryManager.config.exceedInvisibleBitmapSizeThreshold
    }

    override fun getThreshold(): Float {
        val configFactor = MemoryManager.config.exceedBitmapThresholdFactor
        return if (configFactor < DEFAULT_MIN_EXCEED_FACTOR) {
            DEFAULT_MIN_EXCEED_FACTOR
        } else {
            configFactor
        }
    }
}
