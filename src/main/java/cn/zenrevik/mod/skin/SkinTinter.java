/*
 * Lazily created singleton that recolours drawables with a colour matrix filter. applyTint builds
 * a filter from an ARGB colour in createColorFilter and sets it on the drawable, and
 * applyHighlight does the same with the highlight text colour taken from SkinManager. The single
 * ColorMatrix field is created on first use and overwritten by each filter build.
 */
package cn.zenrevik.mod.skin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SkinTinter {
    private static SkinTinter instance;
    private ColorMatrix colorMatrix;

    private SkinTinter() {
    }

    private ColorMatrixColorFilter createColorFilter(int color) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[808] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(color), this, 6471);
            if (proxyOneArg.isSupported) {
                return (ColorMatrixColorFilter) proxyOneArg.result;
            }
        }
        if (this.colorMatrix == null) {
            this.colorMatrix = new ColorMatrix();
        }
        // Alpha is scaled to 0..1 because it multiplies the source alpha, while the red, green and
        // blue values stay at 0..255 because they are used as offsets.
        float alpha = Color.alpha(color) / 255.0f;
        ColorMatrix colorMatrix = this.colorMatrix;
        float[] matrixValues = new float[20];
        // All scale terms for colour are zero, so every pixel takes the given RGB as a constant
        // and only its alpha, source alpha times the colour's alpha, varies. Example: 0x80FF0000
        // gives offsets 255, 0, 0 and alpha 128/255, about 0.502, so an opaque pixel turns red at
        // about half opacity and a transparent one stays transparent.
        matrixValues[0] = 0.0f;
        matrixValues[1] = 0.0f;
        matrixValues[2] = 0.0f;
        matrixValues[3] = 0.0f;
        matrixValues[4] = Color.red(color);
        matrixValues[5] = 0.0f;
        matrixValues[6] = 0.0f;
        matrixValues[7] = 0.0f;
        matrixValues[8] = 0.0f;
        matrixValues[9] = Color.green(color);
        matrixValues[10] = 0.0f;
        matrixValues[11] = 0.0f;
        matrixValues[12] = 0.0f;
        matrixValues[13] = 0.0f;
        matrixValues[14] = Color.blue(color);
        matrixValues[15] = 0.0f;
        matrixValues[16] = 0.0f;
        matrixValues[17] = 0.0f;
        matrixValues[18] = alpha;
        matrixValues[19] = 0.0f;
        colorMatrix.set(matrixValues);
        return new ColorMatrixColorFilter(this.colorMatrix);
    }

    public static SkinTinter getInstance() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[806] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, (Object) null, 6455);
            if (proxyOneArg.isSupported) {
                return (SkinTinter) proxyOneArg.result;
            }
        }
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SkinTinter.class) {
                if (instance == null) {
                    instance = new SkinTinter();
                }
            }
        }
        return instance;
    }

    public void applyTint(Drawable drawable, int color) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[809] >> 1) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{drawable, Integer.valueOf(color)}, this, 6474).isSupported) {
            return;
        }
        // A null drawable is skipped before any filter is built.
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(createColorFilter(color));
    }

    public void applyHighlight(Drawable drawable) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[807] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(drawable, this, 6464).isSupported) {
            return;
        }
        // The resource id is passed to SkinManager.getColor, and the returned value is used as the
        // ARGB tint.
        applyTint(drawable, SkinManager.getInstance().getColor(R.color.text_color_highlight));
    }
}
