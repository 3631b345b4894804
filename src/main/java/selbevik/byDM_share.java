/*
 * Loads a native library on class initialization, before its native method is called.
 */
package selbevik;

public class byDM_share {
    static {
        System.loadLibrary("");
    }

    public static native void registerNativesForClass(int i, Class<?> cls);
}
