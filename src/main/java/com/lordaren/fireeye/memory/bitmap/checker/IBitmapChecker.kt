package com.lordaren.fireeye.memory.bitmap.checker

import android.view.View
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * A test of a bitmap shown in a view: true when it wastes memory in the checker's way.
 */
interface IBitmapChecker {
    fun check(view: View?, drawableInfo: DrawableInfo?): Boolean

    /** The limit the checker tests against. */
    fun getThreshold(): Float
}
