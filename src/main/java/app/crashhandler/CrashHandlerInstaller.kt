/*
 * Points the CrashManager singleton, its java, ANR and native sub-handlers, and the native
 * handler's nativeExceptionHandler at one new CrashUploadHelper seeded from the current helper's
 * private fields. All access is reflection by field name; install() runs the steps in order and
 * turns any Exception into false without undoing writes already made.
 */
package app.crashhandler

import android.content.Context
import cn.zenrevik.base.develop.crash.CrashUploadHelper
import com.lordaren.fireeye.crash.comm.FireEyeStrategy
import com.lordaren.fireeye.crash.comm.db.DbManager
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager
import com.lordaren.fireeye.crash.comm.upload.UploadManager
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper
import com.lordaren.fireeye.crash.crashmodule.CrashManager
import com.lordaren.fireeye.crash.crashmodule.RqdCrashListener

// Swaps FireEye's crash handler for a CrashUploadHelper built from the original handler's fields, via reflection.
internal class CrashHandlerInstaller {

    /**
     * A missing field throws NoSuchFieldException before the try and reaches install(); only a
     * failing get yields null, and the erased cast lets a wrong type surface at the caller
     * instead.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> readField(name: String, helper: CrashHandlerHelper): T? {
        val f = helper.javaClass.getDeclaredField(name)
        f.setAccessible(true)
        return try { f.get(helper) as T } catch (_: Exception) { null }
    }

    private fun installCrashHandler() {
        val cm = CrashManager.getInstance()
        val ch = cm.javaClass.getDeclaredField("crashHandler")
        ch.setAccessible(true)
        // A null or non-CrashHandlerHelper value ends the work silently, and install() still
        // returns true.
        val helper = ch.get(cm) as? CrashHandlerHelper ?: return

        // Only moduleId has a fallback, 1003 when its read gives null; every other field is passed
        // on even if null.
        val newHandler = CrashUploadHelper(
            readField<Int>("moduleId", helper) ?: 1003,
            readField<Context>("context", helper),
            readField<UploadManager>("uploadManager", helper),
            readField<DbManager>("dbManager", helper),
            readField<StrategyManager>("strategyManager", helper),
            readField<FireEyeStrategy.CrashHandleCallback>("fireeyeListener", helper),
            readField<RqdCrashListener>("rqdListener", helper),
        )

        ch.set(cm, newHandler)
        replaceHandler(cm, "javaHandler", "crashHandler", newHandler)
        replaceHandler(cm, "anrHandler", "crashHandler", newHandler)
        replaceHandler(cm, "nativeHandler", "crashHandler", newHandler)
        replaceNativeExceptionHandler(cm, newHandler)
    }

    /**
     * A null sub-handler makes th.javaClass throw, so install() returns false.
     */
    private fun replaceHandler(cm: CrashManager, target: String, field: String, handler: CrashUploadHelper) {
        val tf = cm.javaClass.getDeclaredField(target)
        tf.setAccessible(true)
        val th = tf.get(cm)
        val f = th.javaClass.getDeclaredField(field)
        f.setAccessible(true)
        f.set(th, handler)
    }

    /**
     * Walks two levels, nativeHandler and then its nativeExceptionHandler, before setting that
     * object's crashHandler.
     */
    private fun replaceNativeExceptionHandler(cm: CrashManager, handler: Any) {
        val nh = cm.javaClass.getDeclaredField("nativeHandler")
        nh.setAccessible(true)
        val nativeHandler = nh.get(cm)
        val nf = nativeHandler.javaClass.getDeclaredField("nativeExceptionHandler")
        nf.setAccessible(true)
        val nexh = nf.get(nativeHandler)
        val ch = nexh.javaClass.getDeclaredField("crashHandler")
        ch.setAccessible(true)
        ch.set(nexh, handler)
    }

    fun install(): Boolean {
        // Only Exception is caught, so an Error from reflection or the CrashUploadHelper
        // constructor still propagates.
        return try {
            installCrashHandler()
            true
        } catch (_: Exception) {
            false
        }
    }
}
