/*
 * Lets a view react to touches in a taller band around it by putting a listener on its parent that
 * re-targets events. expandTouchArea creates one Rect and one BooleanRef per call and hands them
 * to ExpandedTouchListener, which passes them to dispatchTouch on every event. The Rect is filled
 * with the target's hit rect on the first event and reused after that. The flag records that the
 * target handled an event, so touches leaving the band can be followed by a cancel.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import kotlin.jvm.internal.Ref

object TouchExpandUtil {
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun expandTouchArea(view: View?, touchSlop: Int) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1072].toInt() shr 4 and 1) > 0
            && SwordProxy.proxyMoreArgs(arrayOf<Any?>(view, touchSlop), null, 0x2185).isSupported) {
            return
        }
        // Nothing happens for a null view, or for one whose parent is not a ViewGroup.
        view ?: return
        (view.parent as? ViewGroup)?.apply {
            val touchRect = Rect()
            var isHit = Ref.BooleanRef()
            setOnTouchListener(ExpandedTouchListener(touchRect, view, touchSlop, this, isHit))
        }
    }

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun expandTouchAreaDefault(view: View?) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1074].toInt() shr 1 and 1) > 0
            && SwordProxy.proxyOneArg(view, null, 0x2192).isSupported) {
            return
        }
        // Uses a slop of 200, applied in the same pixel units as the event coordinates.
        expandTouchArea(view, 200)
    }

    @JvmStatic
    fun dispatchTouch(
        touchRect: Rect,
        targetView: View,
        touchSlop: Int,
        parentView: ViewGroup,
        hitFlag: Ref.BooleanRef,
        touchedView: View?,
        event: MotionEvent
    ): Boolean {
        return handleTouchEvent(touchRect, targetView, touchSlop, parentView, hitFlag, touchedView, event)
    }

  @JvmStatic
  private fun handleTouchEvent(
        touchRect: Rect,
        targetView: View,
        touchSlop: Int,
        parentView: ViewGroup,
        hitFlag: Ref.BooleanRef,
        touchedView: View?,
        event: MotionEvent
    ): Boolean {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1077].toInt() shr 5 and 1) > 0) {
            val override = SwordProxy.proxyMoreArgs(arrayOf<Any?>(touchRect, targetView, touchSlop, parentView, hitFlag, touchedView, event), null, 0x21AE)
            if (override.isSupported) {
                return override.result as Boolean
            }
        }
        var dispatchResult = false
        // The rect is filled lazily because the target's layout position may not be known when the
        // listener is attached.
        if (touchRect.isEmpty) {
            targetView.getHitRect(touchRect)
        }
        KwLogger.debug("UIUtil", "点击了parent")
        // The band grows only vertically, by touchSlop above and below. With a hit rect of left
        // 20, top 100, right 220, bottom 160 and a slop of 200, it spans y from -100 to 360 and x
        // from 20 to 220.
        if (event.y >= touchRect.top - touchSlop && event.y <= touchRect.bottom + touchSlop && event.x >= touchRect.left && event.x <= touchRect.right) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                parentView.requestFocus()
                // Stops the grandparent from intercepting the rest of the gesture; the UP/CANCEL
                // branch below allows interception again.
                parentView.parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                parentView.parent.requestDisallowInterceptTouchEvent(false)
            }
            // x is shifted by the rect's left edge. y is pinned to half the rect height, the
            // view's local centre, so vertical movement inside the band does not change it.
            val ne: MotionEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x - touchRect.left,
                touchRect.height() / 2.0f,
                event.metaState
            )
            dispatchResult = targetView.onTouchEvent(ne)
            KwLogger.debug("UIUtil", "命中了，处理结果：" + dispatchResult)
            ne.recycle()
            // Only a handled event sets the flag; the value returned to the parent listener is the
            // target's own result.
            if (dispatchResult) {
                hitFlag.element = true
            }
        } else if (hitFlag.element) {
            val ne: MotionEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                MotionEvent.ACTION_CANCEL,
                event.x - touchRect.left,
                touchRect.top + touchRect.height() / 2.0f,
                event.metaState
            )
            KwLogger.debug(
                "UIUtil",
                "非命中-发送cancel，处理结果：" + targetView.onTouchEvent(ne)
            )
            ne.recycle()
        }
        return dispatchResult
    }
}
