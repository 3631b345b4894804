package app.random

import java.util.Random

/**
 * 从 implStorage 中提供 java.util.Random 实例
 */
class RandomProvider : RandomBridge() {
    private val implStorage = ImplStorage()

    override fun getJavaRandom(): Random {
        return implStorage.get()
    }
}
