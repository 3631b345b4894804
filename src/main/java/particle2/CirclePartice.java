/*
 * Round particle with a radius picked once per instance in [2, 4), drawn as a filled circle. It
 * replaces the base speed range with [1, 3) and picks a new, dimmer base alpha on each reset. Each
 * overridden method first offers the call to the proxy hook, which takes it over when its switch
 * bit is set and it reports the call supported.
 */
package particle2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 圆形粒子
 */
public class CirclePartice extends Particle {
    /** 圆形粒子的半径 */
    private float radius = 1f;
    public CirclePartice() {
        radius = 2f + random.nextFloat() * 2f;
        // Field initializers in Particle run first, so this call replaces the base default speed
        // with a value from this class's range.
        speed = randomSpeed();

        baseAlpha = 204 + random.nextInt(51);  // 204-254
    }

    @Override
    public void reset(float screenRight, float addOffset, float endWaveProgress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[933] & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{screenRight, addOffset, endWaveProgress}, this, 7465).isSupported) {
            return;
        }
        // super.reset calls randomSpeed, which resolves to this class's override, so reset speeds
        // also fall in [1, 3).
        super.reset(screenRight, addOffset, endWaveProgress);
        // 重置时重新随机透明度
        baseAlpha = 51 + random.nextInt(128);  // 51-178
    }

    @Override
    public float randomSpeed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7459);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        return 1f + random.nextFloat() * 2f;
    }

    @Override
    public void drawShape(Canvas canvas, Paint paint) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{canvas, paint}, this, 7462).isSupported) {
            return;
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Overwrites the fade alpha that draw() set with baseAlpha scaled by it; e.g. baseAlpha
        // 200 at fade 0.5 gives 100.
        paint.setAlpha(getAlphaValue());
        // The center sits at x = radius, so the circle spans 0 to 2 * radius along the particle's
        // axis, which matches getLength.
        canvas.drawCircle(radius, 0f, radius, paint);
    }

    @Override
    public float getLength() {
        return radius * 2;
    }
}
