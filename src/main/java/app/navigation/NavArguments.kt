/*
 * Builds argument Bundles for navigation and reads typed values back out of bundles that may be
 * null. The Builder writes every setter into one Bundle and returns itself so calls can be
 * chained.
 */
package app.navigation

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.os.bundleOf
import cn.zenrevik.statistics.SourceType

object NavArguments {

    /**
     * 在导航跳转时传递必要参数
     */
    class Builder {
        private val bundle = Bundle()

        fun setPageName(pageName: String?): Builder {
            bundle.putString("keyPageName", pageName)
            return this
        }

        fun setPagePath(path: SourceType): Builder {
            bundle.putSerializable("keyPagePath", path)
            return this
        }

        // 扩展：添加任意参数
        fun put(key: String, value: Any?): Builder {
            // bundleOf picks the Bundle method from the value's runtime type, and it throws
            // IllegalArgumentException for a type a Bundle cannot hold.
            bundle.putAll(bundleOf(key to value))
            return this
        }

        fun getBundle(): Bundle {
            // Returns the builder's own Bundle, so any later setter call also changes a bundle
            // that has already been handed out.
            return bundle
        }
    }

    @JvmStatic
    fun newBuilder(): Builder {
        return Builder()
    }

    @JvmStatic
    @SuppressLint("un_safe_cast_issue")
    fun <T : Any> Bundle?.getValue(key: String): T? {
        // Yields null when the bundle is null or the key is absent.
        return this?.get(key) as? T
    }

    /**
     * 安全获取Bundle中的Int类型参数
     * @return 获取到的Int值，如果 bundle 为 null 返回默认值defaultValue
     */
    @JvmStatic
    fun Bundle?.getInt(key: String, defaultValue: Int) :Int {
        if (this == null) return defaultValue // 先进行null检查
        // This resolves to the Bundle member getInt(String, Int), which returns defaultValue for a
        // missing key.
        return getInt(key, defaultValue)
    }
}
