package cn.zenrevik.ui.spectrum;

import cn.zenrevik.base.util.DensityUtils;

/**
 * Turns the player's FFT frames into bar heights for the spectrum views, and smooths bars.
 * A frame comes as interleaved (real, imaginary) pairs; each pair's magnitude is scaled against
 * the loudest magnitude seen lately (which decays slowly), so the bars use the full height
 * whatever the engine's scale. The last frame's mean level (0..1) is kept as its amplitude.
 */
public final class SpectrumUtils {
    /**
     * Height in pixels of a bar at full level.
     */
    private static final float MAX_HEIGHT = DensityUtils.dp2px(35f);
    /**
     * Share of the reference level kept per frame.
     */
    private static final double DECAY = 0.995;

    private static double reference;
    private static volatile float amplitude;

    private SpectrumUtils() {
    }

    /**
     * Bar heights in pixels, one per (real, imaginary) pair of fft.
     */
    public static synchronized double[] processFft(double[] fft) {
        int count = fft.length / 2;
        double[] bars = new double[count];
        double frameMax = 0;
        for (int i = 0; i < count; i++) {
            double magnitude = Math.hypot(fft[2 * i], fft[2 * i + 1]);
            bars[i] = magnitude;
            frameMax = Math.max(frameMax, magnitude);
        }
        reference = Math.max(reference * DECAY, frameMax);
        double sum = 0;
        for (int i = 0; i < count; i++) {
            double level = reference > 0 ? bars[i] / reference : 0;
            sum += level;
            bars[i] = level * MAX_HEIGHT;
        }
        amplitude = count > 0 ? (float) (sum / count) : 0f;
        return bars;
    }

    /**
     * Mean level (0..1) of the last frame processFft handled.
     */
    public static float getAmplitude() {
        return amplitude;
    }

    /**
     * Writes into out the first len values of in, each averaged with its two neighbours (the
     * bars go round a circle, so the ends are neighbours).
     */
    public static void smooth(double[] in, double[] out, int len) {
        if (len <= 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            double prev = in[(i - 1 + len) % len];
            double next = in[(i + 1) % len];
            out[i] = (prev + in[i] * 2 + next) / 4;
        }
    }
}
