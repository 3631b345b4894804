/*
 * Tints drawables with one solid colour through a shared singleton. applyColorFilter builds a
 * colour-matrix filter that sets every pixel's red, green and blue to the colour's channels and
 * scales the pixel's own alpha by the colour's alpha, then sets that filter on the drawable. Both
 * methods first check a SwordSwitches flag bit. When SwordProxy reports the call as supported, its
 * result is used instead of the Java body.
 */
package cn.zenrevik.base.util;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ColorFilterHelper {
    private static ColorFilterHelper instance = new ColorFilterHelper();
    /**
     * Created lazily on the first createColorFilter call and then reused; each call overwrites all
     * of its values before building a new filter.
     */
    private ColorMatrix colorMatrix;

    private ColorFilterHelper() {
    }

    public static ColorFilterHelper getInstance() {
        return instance;
    }

    private ColorMatrixColorFilter createColorFilter(int color) {
        // Hot-patch hook: a supported proxy result replaces the method body
        byte[] switches1 = SwordSwitches.switches1;
        // The proxy is consulted only when the switch array exists and its flag bit is set;
        // otherwise the Java body below runs.
        if (switches1 != null && (switches1[114] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(Integer.valueOf(color), this, 919);
            if (proxy.isSupported) {
                return (ColorMatrixColorFilter) proxy.result;
            }
        }
        if (this.colorMatrix == null) {
            this.colorMatrix = new ColorMatrix();
        }
        // Worked example: colour 0x80FF0000 gives a = 128 / 255 ≈ 0.502, so an opaque pixel
        // becomes red 255, green 0, blue 0 with alpha about 128.
        float a = Color.alpha(color) / 255.0f;
        // The first four columns of each colour row are zero, so the source pixel's colour is
        // discarded and only the offset column supplies the output channel; the alpha row keeps
        // only the source alpha, times a.
        this.colorMatrix.set(new float[]{0.0f, 0.0f, 0.0f, 0.0f, Color.red(color), 0.0f, 0.0f, 0.0f, 0.0f, Color.green(color), 0.0f, 0.0f, 0.0f, 0.0f, Color.blue(color), 0.0f, 0.0f, 0.0f, a, 0.0f});
        return new ColorMatrixColorFilter(this.colorMatrix);
    }

    public void applyColorFilter(Drawable drawable, int color) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the proxy handles the call, the method returns without touching the drawable.
        if (switches1 != null && (switches1[115] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{drawable, Integer.valueOf(color)}, this, 924).isSupported) {
            return;
        }
        // A null drawable is a no-op rather than an exception.
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(createColorFilter(color));
    }
}
