/*
 * Models one particle that starts on a ray from a base point, then moves outward along a slightly
 * jittered angle while it fades. The constructor stores the geometry and calls init, which fixes
 * the start time, the start point at originX along angle from (baseX, baseY), a random fade speed
 * and the angle jitter. Each update turns elapsed milliseconds, mapped by the overridable
 * computeProgress, into a distance fraction and an alpha, and places x and y along angleOffset.
 * draw then paints a small circle at that alpha. duration stays zero until setDuration is called.
 * Each computing method can first be diverted to SwordProxy by a switch bit.
 */
package particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

/**
 * 单个粒子类
 */
public class Particle {
    // 位置xy
    private float x, y;
    // 起始位置
    private float centerX, centerY;
    // 起始偏移距离
    double originX;
    // 结束偏移距离
    double targetX;
    // 基准坐标
    double baseY, baseX;
    //角度
    float angle;
    // 粒子大小
    private float size;
    // 粒子的初始时间
    private long startTime;
    // 粒子移动速率平稳因子
    private float speedFactor;
    // 受控于的角度
    private float angleOffset;
    // 变化动画需要的时长
    protected long duration;
    // 透明度
    public float alpha;
    // 绘制的颜色
    private int color;
    // 画笔工具
    private Paint paint;

    /**
     * Read from the app resources each time a particle is built.
     */
    private int defaultColor = KwApp.getInstance3().getResources().getColor(R.color.white);

    private boolean useCustomColor ;

    /**
     * @param angle 角度
     */
    public Particle(double originX, double targetX, double baseX, double baseY, float angle, Paint paint, Random random) {
        this.angle = angle;
        this.originX = originX;
        this.targetX = targetX;
        this.baseX = baseX;
        this.baseY = baseY;
        this.paint = paint;
        // init must run last because it reads angle, originX, baseX and baseY, which are assigned
        // above.
        init(random);
    }

