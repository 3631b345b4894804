/*
 * Scales a drawable to fill the view's width, then crops its height to keep either the top edge or
 * the bottom edge, chosen by a styleable attribute. The mode is read once at construction, and the
 * top and bottom modes switch the scale type to MATRIX. updateMatrix then recomputes the image
 * matrix when the size changes, and when setImageDrawable is called on a laid-out view.
 */
package cn.zenrevik.kwmusiccar.ui.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import cn.zenrevik.kwmusiccar.R

class MatrixImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 0：默认；1：top；2：bottom
    private var scaleMode = 0;

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MatrixImageView, 0, 0)
        // Index 0 is the first attribute of the MatrixImageView styleable; mode 0 leaves the scale
        // type from the layout untouched.
        scaleMode = typedArray.getInt(0, 0)
        // 仅在顶部/底部模式下才使用 MATRIX
        if (scaleMode != 0) {
            scaleType = ImageView.ScaleType.MATRIX
        }
        typedArray.recycle()
    }

    /**
     * 计算 top/bottom 模式下的矩阵映射。
     * 关键：拿到目标图片自身的尺寸 (intrinsicWidth/Height)，按宽度等比放大到 View 宽度，
     *       然后按 View 高度裁剪，保留上边缘或下边缘即可。
     */
    private fun updateMatrix() {
        val d: Drawable = drawable ?: return
        val m = imageMatrix ?: Matrix()

        val vw = width - paddingLeft - paddingRight
        val vh = height - paddingTop - paddingBottom

        val iw = d.intrinsicWidth
        val ih = d.intrinsicHeight

        // Example: a 1000x400 content area and a 500x500 image give scale 2, so the source strip
        // is 200 image pixels tall. Top mode takes rows 0 to 200 and bottom mode takes rows 300 to
        // 500, each mapped onto the full 1000x400 area.
        val scale = vw.toFloat() / iw.toFloat()

        val srcRect = when (scaleMode) {
            1 -> {
                // Top：放大后高度 = vh / scale，保留上边缘
                RectF(0f, 0f, iw.toFloat(), vh / scale)
            }
            2 -> {
                // Bottom：保留下边缘
                RectF(0f, ih - vh / scale, iw.toFloat(), ih.toFloat())
            }
            else -> return // 不使用矩阵
        }

        val dstRect = RectF(0f, 0f, vw.toFloat(), vh.toFloat())
        // 使用 FILL：宽度铺满；高度按上/下裁剪
        m.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL)
        imageMatrix = m
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The matrix is computed when the size changes and when a new drawable is set.
        if (scaleMode != 0) updateMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Before layout the size is 0, so the matrix is left for onSizeChanged to compute.
        if (scaleMode != 0 && width > 0 && height > 0) updateMatrix()
    }


}
