/*
 * Loads a dialog config and an activity link through OpenApi and shows the link as a dialog on the
 * top activity. requestLinkV7Dialog must first cache a config whose pageKey equals its
 * scanPageKey; until then requestLinkV7 only logs and returns. A link response with no title is
 * shown as a plain confirm dialog, one with a title as a titled dialog, and a failed response is
 * only logged. The JvmStatic members pass Java callers through to the private handlers.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Dialog
import android.content.DialogInterface

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.DialogConfig
import cn.zenrevik.base.bean.LinkInfo
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.open.OpenApi

object LoginDialogPatternUtil {

    private const val ACTIVITY_TYPE_LINK_V7 = 10002
    /**
     * Stays null until a successful response arrives, and is publicly writable, so other code can
     * also change the eligibility check.
     */
    var cachedLinkBean: DialogConfig? = null

    /**
     * 缓存api Link返回的DialogConfig
     */
    private fun cacheLinkBean(apiResult: ApiResult< out DialogConfig?>?) {
        // A failed or null result leaves the earlier cached config in place, so an older config
        // keeps deciding eligibility.
        if (apiResult?.isSuccess == true) {
            cachedLinkBean = apiResult.data
        }
    }

    /**
     * 自定义rest 弹窗渲染
     */
    private fun showLinkDialog(apiResult: ApiResult<out LinkInfo?>?) {
        // A null result is ignored silently and logs nothing, unlike a failed one.
        if (apiResult != null) {
            if (apiResult.isSuccess) {
                val title: String? = apiResult.data?.title
                val message = apiResult.data?.message
                // A null or empty title, for example "", takes the plain confirm branch with only
                // the message and an OK button.
                if (title == null || title.isEmpty()) {
                    DialogUtils.showConfirmDialog(
                        AppActivityManager.getInstance().topActivity,
                        "",
                        message,
                        "确认",
                        { di, which -> dismissOnClick(di, which) }
                    )
                } else {
                    DialogUtils.showFiveTextDialog(
                        AppActivityManager.getInstance().topActivity,
                        "",
                        title, message, "确认", null, null, { di, which -> dismissOnCancel(di, which) }
                    )
                }
            } else {
                KwLogger.error(
                    "LoginDialogPatternUtil",
                    "fetchLink7Vip fail code :" + apiResult.code + " ," + apiResult.message
                )
            }
        }
    }

    /**
     * 点击消失弹窗
     */
    private fun dismissOnClick(di: DialogInterface?, i: Int) {
            // The button index is ignored, so any click closes the dialog it came from.
            DialogUtils.dismissDialog(di as? Dialog)
    }

    /**
     * 点击消失弹窗
     */
    private fun dismissOnCancel(di: DialogInterface?, i: Int) {
            DialogUtils.dismissDialog(di as? Dialog)

    }

    /**
     * open 请求业务化弹窗
     */
    fun requestLinkV7Dialog() {
        OpenApi.requestDialog { cacheLinkBean(it) }
    }

    /**
     * open 请求业务link
     */
    fun requestLinkV7(){
        KwLogger.info("LoginDialogPatternUtil", "requestLinkV7")
        if (!isLinkV7Eligible()) {
            KwLogger.info("LoginDialogPatternUtil", "不是活动类型，不需要请求")
            return
        }
        // The response arrives in the callback and goes straight to showLinkDialog; whether it
        // succeeded is decided there.
        OpenApi.requestActivity(ACTIVITY_TYPE_LINK_V7) { showLinkDialog(it) }
    }
    fun isLinkV7Eligible(): Boolean {
        // Copied to a local so the null check and both key reads use the same object, even if
        // cachedLinkBean is reassigned meanwhile.
        val bean = cachedLinkBean
        // Eligible only when the cached bean's page is the scan page it names.
        return bean != null && bean.pageKey == bean.scanPageKey
    }

    @JvmStatic
    fun onBusinessTipsResult(apiResult: ApiResult<out DialogConfig?>?) = cacheLinkBean(apiResult)

    @JvmStatic
    fun showLinkResponse(apiResult: ApiResult<out LinkInfo?>?) = showLinkDialog(apiResult)

    @JvmStatic
    fun onConfirmClick(di: DialogInterface?, which: Int) = dismissOnClick(di, which)

    @JvmStatic
    fun onCancelClick(di: DialogInterface?, which: Int) = dismissOnCancel(di, which)
}
