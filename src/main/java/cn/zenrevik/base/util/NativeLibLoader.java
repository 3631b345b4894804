/*
 * Loads the app's native libraries by name, trying System.loadLibrary first and falling back to a
 * forced ReLinker load with the real Application. loadNativeLibraries loads seven libraries in
 * fixed order and ignores each result, so one failure does not stop the rest.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import com.getkeepsafe.relinker.ReLinker;

/**
 * 加载本地库，System.loadLibrary 失败时改用 ReLinker
 */

public class NativeLibLoader {
    public static void loadNativeLibraries() {
        loadLibrary("kwffmpeg");
        loadLibrary("kwsdl");
        loadLibrary("kwplayer");
        loadLibrary("kwffutil");
        loadLibrary("music3d");
        loadLibrary("openal");
        loadLibrary("openalwrapper");
    }

    public static boolean loadLibrary(String libraryName) {
        // A one-element array lets the anonymous listener set the result.
        final boolean[] load = {false};
        try {
            System.loadLibrary(libraryName);
            load[0] = true;
        } catch (Throwable e) {
            KwLogger.error("KwLibLoadUtils", " m:loadLibrary1 " + e.getMessage());
            try {
                // The flag is read right after this call, so the ReLinker outcome is reflected
                // only if the listener has already run by then.
                ReLinker.force().loadLibrary(App.getRealApplication(), libraryName, new ReLinker.LoadListener() {
                    @Override
                    public void success() {
                        load[0] = true;
                    }

                    @Override
                    public void failure(Throwable e) {
                        load[0] = false;
                    }
                });

            } catch (Throwable t) {
                // A throw from ReLinker itself is logged and reported as false.
                load[0] = false;
                KwLogger.error("KwLibLoadUtils", " m:loadLibrary2 " + t.getMessage());
            }
        }
        return load[0];
    }
}
