/*
 * Derives the spectrum tint from the album bitmap and writes it into the paints inherited from
 * BaseColorDrawTask. getDominantColor chooses a Palette swatch and softens it; applyColor turns a
 * color into light and dark shades plus a gradient. Any customColor other than DEFAULT_COLOR
 * overrides both steps.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class AlbumColorTask extends BaseColorDrawTask {

    @Override
    public int getDominantColor(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[934] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(bitmap, this, 7476);
            if (proxy.isSupported) {
                return (int) proxy.result;
            }
        }

        // A custom color skips bitmap analysis entirely.
        if (customColor != SpectrumDrawTask.DEFAULT_COLOR) {
            return customColor;
        }

        if (null != bitmap && !bitmap.isRecycled()) {
            Palette palette;
            Palette.Swatch swatch;
            try {
                // Palette generation runs synchronously on the caller's thread; any exception is
                // logged and yields DEFAULT_COLOR.
                palette = Palette.from(bitmap).generate();
                if (palette == null) {
                    return SpectrumDrawTask.DEFAULT_COLOR;
                }
                // Swatches are tried in this order: dominant, muted, vibrant, then the first
                // non-null swatch in the list.
                swatch = palette.getDominantSwatch();
                if (null == swatch) {
                    swatch = palette.getMutedSwatch();
                }
                if (null == swatch) {
                    swatch = palette.getVibrantSwatch();
                }
                if (null == swatch) {
                    for (Palette.Swatch s : palette.getSwatches()) {
                        if (s == null) {
                            continue;
                        }
                        swatch = s;
                        break;
                    }
                }
            } catch (Exception e) {
                KwLogger.errorWithThrowable("CarPlayDrawTask", " m:getColor ", e);
                return SpectrumDrawTask.DEFAULT_COLOR;
            }
            if (null != swatch) {
                // Keep near-gray colors gray, otherwise tone down saturation and lift brightness
                float[] hsv = new float[3];
                android.graphics.Color.colorToHSV(swatch.getRgb(), hsv);
                // Saturation below 0.02 becomes 0. Otherwise it maps into 0.08 to 0.71; for
                // example 0.5 becomes 0.08 + 0.315 = 0.395. Value maps into 0.65 to 0.87, so 1.0
                // becomes 0.87.
                if (hsv[1] < 0.02f) {
                    hsv[1] = 0;
                } else {
                    hsv[1] = 0.08f + hsv[1] * 0.63f;
                }

                hsv[2] = 0.65f + hsv[2] * 0.22f;
                return android.graphics.Color.HSVToColor(hsv);
            } else {
                LegacyLogger.info("getColor", "--getColor---swatch is null");

                return SpectrumDrawTask.DEFAULT_COLOR;
            }

        }
        LegacyLogger.info("getColor", "--getColor---bmp is " + (null == bitmap ? "null" : (" Recycled:" + bitmap.isRecycled())));
        return SpectrumDrawTask.DEFAULT_COLOR;
    }

    @Override
    public void applyColor(int color) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[934] >> 5 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(color, this, 7478);
            if (proxy.isSupported) {
                return;
            }
        }
        // With a custom color, light and dark are the same color.
        if (customColor != DEFAULT_COLOR) {
            light = customColor;
            dark = customColor;
        } else {
            light = SpectrumDrawTask.withSaturationValue(color, 0.40f, 1.0f);
            dark = SpectrumDrawTask.withSaturationValue(color, 0.35f, 0.7f);
        }
        darkPaint.setColor(dark);
        midPaint.setColor(color);
        // Paint.setColor also sets alpha, so the alphas (50 and 25 of 255) must be applied after
        // it.
        midPaint.setAlpha(50);
        glowPaint.setColor(color);
        glowPaint.setAlpha(25);
        // The last stop, color int 0, is fully transparent, so the gradient fades out.
        gradientColors = new int[]{light, SpectrumDrawTask.withAlpha(0.90f, light), 0};
    }
}
