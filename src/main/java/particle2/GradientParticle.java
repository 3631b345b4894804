/*
 * Line particle drawn as a horizontal stroke that fades from a nearly transparent white tail at
 * its start to the paint's color, made opaque, at its far end. Its length is minLength plus a
 * random extra below LENGTH_RANGE. The length is picked again on each reset before the base reset
 * runs, since that reset uses getLength to place the particle. The gradient shader is cached and
 * rebuilt only when the opaque paint color differs from the one it was built with.
 */
package particle2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.zenrevik.base.util.DensityUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 梯度粒子实现
 */
public class GradientParticle extends Particle {
    /** 线条长度随机范围 */
    private static final int LENGTH_RANGE = DensityUtils.dp2px(7f);
    /** 渐变着色器 */
    private LinearGradient gradient;
    /**
     * Opaque color the cached gradient was built with; compared on every draw to decide whether to
     * rebuild it.
     */
    private int lastColor = 0xFFFFFFFF;
    /** 线条长度 */
    private int length = 10;
    /** 最小长度 */
    private int minLength = 10;
    /** 尾部颜色 */
    private int tailColor = Color.argb(0x01, 0xFF, 0xFF, 0xFF);

    /**
     * 构造函数
     * @param minLength 最小长度
     */
    public GradientParticle(int minLength) {
        this.minLength = minLength;
        // nextInt gives 0 to LENGTH_RANGE - 1, so length falls in [minLength, minLength +
        // LENGTH_RANGE); LENGTH_RANGE must be positive or nextInt throws.
        this.length = minLength + random.nextInt(LENGTH_RANGE);
        // 使用不同的透明度范围
        baseAlpha = 51 + random.nextInt(179);  // 51-229
    }

    @Override
    public void reset(float screenRight, float addOffset, float endWaveProgress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{screenRight, addOffset, endWaveProgress}, this, 7464).isSupported) {
            return;
        }
        // Must precede super.reset, which sets position to endWaveProgress minus getLength(); e.g.
        // end wave 500 with a new length 30 starts the line at 470.
        length = minLength + random.nextInt(LENGTH_RANGE);
        super.reset(screenRight, addOffset, endWaveProgress);
        // 使用不同的透明度范围
        baseAlpha = 153 + random.nextInt(102);  // 153-254
    }

    @Override
    public void drawShape(Canvas canvas, Paint paint) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{canvas, paint}, this, 7458).isSupported) {
            return;
        }
        // Setting the alpha byte to FF keeps the gradient's head opaque, leaving transparency to
        // the tail color and the paint alpha set below; e.g. 0x80FF0000 becomes 0xFFFF0000.
        int color = paint.getColor() | 0xFF000000;
        if (gradient == null) {
            // 创建渐变色：从透明到不透明
            gradient = new LinearGradient(0f, 0f, length, 0f,
                    tailColor, color,
                    Shader.TileMode.CLAMP);
            lastColor = color;
        } else if (lastColor != color) {
            gradient = new LinearGradient(0f, 0f, length, 0f,
                    tailColor, color,
                    Shader.TileMode.CLAMP);
            lastColor = color;
        }
        paint.setShader(gradient);
        paint.setAlpha(getAlphaValue());
        paint.setStrokeWidth(3f);
        canvas.drawLine(0, 0, length, 0, paint);
        // Clears the shader so the Paint passed in does not keep this gradient for later drawing.
        paint.setShader(null);
    }

    @Override
    public float getLength() {
        return length;
    }
}