    /**
     * 初始化数据
     */
    private Particle init(Random random) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        // When this bit is set and the proxy supports the call, the proxy's Particle is returned
        // and none of the fields below are set.
        if (!(bArr == null || ((bArr[929] >> 4) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyOneArg(random, this, 7437);
            if (proxyOneArgs.isSupported) {
                return (Particle) proxyOneArgs.result;
            }
        }
        // Patch.........

        size = 1;
        startTime = System.currentTimeMillis();
        // The start point lies originX units from (baseX, baseY) along angle. For example, originX
        // 10 and angle 90 give roughly (baseX, baseY + 10).
        centerX = calcBaseX(originX, angle);
        centerY = calcBaseY(originX, angle);
        // nextInt(60) yields 0..59, so speedFactor lies in 0.40..0.99. A lower value makes the
        // particle fade sooner, because alpha divides by duration * speedFactor.
        speedFactor = (random.nextInt(60) + 40) / 100.0f;
        // degree is 0..14, and odd values are negated. The jitter is therefore one of -13, -11 …
        // -1 or 0, 2 … 14 degrees.
        int degree = random.nextInt(15);
        degree = degree % 2 == 1 ? -degree : degree;
        angleOffset = angle + degree;
        alpha = 1;
        return this;
    }

    /**
     * Worked example with duration 1000 and speedFactor 0.5, after 250 ms: progress is 0.25 and
     * alphaProgress is 0.5, so alpha is 0.5 and the particle sits a quarter of (targetX - originX)
     * beyond its start point along angleOffset. Alpha is clamped at 0 once alphaProgress passes 1,
     * but progress is not clamped, so movement continues past the target.
     */
    public void update() {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        // A supported proxy call replaces the whole update.
        if (!(bArr == null || ((bArr[929] >> 6) & 1) <= 0) && SwordProxy.proxyOneArg(null, this, 7439).isSupported) {
            return;
        }
        // Patch.........

        // 把当前的时间捕捉锁定
        long currentTime = System.currentTimeMillis();
        // 得到的经过动画的时间差
        float rate = computeProgress(currentTime - startTime);
        // For a DecayParticle, update returns before touching anything until elapsed time reaches
        // duration. Until then x, y and alpha keep their previous values: 0, 0 and 1 right after
        // init.
        if (this instanceof DecayParticle) {
            if ((currentTime - startTime) < duration) return;
        }

        // f(x)=x/duration
        float progress = NumberUtils.safeDivideFloat(rate, duration);
        // f(x)=x/(duration*speedFactor)
        float alphaProgress = NumberUtils.safeDivideFloat(rate, duration * speedFactor);
        // f(x)=1-(x/(duration*speedFactor))
        alpha = 1 - (alphaProgress > 1 ? 1 : alphaProgress);
        // f(x)=(目标位置-起始位置)*f(x)=x/duration;位移随时间越来越长
        double movesX = (float) ((targetX - originX) * progress);
        // x = centerX + movesX * cos(角度)
        x = calcX(movesX, angleOffset);

        // y = centerY + movesX * sin(角度)
        y = calcY(movesX, angleOffset);
    }

    /**
     * 时间到动画进度的映射，默认原样返回，子类可重写
     */
    public float computeProgress(long rate) {
        // Identity mapping: elapsed milliseconds are used as they are, and nothing here caps them
        // at duration.
        return rate;
    }

    /**
     * 绘制
     *
     * @param canvas 画板
     */
    public boolean draw(Canvas canvas) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        // A supported proxy call decides the return value and skips drawing.
        if (!(bArr == null || ((bArr[931] >> 2) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyOneArg(canvas, this, 7451);
            if (proxyOneArgs.isSupported) {
                return ((Boolean) proxyOneArgs.result).booleanValue();
            }
        }
        // Patch.........

        if (alpha > 0) {
            // When useCustomColor is set, the resource color replaces the one from setColor.
            int right = useCustomColor ? defaultColor : color;
            // The color's own alpha is scaled by the fade. For example, an opaque color (255) at
            // alpha 0.5 draws at 127 after truncation.
            int alpha = (int) (Color.alpha(right) * this.alpha);

            // setAlpha must come after setColor, because setColor overwrites the paint's alpha
            // with the color's alpha.
            paint.setColor(right);
            paint.setAlpha(alpha);
            canvas.drawCircle(x, y, size, paint);
        }
        // Outside the proxy path this returns true even when the particle has fully faded and
        // nothing was drawn.
        return true;
    }

    /**
     * update and DecayParticle.computeProgress both divide or wrap by this value.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Converts degrees to radians and offsets from the start point centerX, not from baseX.
     */
    public float calcX(double movesX, float degree) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr == null || ((bArr[930] >> 6) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyMoreArgs(new Object[]{movesX, Float.valueOf(degree)}, this, 7447);
            if (proxyOneArgs.isSupported) {
                return ((Float) proxyOneArgs.result).floatValue();
            }
        }
        // Patch.........

        return (float) (centerX + movesX * Math.cos(degree * Math.PI / 180));
    }

    /**
     * Same as calcX, using sine and centerY.
     */
    public float calcY(double movesY, float degree) {

        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr == null || ((bArr[931] >> 1) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyMoreArgs(new Object[]{movesY, Float.valueOf(degree)}, this, 7450);
            if (proxyOneArgs.isSupported) {
                return ((Float) proxyOneArgs.result).floatValue();
            }
        }
        // Patch.........

        return (float) (centerY + movesY * Math.sin(degree * Math.PI / 180));
    }

    /**
     * init uses calcBaseX and calcBaseY to place the start point relative to the base point.
     */
    public float calcBaseX(double movesX, float degree) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr == null || ((bArr[930] >> 1) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyMoreArgs(new Object[]{movesX, Float.valueOf(degree)}, this, 7442);
            if (proxyOneArgs.isSupported) {
                return ((Float) proxyOneArgs.result).floatValue();
            }
        }
        // Patch.........

        return (float) (baseX + movesX * Math.cos(degree * Math.PI / 180));
    }

    /**
     * Counterpart of calcBaseX that uses sine and baseY.
     */
    public float calcBaseY(double movesX, float degree) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        if (!(bArr == null || ((bArr[930] >> 4) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyMoreArgs(new Object[]{movesX, Float.valueOf(degree)}, this, 7445);
            if (proxyOneArgs.isSupported) {
                return ((Float) proxyOneArgs.result).floatValue();
            }
        }
        // Patch.........

        return (float) (baseY + movesX * Math.sin(degree * Math.PI / 180));
    }

}
