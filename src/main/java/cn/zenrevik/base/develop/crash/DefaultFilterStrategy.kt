/*
 * Crash filter that returns true at once for some crash messages and otherwise defers to
 * CrashReportFilter.
 */
package cn.zenrevik.base.develop.crash

import android.util.Log
import env.BuildFlavor

/**
 * 默认崩溃过滤策略
 */
class DefaultFilterStrategy : CrashReportFilter() {

    /**
     * 判断当前堆栈是否命中合作项目限制
     *
     * @param stackTrace 堆栈文本
     * @return true 表示命中合作项目相关限制
     */
    private fun isCooperateHit(stackTrace: String): Boolean {
        val buildFlavor = BuildFlavor.getFlavor()
        Log.e(
            TAG,
            "hitExCooperate flavor: $buildFlavor"
        )
        // Example: a message without "cn.zenrevik" gives true whatever the flavor. A message
        // containing it gives true only when the flavor contains "kuwo_sdk_car" (ignoring case),
        // and false otherwise.
        return if (stackTrace.contains("cn.zenrevik")) {
            val carFlavor = BuildFlavor.getFlavor()
            carFlavor != null && carFlavor.contains("kuwo_sdk_car", true)
        } else {
            true
        }
    }
    override fun isReportableStack(
        crashMessage: String?,
        stackTrace: String?,
        crashType: String?
    ): Boolean {
        Log.e(
            TAG,
            "filterLogic stack: $crashMessage"
        )
        // 合作项目专属限制
        return if (crashMessage != null && isCooperateHit(crashMessage)) {
            true
        } else super.isReportableStack(crashMessage, stackTrace, crashType)
    }
    companion object {
        private const val TAG: String = "DefaultFilterStrategy"
    }
}
