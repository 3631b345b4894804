package compat

import platform.PlatformSupport

/**
 * Adds suppressed exceptions through [Throwable.addSuppressed] when the Android SDK level
 * is at least 19, or when no SDK level can be read (non-Android runtime).
 */
open class ThrowableSuppressor : PlatformSupport() {

    override fun recordSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.recordSuppressed(cause, exception)
        }
    }

    private fun isSdkAtLeast(requiredLevel: Int): Boolean {
        val sdkInt = SdkIntHolder.sdkInt
        return sdkInt == null || sdkInt >= requiredLevel
    }

    private object SdkIntHolder {
        /**
         * Read once by reflection. A missing class or field, a non-Int value or a level of zero or
         * below all give null, and null counts as supported.
         */
        val sdkInt: Int? = try {
            val value = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null)
            (value as? Int)?.takeIf { it > 0 }
        } catch (_: Throwable) {
            null
        }
    }
}
