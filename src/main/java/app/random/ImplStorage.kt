package app.random

import java.util.Random

/**
 * One java.util.Random per thread, made on first use in that thread.
 */
class ImplStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
