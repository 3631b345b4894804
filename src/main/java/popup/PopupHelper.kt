package popup

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

/**
 * Places popups next to the view that opened them.
 */
object PopupHelper {

    /**
     * Shows [popup] on the [gravity] side of [anchor] (Gravity.TOP: above it, Gravity.BOTTOM:
     * below it), [offset] px away from it. With [alignToAnchor] 1 the popup is centred on the
     * anchor, otherwise on the anchor's window; either way it is kept inside the window.
     */
    fun showAtAnchor(popup: PopupWindow, anchor: View, gravity: Int, offset: Float, alignToAnchor: Int) {
        val content = popup.contentView ?: return
        val root = anchor.rootView
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val widthSpec = if (popup.width > 0) {
            View.MeasureSpec.makeMeasureSpec(popup.width, View.MeasureSpec.EXACTLY)
        } else {
            unspecified
        }
        content.measure(widthSpec, unspecified)
        val popupWidth = if (popup.width > 0) popup.width else content.measuredWidth
        val popupHeight = content.measuredHeight

        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val anchorX = location[0]
        val anchorY = location[1]

        var x = if (alignToAnchor == 1) {
            anchorX + (anchor.width - popupWidth) / 2
        } else {
            (root.width - popupWidth) / 2
        }
        x = x.coerceIn(0, maxOf(0, root.width - popupWidth))

        val gap = offset.toInt()
        var y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> anchorY + anchor.height + gap
            else -> anchorY - popupHeight - gap
        }
        y = y.coerceIn(0, maxOf(0, root.height - popupHeight))

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }
}
