/*
 * Extends CrashHandlerHelper so that any crash the CrashFilterChain singleton answers true for is
 * dropped at three points. It is not handled, it is not saved, and on flavors containing
 * "kuwo_sdk_car" it is removed from a batch before upload. While the chain has no delegate, every
 * check is false and all crashes reach the base class unchanged.
 */
package cn.zenrevik.base.develop.crash

import android.content.Context
import com.lordaren.fireeye.crash.comm.FireEyeStrategy
import com.lordaren.fireeye.crash.comm.db.DbManager
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager
import com.lordaren.fireeye.crash.comm.upload.UploadManager
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper
import com.lordaren.fireeye.crash.crashmodule.RqdCrashListener
import env.BuildFlavor

/**
 * 崩溃处理与上传辅助封装,按 CrashFilterChain 过滤崩溃
 */
class CrashUploadHelper(
    strategy: Int,
    context: Context?,
    uploadManager: UploadManager?,
    dbManager: DbManager?,
    strategyManager: StrategyManager?,
    crashHandleCallback: FireEyeStrategy.CrashHandleCallback?,
    listener: RqdCrashListener?
) : CrashHandlerHelper(
    strategy, context, uploadManager, dbManager,
    strategyManager, crashHandleCallback, listener
) {
    /**
     * 判断崩溃是否应该过滤
     *
     * @param crashBean 崩溃详情
     * @return true=应该过滤,false=正常上报
     */
    private fun isCrashFiltered(crashBean: CrashDetailBean): Boolean {
        // A true result from the chain's isReportable() means "filter out" here. So the delegate
        // decides which crashes are excluded.
        val chain = CrashFilterChain.getInstance()
        return chain.isReportable(crashBean)
    }

    /**
     * kuwo_sdk_car 渠道下,批量上传前移除被过滤的崩溃
     */
    override fun doUploadCrash(
        beans: MutableList<CrashDetailBean>?,
        mergeFlag: Long, mask: Boolean, eraseFirst: Boolean, async: Boolean) {
        val flavor: String? = BuildFlavor.getFlavor()
        // The flavor match is case-sensitive. On any other flavor, or a null flavor, the list goes
        // to super untouched.
        if (null != flavor && flavor.contains("kuwo_sdk_car")) {
            if (beans != null) {
                // Removing through the iterator lets the list shrink while it is being walked. The
                // caller's list is edited in place.
                val iterator = beans.iterator()
                while (iterator.hasNext()) {
                    val bean = iterator.next()
                    if (isCrashFiltered(bean)) {
                        iterator.remove()
                    }
                }
            }
        }
        super.doUploadCrash(beans, mergeFlag, mask, eraseFirst, async)
    }

    /**
     * 处理崩溃详情:命中过滤时直接返回
     */
    override fun handleCrashBean(
        bean: CrashDetailBean?,
        globalState: Int
    ): Boolean {
        val shouldFilter = if (bean != null){
            isCrashFiltered(bean)
        }else{
            false
        }
        // A filtered crash returns true without calling super, so the base handling never runs for
        // it.
        if (shouldFilter) {
            return shouldFilter
        }
        return super.handleCrashBean(bean, globalState)
    }

    /**
     * 保存崩溃日志:跳过被过滤的崩溃
     */
    override fun saveCrash(crash: CrashDetailBean?) {
        // A null crash is still passed to super. Only a non-null crash that the chain flags is
        // skipped.
        val shouldSave = crash == null || !isCrashFiltered(crash)
        if (shouldSave) {
            super.saveCrash(crash)
        }
    }

    companion object
}
