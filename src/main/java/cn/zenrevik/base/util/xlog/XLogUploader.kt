/*
 * Base XlogSink that uploads the XLog directory once a subclass's shouldUpload allows it. flush
 * checks that gate, marks uploading, and has XLogManager run uploadLogFiles asynchronously.
 * uploadLogFiles hands a task to the LogUploader from ServiceLocator, and that task's callbacks
 * clear uploading again. isSent and uploading are shared with subclasses, which read them in their
 * gates.
 */
package cn.zenrevik.base.util.xlog

import android.util.Log
import cn.zenrevik.base.develop.compose.upload.LogUploader
import cn.zenrevik.base.develop.compose.upload.UploadListener
import cn.zenrevik.base.develop.compose.upload.UploadTask
import cn.zenrevik.base.log.xlog.XLogManager
import filename.FileNameBuilder
import app.core.ServiceLocator

/**
 * xLog日志上传基类
 */
open class XLogUploader : XlogSink {
    var uploading = false
    var enabled = false
        private set
    var isSent = false
    val tag = "BaseXLogUpload"

    /**
     * 获取上传类型
     */
    open fun getUploadType(): String {
        return ""
    }

    /**
     * 满足条件触发上传
     */
    open fun shouldUpload(): Boolean {
        return false
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Reports whether an upload is in progress, not the value stored by setEnabled.
     */
    override fun isEnabled(): Boolean {
        return uploading
    }

    override fun flush() {
        if (shouldUpload()) {
            uploading = true
            XLogManager.getInstance().runAndFlushAsync({ uploadLogFiles() }, null)
        }
    }

    open fun uploadLogFiles() {
        val logUploader = ServiceLocator.get<LogUploader>(LogUploader::class.java)
        if (logUploader != null) {
            val fileType = getUploadType()
            val fileName = FileNameBuilder.newName()
            val uploadUrl = FileNameBuilder.build(fileName, fileType)
            logUploader.setSuffix(fileName)
            logUploader.setUploadUrl(uploadUrl)
            val uploadTask = UploadTask()
            // The task's name is the upload type, while the freshly built file name goes into the
            // suffix and the URL instead.
            uploadTask.fileName = fileType
            uploadTask.filePath = XLogManager.getInstance().getLogDir()
            uploadTask.listener = object : UploadListener {
                override fun onProgress(curLen: Long, totalLen: Long) {
                    // no-ops
                }

                // Only this callback sets isSent, so a subclass gate that checks it stops further
                // uploads. onFailure just clears uploading.
                override fun onError(filePath: String, code: Int, response: String) {
                    uploading = false
                    isSent = true
                    Log.e(tag, "onSuccess filePath:$filePath,resultCode:$code,result:$response")
                }

                override fun onFailure(filePath: String) {
                    Log.e(tag, "onFailed filePath:$filePath")
                    uploading = false
                }
            }
            logUploader.upload(uploadTask)
        } else {
            // Without a LogUploader nothing is sent, so uploading is cleared for later flushes.
            uploading = false
        }
    }
}
