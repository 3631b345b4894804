/*
 * Process-wide singleton that passes each report decision to a CrashDetailFilter that can be
 * swapped out. Callers get it through getInstance() and install a delegate with setDelegate().
 * Each isReportable() call uses whichever delegate is current at that moment.
 */
package cn.zenrevik.base.develop.crash

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean

/**
 * 崩溃过滤链
 *
 * 将过滤判断委托给通过 setDelegate() 设置的 CrashDetailFilter,
 * 未设置委托时返回 false。
 */
class CrashFilterChain : CrashDetailFilter {

    //委托的过滤器实现
    private var delegate: CrashDetailFilter? = null

    companion object {
        private var instance: CrashFilterChain? = null

        //获取单例实例
        fun getInstance(): CrashFilterChain {
            // Creates the instance lazily. The second null check inside the lock stops a thread
            // that was waiting on the lock from building another instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = CrashFilterChain()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 设置委托的过滤器实现
     */
    fun setDelegate(delegate: CrashDetailFilter?) {
        this.delegate = delegate
    }

    /**
     * 过滤逻辑实现
     */
    override fun isReportable(crash: CrashDetailBean?): Boolean {
        // With no delegate set, every crash gets false.
        return delegate?.isReportable(crash) ?: false
    }

}
