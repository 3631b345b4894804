/*
 * Base for particles that travel outward along a rotated axis and fade out between endWaveProgress
 * and endPosition. spawn sets the angle, start, end and speed. Then, per frame, update (looping)
 * or advance (one-shot) moves the position by speed and recomputes alpha, and draw translates and
 * rotates the canvas before calling the subclass's drawShape. update resets a particle that
 * reaches its end, while advance only marks it finished, after which draw skips it until update
 * resets it. reset, randomSpeed, draw, advance, update and spawn each first offer the call to the
 * proxy hook.
 */
package particle2;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.NumberUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

/**
 * 粒子基类
 */
public abstract class Particle {
    /** 随机数生成器 */
    protected static Random random = new Random();
    /** 当前角度 */
    protected float angle = 0f;
    /** 基础角度（用于重置时保持方向） */
    protected volatile float baseAngle = 0f;
    /** 当前透明度（0.0-1.0） */
    protected volatile float alpha = 1f;
    /** 基础透明度值（0-255） */
    protected int baseAlpha = 255;
    /** 粒子位置 */
    protected float position;
    /** 粒子结束位置 */
    protected float endPosition;
    /** 粒子速度 */
    protected float speed = 2;
    /** 是否启用淡出效果 */
    protected boolean fadeEnabled = true;
    /** 是否已完成动画 */
    private boolean finished;

    /**
     * 绘制粒子形状
     */
    public abstract void drawShape(Canvas canvas, Paint paint);

    /**
     * 获取粒子长度（用于计算边界）
     */
    public abstract float getLength();

    /**
     * 重置粒子状态
     */
    public void reset(float screenRight, float addOffset, float endWaveProgress) {
        // When the switch bit is set and the hook reports the call supported, the hook has handled
        // it and nothing below runs.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[933] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{screenRight, addOffset, endWaveProgress}, this, 7468).isSupported) {
            return;
        }
        // Places the shape's far end at endWaveProgress; e.g. end wave 300 with length 20 gives
        // 280. screenRight and addOffset are not read here, and update passes its x and y into
        // them.
        position = endWaveProgress - getLength();
        alpha = 1f;
        // The angle falls in [baseAngle - 20, baseAngle + 20) degrees, so baseAngle keeps the
        // general direction across resets.
        angle = baseAngle + (random.nextFloat() * 40f - 20f);
        speed = randomSpeed();
    }

    /**
     * 生成随机速度
     */
    public float randomSpeed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7460);
            if (result.isSupported) {
                return (Float) result.result;
            }
        }
        // Default speed lies in [2, 4) units per step.
        return 2 + (random.nextFloat() * 2);
    }


    public int getAlphaValue() {
        // While alpha stays in 0..1, which the fading code in update and advance enforces, the
        // result lies in 0..baseAlpha, truncated; e.g. 180 * 0.5 = 90.
        return (int) (baseAlpha * alpha);
    }

    /**
     * 绘制粒子
     */
    public void draw(Canvas canvas, Paint paint, float x, float y) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[933] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{canvas, paint, x, y}, this, 7470).isSupported) {
            return;
        }
        if (finished) {
            return;
        }
        // save and restore bracket the transform so one particle's translate and rotate do not
        // carry into the next drawing on the same canvas.
        canvas.save();
        canvas.translate(x + position, y);
        // The pivot (-position, 0) in the translated frame is the point (x, y), so the particle
        // swings about the emitter and sits at distance position along the rotated ray.
        canvas.rotate(angle, -position, 0f);
        // Sets a fade-only alpha; both subclass drawShape methods replace it with getAlphaValue().
        paint.setAlpha((int) (255 * alpha));
        drawShape(canvas, paint);
        canvas.restore();
    }

    /**
     * 推进粒子动画，到达结束位置后标记为已完成
     */
    public void advance(float x, float y, float endWaveProgress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[933] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{x, y, endWaveProgress}, this, 7466).isSupported) {
            return;
        }
        position += speed;
        if (fadeEnabled) {
            if (position > endWaveProgress) {
                // Alpha falls linearly from 1 to 0 between endWaveProgress and endPosition; e.g.
                // end wave 300, end 500 and position 400 give 1 - 100/200 = 0.5. Past endPosition
                // the ratio exceeds 1, and the clamp below brings alpha to 0.
                alpha = 1f - NumberUtils.safeDivideFloat(position - endWaveProgress, endPosition - endWaveProgress);
            } else {
                alpha = 1f;
            }
            if (alpha > 1f) {
                alpha = 1f;
            } else if (alpha < 0f) {
                alpha = 0f;
            }
        }
        if (position >= endPosition) {
            // Only this method sets finished; draw then skips the particle and only update clears
            // the flag, so an advance-driven particle stays hidden.
            finished = true;
        }
    }
    /**
     * 更新粒子状态，到达结束位置后重置
     */
    public void update(float x, float y, float endWaveProgress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[932] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{x, y, endWaveProgress}, this, 7463).isSupported) {
            return;
        }
        // A particle finished by advance is reset before it moves, so switching it to update
        // restarts it instead of leaving it hidden.
        if(finished){
            reset(x,y,endWaveProgress);
            finished=false;
        }
        position += speed;
        if (fadeEnabled) {
            if (position > endWaveProgress) {
                alpha = 1f - NumberUtils.safeDivideFloat(position - endWaveProgress, endPosition - endWaveProgress);
            } else {
                alpha = 1f;
            }
            if (alpha > 1f) {
                alpha = 1f;
            } else if (alpha < 0f) {
                alpha = 0f;
            }
        }
        if (position >= endPosition) {
            // Resets rather than finishing, so update-driven particles loop forever, restarting
            // one length behind endWaveProgress instead of behind the first spawn's startPosition.
            reset(x, y, endWaveProgress);
        }
    }


    /**
     * 初始化粒子的角度、位置与速度
     */
    public void spawn(float baseAngle, float  startPosition, float endPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[931] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{baseAngle, startPosition, endPosition}, this, 7456).isSupported) {
            return;
        }
        // Kept so later resets randomize the angle around this same direction.
        this.baseAngle = baseAngle;
        this.angle = baseAngle + (random.nextFloat() * 40f - 20f);
        // Like reset, places the shape's far end at the start point; e.g. start 0 with a circle of
        // radius 3 gives -6.
        this.position = startPosition - getLength();
        this.endPosition = endPosition;
        this.speed = randomSpeed();
    }
}
