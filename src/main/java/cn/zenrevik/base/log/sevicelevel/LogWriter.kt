package cn.zenrevik.base.log.sevicelevel

import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.log.LogSender
import cn.zenrevik.base.log.sevicelevel.bean.BaseLog

/**
 * 服务级日志的出口：LogReporter 填好的记录按它的 ACT 名和描述交给日志发送（LegacyLogger 的日志管理），
 * 设备信息之类的说明写进本地客户端日志。
 */
object LogWriter {
    private const val TAG = "LogWriter"

    /** Prepares the log manager that sends the records; the main process calls it at start. */
    @JvmStatic
    fun init() {
        LegacyLogger.init()
    }

    /**
     * Sends one record (error code 0). False when it was not queued: no network, or the sender
     * is not ready.
     */
    @JvmStatic
    fun write(log: BaseLog): Boolean {
        val sent = LogSender.send(log.actionName, log.describe(), 0)
        if (!sent) {
            KwLogger.debug(TAG, "not sent: " + log.actionName)
        }
        return sent
    }

    /** Writes a line to the client log, which goes out with the feedback upload. */
    fun info(tag: String, msg: String) {
        KwLogger.info(tag, msg)
    }
}
