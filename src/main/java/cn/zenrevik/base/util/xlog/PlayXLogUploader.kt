/*
 * Gates play-triggered XLog uploads. The base class's flush calls shouldUpload, which counts calls
 * up to a server-set minimum, then checks the sent flag, the enabled flag and a server switch.
 */
package cn.zenrevik.base.util.xlog

import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.KwLogger

/**
 * 根据播放次数上传
 */
class PlayXLogUploader : XLogUploader() {

    private var playCount = 0
    private val minNum = ConfMgr.getServerInt("key_xlog_upload_minnum", 5)
    private val uploadEnabled = ConfMgr.getServerBoolean("key_xlog_upload", true)

    override fun getUploadType(): String {
        return "play"
    }

    override fun shouldUpload(): Boolean = run {
        // 渠道在编译期确定，仅官网渠道上传
        if ("C_APK_guanwang" != "C_APK_guanwang") {
            KwLogger.info(tag, "userUploading 非官网")
            return false
        }

        // The first minNum calls only count. With the default 5, calls one to five raise playCount
        // to 5 and return false, and the sixth call passes this check.
        if (playCount < minNum) {
            playCount++
            KwLogger.info(tag, "userUploading playCount++:$playCount")
            return false
        }

        if (isSent) {
            KwLogger.info(tag, "userUploading hasSend")
            return false
        }

        if (enabled) {
            KwLogger.info(tag, "userUploading return")
            return false
        }

        if (!uploadEnabled) {
            KwLogger.info(tag, "userUploading return by server")
            return false
        }
        true
    }

}
