/*
 * Particle variant whose progress wraps around. computeProgress passes elapsed time and duration
 * to NumberUtils.safeRemainderLong, so motion restarts each cycle. Particle.update skips this type
 * entirely until one full duration has elapsed since init.
 */
package particle;

import android.graphics.Paint;

import cn.zenrevik.base.util.NumberUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Random;

public class DecayParticle extends Particle {
    public DecayParticle(double centerX, double endX, double endY, double baseX, float angle, Paint paint, Random random) {
        super(centerX, endX, endY, baseX, angle, paint, random);
    }

    @Override
    public float computeProgress(long frame) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        // The proxy replaces the computation only when this switch bit is set and the proxy
        // reports support.
        if (!(bArr == null || ((bArr[926] >> 7) & 1) <= 0)) {
            SwordProxyResult proxyOneArgs = SwordProxy.proxyOneArg(Long.valueOf(frame), this, 7416);
            if (proxyOneArgs.isSupported) {
                return ((Float) proxyOneArgs.result).floatValue();
            }
        }
        // Patch.........

        return NumberUtils.safeRemainderLong(frame, duration);
    }
}
