/*
 * Decides whether the current user may play. A car VIP always passes, and a general VIP passes
 * only when isOnlyNotLogin is false. Otherwise it reports a failed VIP event to MainActivity, if
 * M() returns one, and answers false. context, message and checkCache are not read.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.mod.userinfo.UserInfoHelper

/**
 * 播放权限校验封装类。
 */
class PlayPermissionChecker {

    fun checkUserCanPlay(
        context: Context,
        isOnlyNotLogin: Boolean,
        message: Int,
        checkCache: Boolean,
        from: String
    ): Boolean {
        KwLogger.warn("play_checker", "isUserCanPlay from : $from")
        val userinfo = UserInfoHelper.isCarVip()
        val vip = UserInfoHelper.isVip()
        // For example, a general VIP who isn't a car VIP passes with isOnlyNotLogin false and
        // fails with it true.
        if (userinfo || (!isOnlyNotLogin && vip)) {
            return true
        }
        MainActivity.M()?.reportVipEvent(from, false)
        return false
    }

    fun checkCanPlayWithQualityTip(context: Context, isOnlyNotLogin: Boolean, from: String): Boolean {
        // Always passes false for isOnlyNotLogin, so any general VIP passes this check.
        return checkUserCanPlay(context, false, R.string.dialog_vip_open_listen_quality_tips, false, from)
    }
}
