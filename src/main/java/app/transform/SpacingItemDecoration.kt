/*
 * Sets item offsets for a RecyclerView in three steps: a hot-fix proxy check first, then
 * bottom-only spacing in portrait layout, and otherwise left spacing that is wider for adapter
 * position 0.
 */
package app.transform

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.display.SwordCompat
import cn.zenrevik.base.util.ScreenUtils
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

/**
 * 列表项间距装饰器
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 热修复开关打开且代理已处理时直接返回
        val switches1 = SwordSwitches.switches1
        // The proxy is asked only when switches1 exists and bit 3 of entry 1083 is set. Otherwise
        // the code goes straight to the layout logic.
        if (switches1 != null && (switches1[1083].toInt() shr 3 and 1) > 0) {
            if (SwordProxy.proxyMoreArgs(arrayOf<Any?>(outRect, view, parent, state), this, 8668).isSupported) {
                return
            }
        }
        val shouldUsePortrait = ScreenUtils.shouldUsePortraitLayout()
        // In portrait only the bottom offset is set, so items get no left spacing.
        if (shouldUsePortrait) {
            outRect.bottom = SwordCompat.floatToInt(25f)
            return
        }
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position gets NO_POSITION (-1) and so takes the 20-unit branch.
        if (position == 0) {
            outRect.left = SwordCompat.floatToInt(35f)
        } else {
            outRect.left = SwordCompat.floatToInt(20f)
        }
    }
}
