package com.lordaren.fireeye.memory.bitmap.checker

import android.graphics.Rect
import android.view.View
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo

/**
 * Flags a large bitmap held by a view that isn't on screen (hidden, or wholly outside its
 * window): its memory buys nothing while the view is out of sight.
 */
class InvisibleBitmapChecker : IBitmapChecker {

    override fun check(view: View?, drawableInfo: DrawableInfo?): Boolean {
        if (view == null || drawableInfo == null) {
            return false
        }
        val onScreen = view.isShown && view.getGlobalVisibleRect(Rect())
        return !onScreen && drawableInfo.allocatedByteSize > getThreshold()
    }

    override fun getThreshold(): Float {
        return MemoryManager.config.exceedInvisibleBitmapSizeThreshold.toFloat()
    }
}
