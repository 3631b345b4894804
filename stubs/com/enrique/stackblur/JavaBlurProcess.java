/*
 * Stand-in for StackBlur's Java blur (com.enrique.stackblur.JavaBlurProcess), a library that no
 * registry serves: a stack blur written here in plain Java over the bitmap's pixels.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stack blur in Java: every output pixel is a weighted mean of the pixels within the radius on its
 * row, then on its column, the weight falling off linearly from the centre (radius + 1 at the
 * centre, 1 at the edge). The running sums make each pass cost the same whatever the radius.
 * Pixels beyond the border repeat the border pixel. All four channels are blurred.
 */
public class JavaBlurProcess {

    /**
     * Returns a new blurred copy of original; original itself is left as it is. A radius below 1
     * gives an unblurred copy.
     */
    public Bitmap blur(Bitmap original, float radius) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.round(radius);
        if (r >= 1) {
            int[] scratch = new int[pixels.length];
            // rows into scratch, then columns back into pixels
            blurLines(pixels, scratch, width, height, 1, width, r);
            blurLines(scratch, pixels, height, width, width, 1, r);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs lineCount lines of length pixels each, from src into dst. Pixel i of line k sits at
     * k * lineStep + i * step, so the same loop serves rows (step 1) and columns (step width).
     */
    private static void blurLines(int[] src, int[] dst, int length, int lineCount, int step,
                                  int lineStep, int r) {
        int divisor = (r + 1) * (r + 1);
        int[] line = new int[length];
        int[] sum = new int[4];
        int[] left = new int[4];
        int[] right = new int[4];
        for (int k = 0; k < lineCount; k++) {
            int base = k * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = src[base + i * step];
            }
            for (int c = 0; c < 4; c++) {
                int shift = c * 8;
                // At x = 0: left holds pixels -r..0 (weight falling to the left), right holds
                // 1..r, and sum holds the weighted window.
                int first = (line[0] >>> shift) & 0xff;
                left[c] = (r + 1) * first;
                right[c] = 0;
                sum[c] = first * ((r + 1) * (r + 2) / 2);
                for (int d = 1; d <= r; d++) {
                    int p = (line[Math.min(d, length - 1)] >>> shift) & 0xff;
                    right[c] += p;
                    sum[c] += p * (r + 1 - d);
                }
            }
            for (int x = 0; x < length; x++) {
                int out = 0;
                for (int c = 0; c < 4; c++) {
                    out |= (sum[c] / divisor) << (c * 8);
                }
                dst[base + x * step] = out;
                // Step the window to x + 1: the left half loses one weight per pixel, the right
                // half (with the pixel entering at x + r + 1) gains one.
                int leaving = line[Math.max(x - r, 0)];
                int entering = line[Math.min(x + r + 1, length - 1)];
                int next = line[Math.min(x + 1, length - 1)];
                for (int c = 0; c < 4; c++) {
                    int shift = c * 8;
                    int in = (entering >>> shift) & 0xff;
                    int nx = (next >>> shift) & 0xff;
                    sum[c] += right[c] + in - left[c];
                    left[c] += nx - ((leaving >>> shift) & 0xff);
                    right[c] += in - nx;
                }
            }
        }
    }
}
