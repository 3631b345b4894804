package plugin;

import android.content.Context;

import cn.zenrevik.application.App;

/**
 * Where the player engine finds its decoder plugins: the directory the app's native libraries are
 * installed in. Null while the application is not there yet.
 */
public final class PluginRegistry {

    private PluginRegistry() {
    }

    public static String getPlugin() {
        Context context = App.getRealApplication();
        if (context == null) {
            return null;
        }
        return context.getApplicationInfo().nativeLibraryDir;
    }
}
