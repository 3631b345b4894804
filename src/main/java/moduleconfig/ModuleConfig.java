/*
 * Holds the Context that MultiProcessSp uses to reach its ContentResolver; until init runs, those
 * provider reads return their defaults and writes return false.
 */
package moduleconfig;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ModuleConfig {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context ctx) {
        Log.i("ModuleConfig", "ModuleConfig init");
        context = ctx;
        Handler handler = new Handler();
    }
}
