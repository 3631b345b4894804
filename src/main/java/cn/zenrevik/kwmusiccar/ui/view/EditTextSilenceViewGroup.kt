/*
 * Blocks the EditText fields under an anchor view while disabled is set, and shows a safety toast
 * when a disabled field is tapped. On touch-down it walks the anchor tree, disables each EditText
 * and records whether the touch lands on one. On release it dispatches the event first and then
 * re-enables the same tree. setDisabled applies a change directly only between gestures. By
 * default the anchor is the top fragment's view while the app is in the foreground, and this view
 * when no anchor is found.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import app.navigation.NavigationManager
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.util.ToastUtil

class EditTextSilenceViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 是否禁用
    private var disabled = false
    // 是否处于触摸过程中
    private var touching = false
    // 是否有被禁用的树需要恢复
    private var pendingRestore = false
    // 本次点击是否落在 EditText 上
    private var touchInsideEdit = false
    /**
     * Anchor captured at DOWN, so that UP re-enables the same tree even if the top fragment
     * changes during the gesture.
     */
    private var touchedView: View? = null
    private val warningText = "为了您的安全，请停车后操作"

    // 默认取前台顶层 Fragment 的 View；特殊场景可自行替换
    private var anchorProvider: AnchorProvider? = DefaultAnchorProvider()

    // 缓存 location，减少分配
    private val location = IntArray(2)

    /** 提供“作为禁用树根”的 anchor */
    interface AnchorProvider {
        fun getAnchorView(): View?

        object AnchorFinder {
            // The provider argument is not read; the result depends only on foreground state and
            // the top fragment.
            fun findAnchorView(provider: AnchorProvider): View? {
                return if (KwApp.isForeground()) {
                    NavigationManager.getTopFragment()?.view
                } else {
                    null
                }
            }
        }
    }

    /** 默认：前台时取顶层 Fragment 的 View */
    class DefaultAnchorProvider : AnchorProvider {
        override fun getAnchorView(): View? {
            return AnchorProvider.AnchorFinder.findAnchorView(this)
        }
    }

    fun setAnchorProvider(provider: AnchorProvider?) {
        anchorProvider = provider
    }

    /** 只递归向下找 EditText 并设置禁用/启用，并在 DOWN/UP 阶段判断是否命中输入框 */
    private fun setChildrenEnabled(v: View, enabled: Boolean, event: MotionEvent?) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                setChildrenEnabled(v.getChildAt(i), enabled, event)
            }
        } else if (v is EditText) {
            v.isEnabled = enabled
            if (!touchInsideEdit) {
                touchInsideEdit = isTouchInside(v, event)
            }
        }
    }

    /**
     * Edges count as inside because both ranges are closed; a field at x 100 with width 50 accepts
     * rawX 100 through 150. A null event always misses, as in the calls from setDisabled.
     */
    private fun isTouchInside(v: View, e: MotionEvent?): Boolean {
        if (e == null) {
            return false
        }
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.width
        val bottom = top + v.height
        val rx = e.rawX.toInt()
        val ry = e.rawY.toInt()
        return ry in top..bottom && rx in left..right
    }

    fun setDisabled(disabled: Boolean) {
        if (this.disabled == disabled) return
        this.disabled = disabled
        // During a gesture only the flag changes, and the tree is left as it is until the next
        // DOWN or the restore at UP.
        if (touching) {
            return
        }
        if (disabled) {
            pendingRestore = true
            // 1) 禁用 anchor 下的输入框
            setChildrenEnabled(anchorProvider?.getAnchorView() ?: this, false, null)
        } else if (pendingRestore) {
            // 2) 恢复被禁用的根树
            setChildrenEnabled(anchorProvider?.getAnchorView() ?: this, true, null)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // 1) 禁用 anchor 下的输入框，并记录是否按在输入框上
                if (this.disabled) {
                    touchedView = anchorProvider?.getAnchorView()
                    touchInsideEdit = false
                    pendingRestore = true
                    setChildrenEnabled(touchedView ?: this, false, ev)
                }
                // 不拦截，让事件继续往下走
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 先分发释放事件，使输入框仍以禁用状态处理本次抬起
                val handled = super.dispatchTouchEvent(ev)
                touching = false
                // 2) 在手势结束时恢复禁用的树
                if (pendingRestore) {
                    setChildrenEnabled(touchedView ?: this, true, ev)
                    pendingRestore = false
                }
                //是否点击在输入框内
                if (this.disabled && touchInsideEdit && ev.actionMasked == MotionEvent.ACTION_UP){
                    ToastUtil.showOnMain(warningText)
                }
                touchedView = null
                return handled
            }
        }
        // 不拦截/消费，交给下游继续分发
        return super.dispatchTouchEvent(ev)
    }
}
