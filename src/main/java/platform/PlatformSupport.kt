package platform

import java.lang.reflect.Method

/**
 * Helpers whose implementation depends on the runtime. This base form works on any runtime: it
 * looks [Throwable.addSuppressed] up by reflection and does nothing where the method is missing.
 * Subclasses such as compat.ThrowableSuppressor call it directly where the SDK level allows.
 */
open class PlatformSupport {

    open fun recordSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressedHolder.method?.invoke(cause, exception)
    }

    private object AddSuppressedHolder {
        /**
         * Looked up once; null on a runtime whose Throwable has no addSuppressed(Throwable).
         */
        val method: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
