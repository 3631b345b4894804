package com.lordaren.fireeye.memory.util

import java.lang.reflect.Method

/**
 * Lifts the hidden-API restriction of Android P and later for this process, so the memory tool
 * can reach the renderer's and the window manager's non-SDK methods: it calls
 * VMRuntime.setHiddenApiExemptions(["L"]) through a Method that Class's own reflection found (a
 * call from the boot class path, which the restriction doesn't check).
 */
object Reflection {
    private const val TAG = "Reflection"

    @Volatile
    private var unsealed = false

    /** True when the exemption is in place (or was already). */
    @Synchronized
    fun unseal(): Boolean {
        if (unsealed) {
            return true
        }
        try {
            val forName = Class::class.java.getDeclaredMethod("forName", String::class.java)
            val getDeclaredMethod = Class::class.java.getDeclaredMethod(
                "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
            )
            val vmRuntimeClass = forName.invoke(null, "dalvik.system.VMRuntime") as Class<*>
            val getRuntime = getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null) as Method
            val setHiddenApiExemptions = getDeclaredMethod.invoke(
                vmRuntimeClass, "setHiddenApiExemptions", arrayOf<Class<*>>(Array<String>::class.java)
            ) as Method
            val runtime = getRuntime.invoke(null)
            setHiddenApiExemptions.invoke(runtime, arrayOf("L") as Any)
            unsealed = true
        } catch (t: Throwable) {
            MLog.e(TAG, "[unseal] failed", t)
        }
        return unsealed
    }
}
