/*
 * Forwards every touch on the view it is attached to into TouchExpandUtil.dispatchTouch, along
 * with the hit rect, target view, slop, parent and shared hit flag it was built with.
 */
package cn.zenrevik.kwmusiccar.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class ExpandedTouchListener(
    private val touchRect: Rect,
    private val targetView: View,
    private val touchSlop: Int,
    private val parentView: ViewGroup,
    private val hitFlag: Ref.BooleanRef
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return TouchExpandUtil.dispatchTouch(touchRect, targetView, touchSlop, parentView, hitFlag, v, event)
    }
}
