/*
 * Gives Java callers a static install() that returns whether the reflective handler swap
 * succeeded.
 */
package app.crashhandler

class CrashHandlerFacade {
    companion object {
        @JvmStatic
        fun install(): Boolean = CrashHandlerInstaller().install()
    }
}
