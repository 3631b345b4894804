/*
 * Stand-in for StackBlur's native blur (com.enrique.stackblur.NativeBlurProcess), a library that
 * no registry serves. There is no native library here: the same stack blur runs in Java.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * The callers' first choice of blur; they fall back on {@link JavaBlurProcess} when this returns
 * null. Here it runs the Java stack blur itself and gives null only when the blur cannot be made
 * (no bitmap, a recycled one, or no memory for the copy).
 */
public class NativeBlurProcess {

    public static Bitmap blur(Bitmap original, int radius) {
        if (original == null || original.isRecycled()) {
            return null;
        }
        try {
            return new JavaBlurProcess().blur(original, radius);
        } catch (OutOfMemoryError e) {
            Log.w("NativeBlurProcess", "blur: no memory for " + original.getWidth() + "x" + original.getHeight());
            return null;
        }
    }
}
