package com.lordaren.fireeye.memory.viewdetect

import android.os.Build
import android.view.View
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.Reflection

/**
 * The root views of all of this process's windows (activities, dialogs, pop-ups): the window
 * manager's own list (WindowManagerGlobal.mViews), taken once by init.
 */
object RootViewDetect {
    private const val TAG = "RootViewDetect"

    @Volatile
    private var views: List<View>? = null

    fun init() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Reflection.unseal()
            }
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            val global = clazz.getMethod("getInstance").invoke(null)
            val field = clazz.getDeclaredField("mViews")
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            views = field.get(global) as? List<View>
        } catch (t: Throwable) {
            MLog.e(TAG, "[init] no window list", t)
        }
    }

    fun destroy() {
        views = null
    }

    /** The windows' root views at this moment; call on the UI thread, which changes the list. */
    fun rootViews(): List<View> {
        return views?.let { ArrayList(it) } ?: emptyList()
    }
}
