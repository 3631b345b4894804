package com.zenrevik.h5

import android.content.Context
import cn.zenrevik.base.log.KwLogger
import com.tencent.smtt.utils.TbsLogClient

/**
 * Sends the web view SDK's log lines to the app's own log (KwLogger), so they land in the xlog
 * files with everything else.
 */
class KuwoTbsLogClient(context: Context) : TbsLogClient(context) {

    override fun i(tag: String, msg: String) {
        KwLogger.info(tag, msg)
    }
}
